/*
 * Names the app's tab modules by string key and holds one request code; keys compare
 * case-sensitively, so tabLog's capitalised "Log" must be matched exactly.
 */
package com.mirovio.f2b.b;

/**
 * 所有模块定义
 */
public class ModuleNames {

    public static final String tabHome   = "home"; // 首页
    public static final String tabJs     = "js"; //js
    public static final String tabVideo   = "video"; //video
    public static final String tabLog    = "Log"; // log
    public static final String tabTemp   = "temp"; // temp
    public static final String tabCommon = "common"; //common
    public static final String tabChat   = "chat"; //chat

    public static final int requestCodeSelect = 257;
}
