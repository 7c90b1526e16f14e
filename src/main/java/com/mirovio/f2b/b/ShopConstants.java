/*
 * Holds shop tab keys, a page size of 50 and four filter codes given as the strings "1" to "4".
 */
package com.mirovio.f2b.b;

/**
 * <p/> Tab常量
 */
public class ShopConstants {
    public static final String shopHomeTab = "shop_home"; // 首页
    public static final String shopSearchTab = "shop_seach"; // 搜索
    public static final int pageSize = 50; //当前页显示条数
    public static final String shopFilterOne = "1";
    public static final String shopFilterTwo = "2";
    public static final String shopFilterThree = "3";
    public static final String shopFilterFour = "4";
}
