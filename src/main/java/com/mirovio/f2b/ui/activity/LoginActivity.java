/*
 * Handles sign-in. A login tap checks the network and that both fields are non-empty, then sends a
 * "login" request. Its callback parses the returned page, stores the first item as the session
 * user together with the entered credentials, and finishes with RESULT_OK. Server messages and
 * errors are shown as toasts. A back press, from the key or the back button, needs a second press
 * within 2000 ms to send the "finish" broadcast.
 */
package com.mirovio.f2b.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirovio.f2b.R;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ResponseCallback;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.entity.common.Page;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.utils.AppActions;
import com.mirovio.f2b.utils.NetworkUtils;
import com.mirovio.f2b.utils.ToastUtils;
import com.mirovio.f2b.utils.UserSession;

import java.util.List;

public class LoginActivity extends BaseActivity {
	private EditText etUsername;
	private EditText etPassword;
	private TextView warnText;
	private TextView phoneText;
	private Button loginButton;
	private Button extraButton;
	/**
	 * One RequestParams is reused for every attempt; login() overwrites its method, identity and
	 * password each time.
	 */
	private RequestParams request;
	
	private String username = "";
	private String password = "";
	/**
	 * Time of the last back press that showed the quit hint; onClick and onKeyDown share it, so a
	 * press on either path counts toward the second press.
	 */
	private long lastBackPressTime;
	private Context context;

	@Override
	public View initContentView() {
		request = new RequestParams();
		context = this;
		return LayoutInflater.from(this).inflate(R.layout.activity_login, null, false);
	}
	
	@Override
	public void handlerCreate() {
		setTitle("登录");
		etUsername = (EditText) findViewById(R.id.edt_username);
		etPassword = (EditText) findViewById(R.id.edt_pwd);
		warnText = (TextView) findViewById(R.id.warn);
		
		phoneText = (TextView) findViewById(R.id.txt_phone);
		phoneText.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
	}

	/**
	 * True hides the progress dialog and re-enables the button and both fields; false shows the
	 * loading dialog and disables them.
	 */
	private void setFormEnabled(boolean flag) {
		if (flag) {
			dismissProgress();
		} else {
			showProgress("登录加载中");
		}
		loginButton.setEnabled(flag);
		etPassword.setEnabled(flag);
		etUsername.setEnabled(flag);
	}

	@Override
	protected void customOnClick(View v) {
		
	}
	
	/**
	 * Worked case for the back button: with lastBackPressTime 0, a press at 10000 ms shows the
	 * hint and records 10000; a press at 11500 ms is 1500 ms later, so the broadcast is sent.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnGoback) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastBackPressTime > 2000) {
				ToastUtils.showToast(LoginActivity.this, R.string.msg_quit);
				lastBackPressTime = currentTime;
			} else {
				sendBroadcast(new Intent("finish"));
			}
		} else if (v == phoneText){
			AppActions.callPhone(this, getString(R.string.txt_suggestion_hint_phone));
		} else if(v == loginButton) {
			if (NetworkUtils.isNetworkAvailable(this, true)) {
				username = etUsername.getText().toString().trim();
				password = etPassword.getText().toString().trim();
				// Username is checked before password, so only one warning shows at a time; values
				// are trimmed, so input of only spaces counts as empty.
				if (TextUtils.isEmpty(username)) {
					warnText.setVisibility(View.VISIBLE);
					warnText.setText(R.string.edt_username_warn);
					return;
				}
				if (TextUtils.isEmpty(password)) {
					warnText.setVisibility(View.VISIBLE);
					warnText.setText(R.string.edt_pwd);
					
					return;
				}
				setFormEnabled(true);
				login();
			}
		}
	
	}

	private void login() {
		showProgress();
		request.setMethod("login");
		request.setIdentify(username);
		request.setLoginPwd(password);
		// Request code 1; the reply arrives in loginCallback.
		async(1, loginCallback, request);
	}

	private ResponseCallback loginCallback = new ResponseCallback() {

		@Override
		public void onStart() {
			
		}

		@Override
		public void onSuccess(int requestCode, Result result) {
			dismissProgress();
			Gson gson = new Gson();
			// The page is turned back into a string with toString and parsed into Page; if it or
			// its datas is null, or there are no items, the server's message is toasted and the
			// screen stays open.
			Page page = gson.fromJson(result.getPage().toString(),Page.class);
			if(page!= null && page.getDatas() != null){
				List<Item> items = page.getDatas().getItems();
				if (items.size() > 0) {
					// Only the first item is used as the logged-in user.
					Item user = items.get(0);
					UserSession.saveLoginInfo(context, user, true);
					UserSession.saveLoginCredentials(context, username,
							password);
					// RESULT_OK tells a screen that started this one for a result that the login
					// succeeded.
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					ToastUtils.showToast(LoginActivity.this, result.getMessage());
				}
			} else {
				ToastUtils.showToast(LoginActivity.this, result.getMessage());
			}
		}

		@Override
		public void onError(int requestCode, ApiException e) {
			// Progress is hidden before the error message is toasted.
			dismissProgress();
			ToastUtils.showToast(LoginActivity.this,
					e.getMessage());
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastBackPressTime > 2000) {
				ToastUtils.showToast(LoginActivity.this, R.string.msg_quit);
				lastBackPressTime = currentTime;
			} else {
				sendBroadcast(new Intent("finish"));
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
