/*
 * Shows the start image and decides where the app goes next. When online and no update check has
 * been made today, it starts an auto-login and asks UpdateChecker for the version, whose answer
 * reaches handleMessage through baseHandler. handleMessage either shows update dialogs or falls
 * back to startWithDelay. Offline, or when the check was already made today, startWithDelay runs
 * directly and after three seconds opens the main flow for a logged-in user or the login screen
 * otherwise. A RESULT_OK under request code 10017 then continues to goToMain.
 */
package com.mirovio.f2b.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.mirovio.f2b.R;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ResponseCallback;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.entity.common.Page;
import com.mirovio.f2b.entity.update.UpdateItem;
import com.mirovio.f2b.utils.update.UpdateChecker;
import com.mirovio.f2b.utils.update.UpdateDialogs;
import com.mirovio.f2b.utils.NetworkUtils;
import com.mirovio.f2b.utils.PrefStore;
import com.mirovio.f2b.utils.UserSession;
import com.mirovio.widget.SGImageView;

import java.util.List;

public class StartActivity extends BaseActivity {

	private SGImageView startImage = null;

	/**
	 * Set when a forced update is offered; the failure alerts that follow receive it.
	 */
	public boolean updateForced = false;
	private ProgressDialog updateProgressDialog;

	@Override
	@SuppressLint("InflateParams")
	public View initContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.activity_start, null, false);
	}

	@Override
	public void handlerCreate() {
		startImage = (SGImageView) findViewById(R.id.imgv_start);
		startImage.setIsLoad(true);
		checkUpdateOrStart();
	}

	private void goToMain() {
		// 进入主界面; on a first run (isDeclare not yet set) the guide comes first and leads on to it
		Intent intent = new Intent();
		intent.setClass(StartActivity.this, userPrefer.getBoolean("isDeclare", false)
				? MainActivity.class : StartGuideActivity.class);
		startActivity(intent);
		finish();
	}

	private void checkUpdateOrStart() {
		if (NetworkUtils.isNetworkAvailable(this, true)) {
			// 检查当天是否需要提示更新,否则直接进入应用
			UpdateChecker updateChecker = new UpdateChecker(StartActivity.this,
					baseHandler);
			// The login request goes out before the version request, even if an update dialog then
			// keeps the user on this screen.
			if (!updateChecker.isCheckedToday()) {
				autoLogin();// 自动登陆
				updateChecker.requestVersion();
			} else {
				startWithDelay("");
			}
		} else {
			startWithDelay("");
		}
	}

	// 延时操作
	protected void startWithDelay(String content) {
		// The Handler is bound to the calling thread's looper, and the navigation below runs there
		// after 3000 ms.
		Handler handler = new Handler();
		// 延时
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 已登录则自动登录并进入主界面,否则打开登录
				if (UserSession.isLoggedIn(StartActivity.this)) {
					// autoLogin only sends the request; goToMain runs at once without waiting for
					// the reply.
					autoLogin();
					goToMain();
				} else {
					IntentNavigator.openLoginForResult(StartActivity.this);
				}
			}
		}, 3000);
	}

	/**
	 * Returns without a request unless both the stored id and the stored password are non-empty;
	 * loginListener handles the reply and ignores errors.
	 */
	private void autoLogin() {
		PrefStore prefStore = UserSession.getUserPrefs(this);
		String loginId = prefStore.getString("login_id", "");
		String loginPwd = prefStore.getString("login_pwd", "");
		if (TextUtils.isEmpty(loginId) || TextUtils.isEmpty(loginPwd)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.setMethod("login");
		params.setIdentify(prefStore.getString("login_id", ""));
		params.setLoginPwd(prefStore.getString("login_pwd", ""));
		async(1, loginListener, params);
	}

	ResponseCallback loginListener = new ResponseCallback() {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int type, Result loginResult) {
			// A reply without a page is dropped, and the saved login stays as it was.
			if (null == loginResult || loginResult.getPage() == null) {
				return;
			}
			Page loginPage = new Gson().fromJson(loginResult.getPage().toString(),
					Page.class);
			if (null != loginPage && loginPage.getDatas() != null) {
				List<Item> items = loginPage.getDatas().getItems();
				if (items.size() > 0) {
					// Only the first returned item is saved as the logged-in user.
					Item loginItem = items.get(0);
					UserSession.saveLoginInfo(StartActivity.this,
							loginItem, true);
				}
			}
		}

		@Override
		public void onError(int type, ApiException error) {

		}
	};

	/**
	 * Does not call super and reports every key as unhandled, so Activity's default key handling
	 * is skipped on this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void customOnClick(View v) {
	}

	// 更新
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// No update available, or an update message that carries no item, falls back to the normal
		// delayed start.
		case R.id.not_update:// 不需要更新
		case R.id.update_no_version:
			startWithDelay("");
			break;
		case R.id.update_force:// 在线更新，强制升级
			UpdateItem forceItem = (UpdateItem) msg.obj;
			if (forceItem != null) {
				updateForced = true;
				UpdateDialogs.showForceUpdateDialog(this, baseHandler,
						forceItem.getUrl(), forceItem.getDesc());
			} else {
				startWithDelay("");
			}
			break;
		case R.id.update_notforce:// 在线更新，判断非强制升级还是正常升级
			UpdateItem updateItem = (UpdateItem) msg.obj;
			if (updateItem != null) {
				UpdateDialogs.showOptionalUpdateDialog(this, baseHandler,
						updateItem.getUrl(), updateItem.getDesc());
			} else {
				startWithDelay("");
			}
			break;
		case R.id.creat_update_pBar:// 创建更新对话框
			showDownloadDialog();
			break;
		case R.id.update_pBar_hide:// 关闭更新对话框
			dismissDownloadDialog();
			break;
		// Each download failure closes updateProgressDialog before showing its alert.
		case R.id.no_sdcard:// 没有sd卡
			dismissDownloadDialog();
			UpdateDialogs.showAlertDialog(this, baseHandler,
					R.string.msg_update_insertcard, updateForced);
			break;
		case R.id.down_file_fail:// 下载失败
			dismissDownloadDialog();
			UpdateDialogs.showAlertDialog(this, baseHandler,
					R.string.msg_update_faildown, updateForced);
			break;
		case R.id.sdcard_is_full:// sd卡空间不足
			dismissDownloadDialog();
			UpdateDialogs.showAlertDialog(this, baseHandler,
					R.string.msg_update_sdcard_full, updateForced);
			break;
		}
		return false;
	}

	private void showDownloadDialog() {
		updateProgressDialog = ProgressDialog.show(this,
				getString(R.string.msg_update_download),
				getString(R.string.msg_update_download_message), true);
	}

	private void dismissDownloadDialog() {
		if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
			updateProgressDialog.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// RESULT_OK under request code 10017 leads to goToMain, and any exception from it is only
		// logged; other codes and results leave this screen open.
		case 10017:
			if (resultCode == Activity.RESULT_OK) {
				try {
					goToMain();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
		}
	}
}
