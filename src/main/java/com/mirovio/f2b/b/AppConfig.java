/*
 * Holds app-wide values: the system id and version that UrlPaths appends to request URLs, mutable
 * channel fields and two type codes.
 */
package com.mirovio.f2b.b;

/**
 * app 宏观配置
 */
public class AppConfig {
	public static final String sysId            = "ns";
	public static final String appVersion       = "6.0.0";
	public static       String channelValue     = "";
	public static       String channelKey       = "CHANNEL";
	public static int typeGoods = 1;
	public static int typeStore = 2;

	public static final String locationAction = "location_action";
	public static final String finishAction = "finish";
}
