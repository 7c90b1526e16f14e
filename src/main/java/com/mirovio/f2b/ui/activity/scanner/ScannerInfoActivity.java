/*
 * Plays the video whose path arrives in the launching intent's "path" extra. A MediaController is
 * linked to the VideoView in both directions, shown, and playback starts immediately. The
 * completion callback is registered but does nothing, and no options menu is offered.
 */
package com.mirovio.f2b.ui.activity.scanner;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mirovio.f2b.R;
import com.mirovio.f2b.ui.activity.BaseActivity;

public class ScannerInfoActivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener {

	private MediaController mediaController;
	private VideoView videoView;

	@Override
	public View initContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_info, null,
				false);
	}

	@Override
	public void handlerCreate() {
		// The intent must carry extras; getExtras() returns null when there are none, and this
		// line would then throw.
		String path = getIntent().getExtras().getString("path");

		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setVideoPath(path);
		mediaController = new MediaController(this);
		// The controller and the view are linked both ways, so the on-screen controls drive this
		// view.
		mediaController.setMediaPlayer(videoView);

		videoView.setMediaController(mediaController);
		videoView.setOnCompletionListener(this);

		// The view takes focus and the controls are shown before playback begins.
		videoView.requestFocus();
		mediaController.show();

		videoView.start();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps any options menu from being displayed.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	@Override
	protected void customOnClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
