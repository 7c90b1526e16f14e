/*
 * Plays the video named by the "url" intent extra, either from a locally cached file or after
 * downloading it. onCreate binds the progress views and passes the cached path to prepareVideo.
 * prepareVideo ends the activity when there is no SD card path, plays a cached file at once, and
 * otherwise starts the download directly on WiFi or after the user agrees in a dialog. The
 * download runs on a background thread with a listener built around handler, whose cases show and
 * update the progress overlay, report failure, or hand a finished file path to playVideo. When
 * playback completes, the activity returns RESULT_OK and finishes.
 */
package com.mirovio.f2b.ui.activity.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.mirovio.f2b.R;
import com.mirovio.f2b.b.ModuleNames;
import com.mirovio.f2b.utils.cache.MediaCache;
import com.mirovio.f2b.utils.download.DownloadTask;
import com.mirovio.f2b.utils.download.DownloadProgressListener;
import com.mirovio.f2b.utils.FileUtils;
import com.mirovio.f2b.utils.NetworkUtils;
import com.mirovio.f2b.utils.ToastUtils;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener {

	private MediaController mediaController;
	private VideoView videoView;
	private RelativeLayout progressLayout;
	private TextView progressText;
	private String url = "";
	private MediaCache cacheStore = new MediaCache(ModuleNames.tabVideo);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		initViews();
		url = getIntent().getStringExtra("url");
		cacheStore = new MediaCache(ModuleNames.tabVideo);
		// An empty resolved path means nothing is cached, which sends prepareVideo down the
		// download branch.
		prepareVideo(cacheStore.resolvePath(url));

	}

	/**
	 * Runs on the UI thread, because its callers are onCreate and the handler's hideProcess case.
	 * The controller is attached before start so it can be shown over the playing video.
	 */
	private void playVideo(String path) {
		videoView.setVideoPath(path);
		// 创建一个控制媒体的控制器对象
		mediaController = new MediaController(this);
		// 并且设置控制对应的VideoView对象
		mediaController.setMediaPlayer(videoView);
		// 并让MediaController成为VideoView的控制
		videoView.setMediaController(mediaController);
		// 添加播放完事件监听器
		videoView.setOnCompletionListener(this);
		videoView.requestFocus();
		// 显示控制器
		mediaController.show();
		// 开始播放
		videoView.start();
	}

	private void initViews() {
		videoView = (VideoView) findViewById(R.id.video_view);
		progressLayout = (RelativeLayout) findViewById(R.id.rlyt_progress);
		progressText = (TextView) findViewById(R.id.txt_progress);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The launching intent is returned unchanged as the result data, so the caller gets its
		// own extras back.
		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is ever displayed.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The Handler is created during field initialisation on the main thread, so every case here
	 * touches views on the UI thread. Any exception, such as a null msg.obj in hideProcess, is
	 * only printed.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case R.id.hideProcess:
					progressLayout.setVisibility(View.GONE);
					playVideo(msg.obj.toString());
					break;

				case R.id.updateProcess:
					// arg2 carries the percentage, so 42 is shown as "42%".
					progressText.setText(msg.arg2 + "%");
					break;

				case R.id.createProcess:
					progressLayout.setVisibility(View.VISIBLE);
					break;

				case R.id.createdfail:
					// A failed download only hides the overlay; the activity stays open without
					// playing.
					ToastUtils.showToast(VideoActivity.this, R.string.msg_sdcard_exception);
					progressLayout.setVisibility(View.GONE);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});

	// 无SD卡时退出；有缓存直接播放，否则在WiFi下下载或先询问
	private void prepareVideo(String media) {
		// The SD card check runs before the cache check, so without a card even cached videos are
		// not played.
		if (TextUtils.isEmpty(FileUtils.getSdcardPath())) {
			ToastUtils.showToast(this, R.string.msg_insertcard);
			finish();
		} else if (TextUtils.isEmpty(media))
			if (NetworkUtils.isWifiConnected(this)) {
				startDownload();
			} else
				showWifiDialog(this);
		else {
			playVideo(media);
		}
	}

	private void showWifiDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The negative button ends the activity. The positive button starts the download, and
		// AlertDialog dismisses itself after either button.
		builder.setTitle(R.string.alert_title).setMessage(R.string.msg_network_wifi).setNegativeButton(R.string.msg_noplay, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}).setPositiveButton(R.string.msg_yesplay, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startDownload();
			}
		});
		builder.create().show();
	}

	private void startDownload() {
		// The download uses the raw url extra, not the resolved cache path, and runs off the UI
		// thread.
		new Thread(new DownloadTask(this, url, new DownloadProgressListener(this, handler), 0)).start();
	}

}
