/*
 * Shows the settings screen. Each checkbox click writes its state to PrefStore at once, and
 * loadSettings restores those values when the screen is built. The two message-push checkboxes
 * switch between a collapsed layout and a detail layout, and setting_push_dnd records which of the
 * two shows. The update button starts UpdateChecker with baseHandler, and handleMessage then
 * manages the shared progressDialog and the update dialogs. Logout asks for confirmation, then
 * clears the stored user and finishes with RESULT_OK.
 */
package com.mirovio.f2b.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovio.f2b.R;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.b.ServerUrls;
import com.mirovio.f2b.entity.update.UpdateItem;
import com.mirovio.f2b.utils.FileUtils;
import com.mirovio.f2b.utils.NetworkUtils;
import com.mirovio.f2b.utils.PrefStore;
import com.mirovio.f2b.utils.AppActions;
import com.mirovio.f2b.utils.UserSession;
import com.mirovio.f2b.utils.update.UpdateChecker;
import com.mirovio.f2b.utils.update.UpdateDialogs;

/**
 * 设置页面.
 * 
 */
public class SettingActivity extends BaseActivity {

	private Context context;

	// ui
	private CheckBox audioCheck;// 声音
	private CheckBox shakeCheck;// 震动
	private CheckBox pushCheck;// 消息推送
	private CheckBox pushDndCheck;// 消息推送设置
	private CheckBox nightNoDisturbCheck;// 消息推送夜间免打放设置
	private CheckBox messageAudioCheck;// 消息推送声音
	private CheckBox messageShakeCheck;// 消息推送震动
	private RelativeLayout pushLayout;// 常态
	private LinearLayout pushDetailLayout;// 消息推送设置常态
	private LinearLayout bottomLoginLayout;// 底部登陆布局
	private Button suggestButton;// 意见反馈
	private Button updateButton;// 检测最新版本
	private Button aboutButton;// 关于我们
	private Button logoutButton;// 退出登录
	private Button clearCacheButton;// 清空缓存
	private TextView versionText;// 版本号
	private ProgressDialog progressDialog;
	/**
	 * Set once a forced update is offered, then passed to every later alert dialog so those alerts
	 * are shown in forced mode.
	 */
	private boolean updateForced = false;

	@Override
	public View initContentView() {
		context = this;
		return LayoutInflater.from(this).inflate(
				R.layout.activity_setting, null, false);
	}

	/**
	 * Handles clicks by view id. A CheckBox toggles itself before its click listener runs, so each
	 * checkbox case stores the new isChecked() value under a fixed preference key.
	 */
	@Override
	protected void customOnClick(View v) {
		switch (v.getId()) {
		// 扫描设置
		case R.id.cb_audio:
			PrefStore.getInstance(context).putBoolean(
					"setting_scanner_sound", audioCheck.isChecked());
			break;
		case R.id.cb_shake:
			PrefStore.getInstance(context).putBoolean(
					"setting_scanner_vibrate", shakeCheck.isChecked());
			break;
		// 消息推送设置
		case R.id.cb_message_push:// 打开
			// Turning push on swaps to the detail layout and unchecks pushCheck, so the collapsed
			// layout reads as off when it next appears, as loadSettings also sets it.
			pushLayout.setVisibility(View.GONE);
			pushDetailLayout.setVisibility(View.VISIBLE);
			pushCheck.setChecked(false);
			PrefStore.getInstance(context).putBoolean("setting_push_dnd",
					true);
			break;
		case R.id.cb_message_push2:// 关闭
			// Turning push off is the mirror case: pushDndCheck is checked again so the detail
			// layout reads as on the next time it is shown.
			pushLayout.setVisibility(View.VISIBLE);
			pushDetailLayout.setVisibility(View.GONE);
			pushDndCheck.setChecked(true);
			PrefStore.getInstance(context).putBoolean("setting_push_dnd",
					false);
			break;
		case R.id.cb_night_nodisturb:// 夜间免打放
			PrefStore.getInstance(context).putBoolean("setting_msg_time",
					nightNoDisturbCheck.isChecked());
			break;
		case R.id.cb_message_audio:// 消息推送声音
			PrefStore.getInstance(context).putBoolean("setting_msg_sound",
					messageAudioCheck.isChecked());
			break;
		case R.id.cb_message_shake:// 消息推送震动
			PrefStore.getInstance(context).putBoolean("setting_msg_vibrate",
					messageShakeCheck.isChecked());
			break;
		// 检测更新
		case R.id.btn_update:
			checkUpdate();
			break;
		// 清空缓存
		case R.id.btn_clear_cache:
			try {
				// Any exception while emptying the app cache directory is caught, and the failure
				// toast is shown instead of the success toast.
				FileUtils.clearDirectory(getApplicationContext().getCacheDir());
				Toast.makeText(SettingActivity.this,
						R.string.clear_cache_success, Toast.LENGTH_SHORT)
						.show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(SettingActivity.this,
						R.string.clear_cache_failed, Toast.LENGTH_SHORT).show();
			}
			break;
		// 退出登录
		case R.id.btn_out_login:
			// Only asks for confirmation; the logout itself runs from the dialog's positive
			// button.
			confirmLogout(this);
			break;
		// 关于我们
		case R.id.btn_about:
			IntentNavigator.openBrowser(this, ServerUrls.webBaseUrl()
					+ "/mirovio/about/about_ns.html");
			break;
		}
	}

	@Override
	public void handlerCreate() {
		setTitle("设置");
		initViews();

		// Login state is read here, and for a user who is not logged in both the logout button and
		// the bottom layout are hidden.
		if (!UserSession.isLoggedIn(context)) {
			bottomLoginLayout.setVisibility(View.GONE);
			logoutButton.setVisibility(View.GONE);
		} else {
			bottomLoginLayout.setVisibility(View.VISIBLE);
			logoutButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Finds each view and registers this activity as its click listener. It then shows the
	 * collapsed push layout as the default before loadSettings may switch to the detail layout.
	 */
	private void initViews() {
		// 复选框
		audioCheck = (CheckBox) findViewById(R.id.cb_audio);
		shakeCheck = (CheckBox) findViewById(R.id.cb_shake);
		pushCheck = (CheckBox) findViewById(R.id.cb_message_push);
		pushDndCheck = (CheckBox) findViewById(R.id.cb_message_push2);
		nightNoDisturbCheck = (CheckBox) findViewById(R.id.cb_night_nodisturb);
		messageAudioCheck = (CheckBox) findViewById(R.id.cb_message_audio);
		messageShakeCheck = (CheckBox) findViewById(R.id.cb_message_shake);
		audioCheck.setOnClickListener(this);
		shakeCheck.setOnClickListener(this);
		pushCheck.setOnClickListener(this);
		pushDndCheck.setOnClickListener(this);
		nightNoDisturbCheck.setOnClickListener(this);
		messageAudioCheck.setOnClickListener(this);
		messageShakeCheck.setOnClickListener(this);
		// 布局变化
		pushLayout = (RelativeLayout) findViewById(R.id.llyt_message_push);
		pushDetailLayout = (LinearLayout) findViewById(R.id.llyt_show_message_push);
		// 意见
		suggestButton = (Button) findViewById(R.id.btn_suggest);
		suggestButton.setOnClickListener(this);
		// 更新
		updateButton = (Button) findViewById(R.id.btn_update);
		updateButton.setOnClickListener(this);
		// 关于我们
		aboutButton = (Button) findViewById(R.id.btn_about);
		aboutButton.setOnClickListener(this);
		// Version label text followed by the running app's version name.
		versionText = (TextView) findViewById(R.id.txt_version);
		versionText.setText(getString(R.string.version_name)
				+ AppActions.getVersionName(this));
		// 缓存
		clearCacheButton = (Button) findViewById(R.id.btn_clear_cache);
		clearCacheButton.setOnClickListener(this);
		// 退出
		logoutButton = (Button) findViewById(R.id.btn_out_login);
		logoutButton.setOnClickListener(this);
		bottomLoginLayout = (LinearLayout) findViewById(R.id.llyt_bottom_login);

		// 初始化
		pushLayout.setVisibility(View.VISIBLE);
		pushDetailLayout.setVisibility(View.GONE);

		// Must run after every view is found, since it sets checkbox states and layout visibility.
		loadSettings();
	}

	/**
	 * Every key defaults to false when it was never stored. The three message detail checkboxes
	 * are restored only when push is on, the only case in which their layout is visible.
	 */
	private void loadSettings() {
		audioCheck.setChecked(PrefStore.getInstance(context).getBoolean(
				"setting_scanner_sound", false));
		shakeCheck.setChecked(PrefStore.getInstance(context).getBoolean(
				"setting_scanner_vibrate", false));
		if (PrefStore.getInstance(context).getBoolean("setting_push_dnd",
				false)) {
			pushLayout.setVisibility(View.GONE);
			pushDetailLayout.setVisibility(View.VISIBLE);
			pushDndCheck.setChecked(true);
			nightNoDisturbCheck.setChecked(PrefStore.getInstance(context)
					.getBoolean("setting_msg_time", false));
			messageAudioCheck.setChecked(PrefStore.getInstance(context)
					.getBoolean("setting_msg_sound", false));
			messageShakeCheck.setChecked(PrefStore.getInstance(context)
					.getBoolean("setting_msg_vibrate", false));
		} else {
			pushLayout.setVisibility(View.VISIBLE);
			pushDetailLayout.setVisibility(View.GONE);
			pushCheck.setChecked(false);
		}
	}

	/**
	 * Does nothing without a network. The dialog cannot be cancelled by the user, and the outcome
	 * is reported through baseHandler to handleMessage, which closes it.
	 */
	protected void checkUpdate() {
		if (NetworkUtils.isNetworkAvailable(this, true)) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(R.string.msg_update_alert_title);
			progressDialog.setMessage(getString(R.string.msg_update_updating));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			UpdateChecker updateChecker = new UpdateChecker(this, baseHandler);
			updateChecker.requestVersion();
		}
	}

	// 更新结果，处理方式同StartActivity；每个结果先关闭检查或下载对话框
	@Override
	public boolean handleMessage(Message msg) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Ids not listed below only get the dialog closed.
		switch (msg.what) {
		case R.id.update_force:// 在线更新，强制升级
			UpdateItem forceItem = (UpdateItem) msg.obj;
			// Remembered so that the no-card, download-failure and full-card alerts later appear
			// in forced mode.
			updateForced = true;
			UpdateDialogs.showForceUpdateDialog(this, baseHandler,
					forceItem.getUrl(), forceItem.getDesc());
			break;
		case R.id.update_notforce:// 在线更新，非强制升级
			UpdateItem updateItem = (UpdateItem) msg.obj;
			UpdateDialogs.showOptionalUpdateDialog(this, baseHandler,
					updateItem.getUrl(), updateItem.getDesc());
			break;
		case R.id.creat_update_pBar:// 创建更新对话框
			// Replaces progressDialog with an indeterminate download dialog, which the next
			// message closes at the top of this method.
			progressDialog = ProgressDialog.show(this,
					getString(R.string.msg_update_download),
					getString(R.string.msg_update_download_message), true);
			break;
		case R.id.no_sdcard:// 没有sd卡
			UpdateDialogs.showAlertDialog(this, baseHandler,
					R.string.msg_update_insertcard, updateForced);
			break;
		case R.id.down_file_fail:// 下载失败
			UpdateDialogs.showAlertDialog(this, baseHandler,
					R.string.msg_update_faildown, updateForced);
			break;
		case R.id.sdcard_is_full:// sd卡空间不足
			UpdateDialogs.showAlertDialog(this, baseHandler,
					R.string.msg_update_sdcard_full, updateForced);
			break;
		}
		return false;
	}

	/**
	 * 退出操作
	 */
	private void confirmLogout(final Activity context) {
		// The negative button only dismisses the dialog. The positive one starts a new thread that
		// runs logout, so clearing the user info and finishing happen off the UI thread.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.alert_title)// 标题
				.setMessage("退出")// 内容
				.setNegativeButton(R.string.Cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.Ensure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										logout();
									}
								}).start();
							}
						});

		builder.create().show();
	}

	private void logout() {
		logoutAndExit();
	}

	private void logoutAndExit() {
		// Clears the stored user and reports RESULT_OK to the activity that started this one for a
		// result, then finishes.
		UserSession.clearUserInfo(this);
		setResult(Activity.RESULT_OK);
		finish();
	}
}
