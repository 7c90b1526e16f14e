/*
 * Transparent screen that logs the user into the chat server. It clears the local chat session,
 * asks the server for chat credentials with a getUserInfo request, saves them, then logs into the
 * shared ChatConnection on an AsyncTask. On success it marks the application ready, finishes, and
 * opens the chat screen named by the launching intent's CHAT_TYPE_KEY. Every failure path
 * dismisses the progress, shows a "登录失败" toast and finishes.
 */
package com.mirovio.f2b.chat.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.mirovio.f2b.R;
import com.mirovio.f2b.app.F2BApplication;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.chat.constants.ChatConstants;
import com.mirovio.f2b.chat.message.ChatConnection;
import com.mirovio.f2b.b.ServerUrls;
import com.mirovio.f2b.entity.OrderItem;
import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.entity.product.ProductItem;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ResponseCallback;
import com.mirovio.f2b.ui.activity.BaseActivity;
import com.mirovio.f2b.utils.ToastUtils;
import com.mirovio.f2b.utils.UserSession;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class ChatLoginActivity extends BaseActivity {
	private static final String TAG = "ChatLoginActivity";

	/**
	 * 闪聊服务器登录用户帐号
	 */
	public String jid = "";
	
	/**
	 * 闪聊服务器登录密码
	 */
	public String password = "";
	
	public static enum LoginState {
		NONE, LOGINING, SUCCESS, FAILED
	}
	
	/**
	 * 登录状态
	 */
	public static LoginState loginState = LoginState.NONE;
	
	private RequestParams userInfoRequest;
	
	

	@Override
	public View initContentView() {
		return LayoutInflater.from(this).inflate(R.layout.chat_activity_login,
				null, false);
	}

	@Override
	public void handlerCreate() {
		this.setContentBackgroundColor(Color.TRANSPARENT);
	
		// Clears any previous chat session before new credentials are fetched.
		UserSession.logout(this);
		showProgress("正在登录中...");
		requestUserInfo();
	}
	
	private void requestUserInfo(){
		userInfoRequest = new RequestParams();	
		// The request is made for the app user id from UserSession; its callback is
		// requestCallback.
		userInfoRequest.setId(UserSession.getUserId(this));
		userInfoRequest.setMethod("getUserInfo");
		startUserInfoTask();
	}
	
	protected void loginChat() {
		new AsyncTask<Void, Void, Boolean>() {
			/**
			 * 在doInBackground方法执行前被调用，用作做一些准备工作。
			 */
			@Override
			protected void onPreExecute() {
				// Set on the main thread before the background login starts.
				loginState = LoginState.LOGINING;
				super.onPreExecute();
			}
			
			/**
			 * 执行登录在这里
			 */
			@Override
			protected Boolean doInBackground(Void... params) {
				Boolean result = false;
				if (ChatConnection.getConnection() != null) {
					try {
						// Connects only when needed, so an existing connection is reused.
						if (!ChatConnection.connection.isConnected()) {

							ChatConnection.connection.connect();
						}

						Log.i(TAG, "------>登录帐号:" + jid);

						ChatConnection.getConnection().login(jid, password);
						result = ChatConnection.getConnection()
								.isAuthenticated();
					} catch (SmackException.AlreadyLoggedInException e) {

						// An already-logged-in connection counts as success.
						result = true;
					} catch (XMPPException e) {
						// XMPP errors close the shared connection; other exceptions leave it as it
						// is.
						ChatConnection.closeConnection();
						result = false;
						e.printStackTrace();
					} catch (Exception e) {

						result = false;
						e.printStackTrace();
					}
				}
				// Stays false when ChatConnection has no connection.
				return result;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				onLoginResult(result);
			}
			protected void onLoginResult(Boolean result) {
				if (result) {
					loginState = LoginState.SUCCESS;
					((F2BApplication) getApplicationContext()).setReady(true);
					UserSession.markChatLoggedIn(ChatLoginActivity.this);
					
					// Sets Smack's default subscription mode to manual for rosters created after
					// login.
					Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);

					Log.i(TAG, "------>" + jid + ":登录成功");

					dismissProgress();

					// finish is called before openTargetChat, so the target screen is started from
					// an activity that is already finishing and will not return here.
					finish();
					openTargetChat();
					
				} else {
					loginState = LoginState.NONE;
					((F2BApplication) getApplicationContext()).setReady(false);
					dismissProgress();
					// Reports a cancelled result to the caller before closing.
					setResult(android.app.Activity.RESULT_CANCELED);
					ToastUtils.showToast(ChatLoginActivity.this, "登录失败");
					finish();
				}
				super.onPostExecute(result);
			}
		}.execute();
	}
	
	private void onLoginFailed(){
		dismissProgress();
		ToastUtils.showToast(ChatLoginActivity.this, "登录失败");
		finish();
	}
	
	private ResponseCallback requestCallback = new ResponseCallback() {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int requestCode, Result result) {
			if (result != null) {
				// A missing JID or password ends the flow before any connection attempt.
				if (TextUtils.isEmpty(result.getJid())
						|| TextUtils.isEmpty(result.getPwd())) {
					onLoginFailed();
					
				} else {
					Log.i(TAG,"-------->闪聊登录用户:"+result.getJid());
					Log.i(TAG,"-------->闪聊登录昵称:"+result.getRealName());

					// Credentials are stored before the login attempt, so they remain saved even
					// if the login then fails.
					UserSession.saveChatCredentials(ChatLoginActivity.this,
							result.getJid(), result.getPwd(),
							result.getRealName());

					jid = result.getJid();
					password = result.getPwd();
					loginChat();
				}
			}
		}

		@Override
		public void onError(int requestCode, ApiException apiException) {
			onLoginFailed();
		}

	};

	private void startUserInfoTask() {
		// Posts the getUserInfo request with request code 1 to the chat URL; requestCallback
		// receives the outcome.
		async(1, ServerUrls.chatPostUrl, requestCallback, userInfoRequest);
	}
	
	@Override
	protected void customOnClick(View v) {
	}

	/**
	 * 打开目标聊天窗口
	 */
	private void openTargetChat() {
		// With no extras or an empty chat type, nothing is opened after a successful login.
		if (getIntent() != null && getIntent().getExtras() != null) {
			// 根据不同的from打开不同的界面
			String chatType = getIntent().getExtras().getString(
					ChatConstants.CHAT_TYPE_KEY);
			if (!TextUtils.isEmpty(chatType)) {
				if (ChatConstants.TYPE_HOME.equals(chatType)) {
					IntentNavigator.openChatHome(this);
				} else if (ChatConstants.TYPE_PRODUCT.equals(chatType)) {
					openProductChat();
				} else if (ChatConstants.TYPE_ORDER.equals(chatType)) {
					openOrderChat();
				} else if (ChatConstants.TYPE_CUSTOM_SUPPLIER.equals(chatType)) {
					openCustomChat();
				} else {
					// Types not listed here, such as brand "1", other brand "3" or trial "6", go
					// to openDefaultChat.
					openDefaultChat();
				}
			}
		}
	}

	/**
	 * 商品咨询
	 */
	private void openProductChat() {
		String chatName = getIntent().getExtras().getString(
				ChatConstants.CHAT_NAME_KEY);
		// Product chats use the ENT_ID_KEY id, the chat name and a ProductItem stored under
		// "item.key".
		IntentNavigator.openSingleChatEntity(this, getIntent().getExtras()
				.getString(ChatConstants.ENT_ID_KEY), chatName,
				(ProductItem) getIntent().getExtras().getSerializable(
						"item.key"));
	}

	/**
	 * 订单咨询
	 */
	private void openOrderChat() {
		String chatName = getIntent().getExtras().getString(
				ChatConstants.CHAT_NAME_KEY);
		// The order item comes from the same "item.key" extra, and its entId picks the chat
		// partner.
		OrderItem item = (OrderItem) getIntent().getExtras().getSerializable(
				"item.key");
		IntentNavigator.openSingleChatOrder(this, chatName, item.getEntId(),
				item);
	}

	private void openDefaultChat() {
		String remoteId = getIntent().getExtras().getString(
				ChatConstants.JID_KEY);
		String chatName = getIntent().getExtras().getString(
				ChatConstants.CHAT_NAME_KEY);
	}

	private void openCustomChat() {

		String remoteId = getIntent().getExtras().getString(
				ChatConstants.JID_KEY);
		String chatName = getIntent().getExtras().getString(
				ChatConstants.CHAT_NAME_KEY);
	}
}
