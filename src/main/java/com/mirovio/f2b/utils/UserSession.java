/*
 * Stores and reads the signed-in user's profile, login and chat credentials, device identifiers
 * and counters in a "UserInfo" preference file, and shuts down the chat side on logout. Every
 * accessor opens that file through a new PrefStore, so it is separate from the default store used
 * by PrefStore.getInstance. Login state has two forms: a boolean flag written by saveLoginInfo,
 * and getLoginStatus, which derives "1" or "0" from a non-empty user id and a last-login time
 * under seven days old. buildUserToken combines that status with stored fields and the device id
 * into one pipe-separated string. clearUserInfo blanks the profile and then calls logout, which
 * stops the message service and closes the chat connection in the background.
 */
package com.mirovio.f2b.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.mirovio.f2b.app.F2BApplication;
import com.mirovio.f2b.chat.activity.ChatLoginActivity;
import com.mirovio.f2b.chat.message.ChatConnection;
import com.mirovio.f2b.chat.message.ChatSessionManager;
import com.mirovio.f2b.chat.service.IMessageService;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.entity.UserInfo;

/**
 * 用户会话存取工具
 * 
 */
public class UserSession {
	// 默认7天有效期
	private static final long EXPIRE_MILLIS = 24 * 60 * 60 * 1000 * 7l;
	// 用户信息键名
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_USER_NAME = "user_name";
	public static final String KEY_LOGIN_ID = "login_id";
	public static final String KEY_LOGIN_PWD = "login_pwd";
	public static final String KEY_USER_IMAGE = "user_image";
	public static final String KEY_USER_PASSWORD = "user_password";
	public static final String KEY_CHAT_JID = "chat_jid";   //消息ID
	public static final String KEY_CHAT_PWD = "chat_pwd";  //聊天密码
	public static final String KEY_CHAT_NAME = "chat_name"; //聊天昵称
	public static final String KEY_USER_LASTLOGINTIME = "user_lastlogintime"; //登陆时间
	public static final String KEY_USER_SECRETKEY = "user_secretkey"; //密钥
	public static final String KEY_USER_ISLOGIN = "user_islogin"; //是否登陆
	public static final String KEY_USER_ISAUTOLOGIN = "user_isautologin";  //是否自动登陆
	public static final String KEY_USER_TAG = "user_tag";  //用户标志
	public static final String KEY_USER_SHQCODE = "user_shqcode"; //神奇码
	public static final String KEY_USER_IS_FIRST = "user_is_first"; //是否第一次登陆
	public static final String KEY_SHOPCAR_NUM = "shopcar_num"; //购物车数量
	public static final String KEY_IMEI_KEY = "imei_key";
	public static final String KEY_IMEI = "imei";
	public static final String KEY_MESSAGE_COUNT = "message.count"; //消息界面数量

	/**
	 * 获取用户信息文件
	 * 
	 * @param context
	 * @return
	 */
	public static PrefStore getUserPrefs(Context context) {
		// A new wrapper is made on every call; getSharedPreferences returns the same store for the
		// same name, so fresh wrappers still see each other's writes.
		return new PrefStore(context, "UserInfo");
	}

	/**
	 * 保存登录信息
	 * 
	 * @param context
	 * @param userInfo
	 * @param isAutoLogin
	 */
	public static void saveLoginInfo(Context context, Item userInfo,
			boolean isAutoLogin) {
		PrefStore prefs = getUserPrefs(context);
		// Id and name are written even when empty; only the login flag and timestamp depend on
		// whether the id is set.
		prefs.putString(KEY_USER_ID, userInfo.getId());
		Log.i("saveLoginInfo", "缓存登录用户id:" + userInfo.getId());
		prefs.putString(KEY_USER_NAME, userInfo.getName());
		if (!TextUtils.isEmpty(userInfo.getId())) {
			prefs.putBoolean(KEY_USER_ISLOGIN, true);
			// This timestamp starts the seven-day window that getLoginStatus checks; the false
			// branch leaves any older timestamp in place.
			prefs.putLong(KEY_USER_LASTLOGINTIME, System.currentTimeMillis());
		} else {
			prefs.putBoolean(KEY_USER_ISLOGIN, false);
		}
	}

	/**
	 * 初始化用户信息 登陆后，服务端返回用户信息，保存在本地
	 * 
	 * @param ctx
	 * @param userInfo
	 */
	public static void saveUserInfo(Context ctx, UserInfo userInfo) {
		// Overwrites profile fields only; the login flag and last-login time are untouched, so
		// getLoginStatus still depends on an earlier saveLoginInfo.
		PrefStore prefs = getUserPrefs(ctx);
		prefs.putString(KEY_USER_ID, userInfo.getId());
		prefs.putString(KEY_USER_NAME, userInfo.getName());
		prefs.putString(KEY_USER_PASSWORD, userInfo.getPassword());
		prefs.putString(KEY_USER_SHQCODE, userInfo.getMagicalNum());
		prefs.putString(KEY_USER_TAG, userInfo.getTag());

	}

	/**
	 * 保存登录账号密码
	 * 
	 * @param context
	 * @param phone
	 * @param password
	 */
	public static void saveLoginCredentials(Context context, String phone,
			String password) {
		PrefStore prefs = getUserPrefs(context);
		prefs.putString(KEY_LOGIN_ID, phone);
		prefs.putString(KEY_LOGIN_PWD, password);
	}

	/**
	 * 保存聊天账号和密码
	 */
	public static void saveChatCredentials(Context context, String jid,
			String pwd, String name) {
		PrefStore prefs = getUserPrefs(context);
		prefs.putString(KEY_CHAT_JID, jid);
		prefs.putString(KEY_CHAT_PWD, pwd);
		prefs.putString(KEY_CHAT_NAME, name);
	}
	/**
	 * Each chat getter returns "" when nothing was saved.
	 */
	public static String getChatJid(Context context) {
		PrefStore prefs = getUserPrefs(context);
		return prefs.getString(KEY_CHAT_JID, "");
	}

	public static String getChatPwd(Context context) {
		PrefStore prefs = getUserPrefs(context);
		return prefs.getString(KEY_CHAT_PWD, "");
	}

	public static String getChatName(Context context) {
		PrefStore prefs = getUserPrefs(context);
		return prefs.getString(KEY_CHAT_NAME, "");
	}
	/**
	 * 保存用户头像
	 */
	public static void saveUserImage(Context context, String image) {
		PrefStore prefs = getUserPrefs(context);
		prefs.putString(KEY_USER_IMAGE, image);
	}

	public static String getUserImage(Context context) {
		PrefStore prefs = getUserPrefs(context);
		return prefs.getString(KEY_USER_IMAGE, "");
	}

	/**
	 * 保存用户密码
	 * 
	 * @param context
	 * @param password
	 */
	public static void saveUserPassword(Context context, String password) {
		PrefStore prefs = getUserPrefs(context);
		prefs.putString(KEY_USER_PASSWORD, password);
	}

	/**
	 * 构造用户信息字段
	 * 
	 * @param context
	 * @return
	 */
	public static String buildUserToken(Context context) {
		PrefStore prefs = getUserPrefs(context);
		// Fields are joined in the order status|userId|deviceId|userTag|secretKey. Missing values
		// leave empty slots, e.g. "0||<deviceId>||" when only the device id is known.
		String loginStatus = getLoginStatus(context);
		// Precondition: the application context must be an F2BApplication, otherwise this cast
		// throws ClassCastException.
		String deviceId = ((F2BApplication) context.getApplicationContext())
				.resolveDeviceId();
		String userId = prefs.getString(KEY_USER_ID, "");
		String userTag = prefs.getString(KEY_USER_TAG, "");
		String secretkey = prefs.getString(KEY_USER_SECRETKEY, "");
		return new StringBuffer().append(loginStatus).append("|").append(userId)
				.append("|").append(deviceId).append("|").append(userTag)
				.append("|").append(secretkey).toString();
	}

	/**
	 * 判断用户是否登录
	 * 
	 * @param context
	 * @return
	 */
	public static String getLoginStatus(Context context) {
		PrefStore prefs = getUserPrefs(context);
		String id = prefs.getString(KEY_USER_ID, "");
		// Only a non-empty id with a positive last-login time can yield "1".
		if (!"".equals(id)) {
			long lastLoginTime = prefs.getLong(KEY_USER_LASTLOGINTIME, 0);
			// EXPIRE_MILLIS is 86,400,000 × 7 = 604,800,000 ms. A login three days ago leaves
			// 259,200,000 ms elapsed, under the limit, so the result is "1". At exactly seven days
			// the comparison fails and "0" is returned.
			if (lastLoginTime > 0
					&& (EXPIRE_MILLIS > System.currentTimeMillis()
							- lastLoginTime)) {
				return "1";
			}
		}
		return "0";
	}

	/**
	 * 获取手机imei标识
	 * 
	 * @param context
	 */
	public static String getImei(Context context) {
		PrefStore prefs = getUserPrefs(context);
		return prefs.getString(KEY_IMEI, "");

	}

	/**
	 * 保存手机imei标识
	 * 
	 */
	public static void saveImei(Context context, String imei) {
		PrefStore prefs = getUserPrefs(context);
		prefs.putString(KEY_IMEI, imei);

	}

	/**
	 * 获取手机imei_key标识
	 * 
	 * @param context
	 */
	public static String getImeiKey(Context context) {
		PrefStore prefs = getUserPrefs(context);
		return prefs.getString(KEY_IMEI_KEY, "");

	}

	/**
	 * 保存手机imei_key标识
	 * 
	 */
	public static void saveImeiKey(Context context, String imeiKey) {
		PrefStore prefs = getUserPrefs(context);
		prefs.putString(KEY_IMEI_KEY, imeiKey);

	}

	/**
	 * 获取登录账户
	 * 
	 * @param context
	 * @return
	 */
	public static String getLoginId(Context context) {
		PrefStore prefs = getUserPrefs(context);
		return prefs.getString(KEY_LOGIN_ID, "");
	}

	/**
	 * 获取登录账户密码
	 * 
	 * @param context
	 * @return
	 */
	public static String getLoginPwd(Context context) {
		PrefStore prefs = getUserPrefs(context);
		return prefs.getString(KEY_LOGIN_PWD, "");
	}

	/**
	 * 获取用户密码
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserPassword(Context context) {
		PrefStore prefs = getUserPrefs(context);
		return prefs.getString(KEY_USER_PASSWORD, "");
	}

	/**
	 * 获取神奇码
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserShqcode(Context context) {
		PrefStore prefs = getUserPrefs(context);
		return prefs.getString(KEY_USER_SHQCODE, "");
	}

	/**
	 * 获取用户Id
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserId(Context context) {
		PrefStore prefs = getUserPrefs(context);
		return prefs.getString(KEY_USER_ID, "");
	}

	/**
	 * 获取用户name
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserName(Context context) {
		PrefStore prefs = getUserPrefs(context);
		return prefs.getString(KEY_USER_NAME, "");
	}

	/**
	 * 保存用户name
	 * 
	 * @param context
	 * @return
	 */
	public static void saveUserName(Context context, String name) {
		PrefStore prefs = getUserPrefs(context);
		prefs.putString(KEY_USER_NAME, name);
	}

	/**
	 * 是否打标志
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isUserTagged(Context context) {
		PrefStore prefs = getUserPrefs(context);
		// True only for the exact string "1"; a missing tag defaults to "0" and a cleared tag is
		// "", both false.
		return prefs.getString(KEY_USER_TAG, "0").equals("1");

	}

	/**
	 * 获取是否第一次登陆标识，默认"Y"
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserIsFirst(Context context) {
		PrefStore prefs = getUserPrefs(context);
		return prefs.getString(KEY_USER_IS_FIRST, "Y");
	}

	public static boolean isLoggedIn(Context context) {
		PrefStore prefs = getUserPrefs(context);
		// Reads the stored flag only, with no expiry check, so it can disagree with getLoginStatus
		// once seven days have passed.
		return prefs.getBoolean(KEY_USER_ISLOGIN, false);
	}

	public static void saveShopcarNum(Context context, int shopcarNum) {
		PrefStore prefs = getUserPrefs(context);
		prefs.putInt(KEY_SHOPCAR_NUM, shopcarNum);
	}

	/**
	 * 获取购物车数量
	 * 
	 * @return
	 */
	public static int getShopcarNum(Context context) {
		PrefStore prefs = getUserPrefs(context);
		// Goes through PrefStore.getInt, which returns 0 on a read error as well as for a missing
		// key.
		return prefs.getInt(KEY_SHOPCAR_NUM, 0);
	}

	public static String getUserSecretKey(Context context) {
		PrefStore prefs = getUserPrefs(context);
		return prefs.getString(KEY_USER_SECRETKEY, "");

	}
	/**
	 * 保存神奇码
	 * @param context
	 * @param shqcode
	 */
	public static void saveUserShqcode(Context context, String shqcode) {
		PrefStore prefs = getUserPrefs(context);
		prefs.putString(KEY_USER_SHQCODE, shqcode);
		
	}
	/**
	 * 保存用户标志
	 * @param context
	 * @param tag
	 */
	public static void saveUserTag(Context context, String tag) {
		PrefStore prefs = getUserPrefs(context);
		prefs.putString(KEY_USER_TAG, tag);
	}
   /**
	* 保存消息数量
	* @param context
	* @param messageCount
	*/
	
	public static void saveMessageCount(Context context, int messageCount) {
		PrefStore prefs = getUserPrefs(context);
		prefs.putInt(KEY_MESSAGE_COUNT, messageCount);
		
	}
	/**
	 * 获取消息数量
	 * 
	 * @return
	 */
	public static int getMessageCount(Context context) {
		PrefStore prefs = getUserPrefs(context);
		// Same fallback as getShopcarNum: 0 for a missing key or a read error.
		return prefs.getInt(KEY_MESSAGE_COUNT, 0);
	}

	/**
	 * 注销，清空用户信息
	 * 
	 * @param context
	 */
	public static void clearUserInfo(Context context) {
		PrefStore prefs = getUserPrefs(context);
		// Fields are overwritten with empty values rather than removed, and the blank id alone
		// makes getLoginStatus return "0". Login id, chat credentials, device identifiers,
		// last-login time and message count are kept.
		prefs.putString(KEY_USER_ID, "");
		prefs.putString(KEY_USER_NAME, "");
		prefs.putString(KEY_USER_PASSWORD, "");
		prefs.putString(KEY_USER_SECRETKEY, "");
		prefs.putString(KEY_USER_SHQCODE, "");
		prefs.putString(KEY_USER_TAG, "");
		prefs.putBoolean(KEY_USER_ISLOGIN, false);
		prefs.putString(KEY_USER_IMAGE, "");
		prefs.putInt(KEY_SHOPCAR_NUM, 0);
		prefs.putString(KEY_LOGIN_PWD, "");
		logout(context);
	}

	public static void logout(Context context) {
		// Runs outside the try block, so an exception here reaches the caller. Failures in the
		// later steps are printed and skip the remaining steps.
		ChatSessionManager.clearChats();
		try {
			F2BApplication app = ((F2BApplication) context
					.getApplicationContext());
			// The app is marked not ready and the chat login state reset before the message
			// service stops and the connection closes.
			app.setReady(false);
			ChatLoginActivity.loginState = ChatLoginActivity.LoginState.NONE;
			Intent messageIntent = new Intent(context, IMessageService.class);
			if (messageIntent != null) {
				context.stopService(messageIntent);
			}
			closeChatAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭聊天连接
	 */
	private static void closeChatAsync() {
		// Closing runs on a background thread, so logout returns without waiting for the
		// connection to close; the Boolean result is not used.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				Log.i("tag", "close chat");
				ChatConnection.closeConnection();
				return true;
			}

		}.execute();
	}

	/**
	 * 聊天登录成功：启动消息服务
	 */
	public static void markChatLoggedIn(Activity activity) {
		// Only starts the message service; nothing is stored.
		startMessageService(activity);
	}

	/**
	 * 启动消息服务
	 */
	public static void startMessageService(Activity activity) {
		Intent messageIntent = new Intent(activity, IMessageService.class);
		// Starting a service that is already running delivers another start request rather than
		// creating a second instance.
		activity.startService(messageIntent);
	}

	/**
	 * 清除webview缓存
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public static void clearWebCookies(Context context) {
		// The sync manager is created before CookieManager is used, as older platform versions
		// require.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		// Session cookies and then all cookies are removed from the process-wide cookie store.
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		// A throwaway WebView exists only to clear the shared cache, disk files included, and is
		// then destroyed.
		WebView localWebView = new WebView(context);
		localWebView.clearCache(true);
		localWebView.clearHistory();
		localWebView.destroy();
	}

}
