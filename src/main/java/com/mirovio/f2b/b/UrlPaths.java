/*
 * Collects server path fragments and local asset pages, and appends query parameters to URLs.
 * appendKeyParam adds only the unique id, while appendCommonParams adds the device id, unique id,
 * app version and system id; both read the ids from the F2BApplication behind the given Context.
 */
package com.mirovio.f2b.b;

import android.content.Context;
import android.text.TextUtils;

import com.mirovio.f2b.app.F2BApplication;

import java.net.URLEncoder;

/**
 * 所有请求路径拼装在这里处理
 */
public class UrlPaths {

	public static final String noPayOrderPath 	= "/mirovio/rest/order/getNoPay";//待付款订单
	public static final String noSendOrderPath 	= "/mirovio/rest/order/getNoSend";//待发货订单
	public static final String noOverOrderPath 	= "/mirovio/rest/order/getNoOver";//待收货订单
	public static final String refundingOrderPath 	= "/mirovio/rest/order/getRefunding";//已退换货订单
	public static final String allOrderPath 	= "/mirovio/rest/order/getAll";//全部订单
	public static final String homeMessagePath 	= "/mirovio/rest/home/message";//首页基本消息
	public static final String addressListPath 	= "/mirovio/rest/address/list";//列表地址
	public static final String leaguerDataPath 	= "/mirovio/rest/leaguer/leaguerdata";//会员资料
	public static final String protocolPath 	= "/mirovio/protocol.jsp";//协议页面
	public static final String backPasswordPath 	= "/mirovio/rest/leaguer/toGetBackPasswd";//找回密码
	public static final String shopIndexPath 	= 	"/shop/toShopIndex";//商铺首页
	public static final String shopCartListPath = 	"/mirovio/rest/shopcart/list";//购物车
	public static final String aboutNsPath = "/mirovio/about/about_ns.html";//关于页面
	public static final String errorPagePath = "file:///android_asset/error.html";// 打开网页出错时显示的本地页面
	public static final String homeBzPagePath = "file:///android_asset/home/360bz.html";//首页保障服务
	public static final String scanHelpPagePath = "file:///android_asset/home/scan_help.html";// 扫一扫帮助页面
	public static final String serviceGuaranteePath = "/mirovio/rest/product/serviceGuarantee";//售后保障信息
    /**
     * Unlike the other paths it holds a host and path with no scheme or leading slash.
     */
    public static final String ccbPayPath = "ibsbjstar.ccb.com.cn/app/B2CMain";//网上银行
	/**
	 * 为url追加key参数
     */
	public static String appendKeyParam(Context context, String url) {
		StringBuffer sb = new StringBuffer(url);

		if (url != null && url.indexOf("?") > 0) {
			sb.append("&key=");
		} else {
			sb.append("?key=");
		}
		sb.append(((F2BApplication) context.getApplicationContext()).getUniqueId());

		return sb.toString();
	}

	/**
	 * 为url追加通用参数
	 */
	public static String appendCommonParams(Context context, String url) {

		if (!TextUtils.isEmpty(url) && url.indexOf("file://") < 0) {
			StringBuffer sb = new StringBuffer(url);

			if (url.indexOf("?") > 0) {
				sb.append("&imei=");
			} else {
				sb.append("?imei=");
			}

			// The device id is URL-encoded but the unique id is not; xt is always 1, and version
			// and sysid come from AppConfig.
			url = sb.append(URLEncoder.encode(((F2BApplication) context.getApplicationContext()).resolveDeviceId()))
					.append("&key=").append(((F2BApplication) context.getApplicationContext()).getUniqueId())
					.append("&version=").append(AppConfig.appVersion)
					.append("&xt=1")
					.append("&sysid=").append(AppConfig.sysId).toString();
		}

		return url;
	}
}
