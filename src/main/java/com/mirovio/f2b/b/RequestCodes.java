/*
 * Numbers each request type from a base of 10000 so callbacks can tell responses apart by
 * requestCode.
 */
package com.mirovio.f2b.b;

public class RequestCodes {

	public static final int requestCodeLogin 			=   1000 * 10;	//登录
	public static final int requestCodeRegister 		=   1000 * 10 + 1; //注册
	public static final int requestCodeLogout 			=   1000 * 10 + 2; //注销
	public static final int requestCodeOrderList    	= 	1000 * 10 + 4;// 订单列表
	public static final int requestCodeAddressList   	= 	1000 * 10 + 5;//地址列表
	public static final int requestCodeCart 			=   1000 * 10 + 6;// 购物车列表
	public static final int requestCodeShopIndex		=	1000 * 10 + 7;//商业页面

	/**
	 * Not a request code but a page size that shares this class with them.
	 */
	public static final int requestPageSize = 8;                           //默认每页数量

	public static final int requestCodeProfile = 1000 * 10 + 9;// 账号
	
	/**
	 * Equals 10013; offsets 3, 8 and 10 to 12 are unused, so new codes must avoid the values
	 * already taken.
	 */
	public static final int requestCodeScan 	= 1000 * 10 + 13;	//扫描
	public static final int requestCodeChat 	= 1000 * 10 + 14;	//聊天

	public static final int requestCodeUpload   = 1000 * 10 + 15;   //上传文件

	public static final int requestCodeRefresh  = 1000 * 10 + 16;   //刷新页面

	public static final int requestCodeExit  = 1000 * 10 + 17;   //退出购物车

}
