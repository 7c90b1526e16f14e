/*
 * Names the JSON keys of request bodies built by RequestBuilder. Changing a value changes the key
 * the server receives for that field, while callers keep using the same constant.
 */
package com.mirovio.f2b.http;

public class ParamKeys {

	public static final String KEY_SYSID = "sysid";
	public static final String KEY_FLAG = "flag";
	public static final String KEY_CHANNEL = "channel";
	public static final String KEY_BASE64_STR = "base64Str";
	public static final String KEY_ADDRESS = "address";
	/**
	 * buildListParams fills this key with the chat JID, not the user ID, and only when a user ID
	 * is stored.
	 */
	public static final String KEY_LEAGUER_ID = "leaguerId";
	public static final String KEY_ENT_ID = "entId";
	public static final String KEY_ACCOUNT = "account";
	/**
	 * Carries F2BApplication's unique ID in every request.
	 */
	public static final String KEY_KEY = "key";
	public static final String KEY_SORT = "sort";
	public static final String KEY_TIME = "time";
	public static final String KEY_NAME = "name";
	public static final String KEY_KEYWORD = "keyword";
	public static final String KEY_PARAM = "param";
	public static final String KEY_TITLE = "title";
	public static final String KEY_PAGE = "page";
	public static final String KEY_SIZE = "size";
	public static final String KEY_TYPE = "type";
	public static final String KEY_ID = "id";
	public static final String KEY_LOCATION = "location";
	/**
	 * Carries the logged-in user's ID in every request.
	 */
	public static final String KEY_ID_KEY = "idKey";	
	/**
	 * Filled from F2BApplication.resolveDeviceId().
	 */
	public static final String KEY_IMEI = "imei";
	public static final String KEY_SCREEN = "screen";
	public static final String KEY_SYSTEM = "system";
	public static final String KEY_VERSION = "version";
	public static final String KEY_METHOD = "method";
	
	public static final String KEY_CUSTOMER_ID = "customerId";
	public static final String KEY_END_ID = "endId";
	public static final String KEY_LOGIN_PWD = "loginPwd";
}
