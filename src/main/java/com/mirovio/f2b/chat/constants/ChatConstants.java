/*
 * Shared intent extra keys, chat type codes and result codes for the chat screens. The type codes
 * are strings compared with equals, for example in ChatLoginActivity's routing, so two constants
 * with the same value cannot be told apart.
 */
package com.mirovio.f2b.chat.constants;

public class ChatConstants {
	/**
	 * 每次加载更多的条目数
	 */
	public static final int PAGE_SIZE = 100;

	public static final String CHAT_PREFIX = "chat";

	/**
	 * unavailable
	 */
	public static final String PRESENCE_UNAVAILABLE = "unavailable";

	/**
	 * 接收图片
	 */
	public static final String RECEIVED_IMAGE_LABEL = "接收图片";

	/**
	 * 发送图片
	 */
	public static final String SENT_IMAGE_LABEL = "发送图片";

	/**
	 * key - nickName
	 */
	public static final String NICK_NAMES_MAP_KEY = "nick_names_map";

	/**
	 * key - chat_type
	 */
	public static final String CHAT_TYPE_KEY = "chat_type";

	/**
	 * key - chat_name
	 */
	public static final String CHAT_NAME_KEY = "chat_name";

	public static final String HEAD_URL_KEY = "head_url";
	public static final String IS_CUSTOM_KEY = "isCustom";
	public static final String CHAT_BRAND_ID_KEY = "chat_brandid";
	/**
	 * Extra key for the entity id that ChatLoginActivity passes to a product chat.
	 */
	public static final String ENT_ID_KEY = "entId";
	public static final String JID_KEY = "jid";
	public static final String ME_JID_KEY = "mejid";

	// ---从商品详情界面跳入--
	/**
	 * 型号聊天
	 */
	public static final String TYPE_PRODUCT = "4";
	/**
	 * Has the same value "3" as TYPE_OTHER_BRAND, so equals comparisons treat the two as one type.
	 */
	public static final String TYPE_ALT_3 = "3";

	// ---从订单界面跳入--
	/**
	 * 订单聊天
	 */
	public static final String TYPE_ORDER = "2";

	// ---从试用单界面跳入--
	/**
	 * 
	 * 试用单聊天
	 */
	public static final String TYPE_TRIAL = "6";

	// ---从供应商界面跳入--

	/**
	 * 品牌聊天
	 */
	public static final String TYPE_BRAND = "1";

	/**
	 * 其他品牌聊天
	 */
	public static final String TYPE_OTHER_BRAND = "3";

	/**
	 * 自定义供应商聊天
	 */
	public static final String TYPE_CUSTOM_SUPPLIER = "5";

	// ---从首页跳入--
	/**
	 * 首页咨询跳入
	 */
	public static final String TYPE_HOME = "0";

	public static final String SERVICE_PHONE = "4000000000";

	public static final String CHAT_RESPONSE_KEY = "chat_response";

	public static final String RESULT_SUCCESS = "0";
	public static final String RESULT_FAILURE = "1";
	public static final String RESULT_PENDING = "2";

	/**
	 * Not final, so it can be changed at run time; it starts as TYPE_BRAND, "1".
	 */
	public static String DEFAULT_TYPE = TYPE_BRAND;
}
