/*
 * Collects the method names sent to the server. A caller stores one through
 * RequestParams.setMethod, and RequestBuilder.buildCommonParams writes it under the "method" key
 * of every request body. So the string value, not the Java name, is what reaches the server.
 */
package com.mirovio.f2b.http;

public class ApiMethods {

	//登录
	/** 登录 */
	public static final String LOGIN = "login";
	/** 注册 */
	public static final String REGISTER = "register";
	public static final String GET_PARTICIPANT = "getParticipant";
	/**获取用户信息 */
	public static final String GET_USER_INFO = "getUserInfo";
	/**获取员工 */
	public static final String GET_LEAGUER = "getLeaguer";
	/**
	 * These are used like the documented ones: set as the request's method, with any extra fields
	 * carried by RequestParams.
	 */
	public static final String SAVE_SUPPORT_PRODUCT_STATUS = "saveSupportProductStatus";
	public static final String GET_INFO = "getInfo";
	public static final String GET_PRODUCT_BY_THEME_ID = "getProductByThemeId";
	public static final String GET_THEMES = "getThemes";
	public static final String DO_SAVE_LOG = "doSaveLog";
	/** 历史记录 */
	public static final String GET_HISTORYS = "getHistorys";
	/** 获取专题接口 */
	public static final String GET_THEME_PRODUCTS = "getThemeProducts";
	/** 获取扫描历史  */
	public static final String GET_SCAN_HISTORY = "getScanHistory";
	/** 删除扫描历史  */
	public static final String DEL_SCAN_HISTORY = "delScanHistory";
	/** 首页 */
	public static final String GET_INDEX = "getIndex";
	/** 详情 */
	public static final String GET_PRODUCT = "getProduct";
	/** 获取商品列表 */
	public static final String GET_PRODUCT_LIST = "getProductList";
	/** 扫描 */
	public static final String SCAN_CODE = "scanCode";
	/** 添加收藏 */
	public static final String ADD_FAVORITE = "addFavorite";
	/** 删除多条收藏商品*/
	public static final String DEL_ALL_FAVORITE = "delAllFavorite";
	/** 删除收藏 */
	public static final String DEL_FAVORITE = "delFavorite";
	/** 获取我的收藏  */
	public static final String GET_FAVORITEN = "getFavoriten";
	/** 获取自去词 */
	public static final String AUTO_KEYWORD = "autoKeyword";
	/** 获取热词 */
	public static final String GET_HOT_WORD = "getHotWord";
	/** 搜索*/
	public static final String GET_ALL_SEARCH = "getAllSearch";
	/**获取分类*/
	public static final String GET_SHOP_CATE_LIST = "getShopCateList";
	/**图片上传 */
	public static final String PHOTO_UPLOAD = "photoUpload";
	public static final String MY_ACTIVITY_CLICK = "myActivityClick";
	/**获取客服 */
	public static final String GET_ENT_CUSTOMER = "getEntCustomer";
	/**用户信息 */
	public static final String GET_USER_INFO_2 = "getUserInfo";
	public static final String CODE_14_0 = "14-0";
	/** 删除session*/
	public static final String DEL_SESSION = "delSession";
	public static final String GET_ACTIVITY_PRODUCTS = "getActivityProducts";
	public static final String GET_ACTIVITY_SHOPS = "getActivityShops";
}
