/*
 * Lists the string keys under which settings and session data are stored through SpHelper; the
 * cookie key is shared by CookieStringRequest and GsonRequest, which save and read the session
 * cookie under it.
 */
package com.mirovio.f2b.b;

public class PrefKeys {
    public static final String settingPrefer = "setting_prefer";  //系统主键

    public static final String settingScannerSound  = "setting_scanner_sound";  //扫码键

    public static final String settingScannerVibrate  = "setting_scanner_vibrate";

    public static final String settingAutomaticVideo  = "setting_automatic_video";   //播放视频

    public static final String settingPushDnd  = "setting_push_dnd"; //消息免打扰

    public static final String settingMsgSound  = "setting_msg_sound";  //消息键

    public static final String settingMsgVibrate  = "setting_msg_vibrate";

    public static final String settingMsgTime  = "setting_msg_time";

    /**
     * Read by both request classes when building headers and written when a response carries
     * Set-Cookie; only the part before the first semicolon is stored.
     */
    public static final String cookie = "cookie";   // cookie

    public static final String userInfo = "UserInfo";  //用户

    public static final String shopcarNumber = "shopcar_number";  //商品数量

    public static final String isGuide   =  "isGuide";  //导览

    public static final String startImageUrl   =  "startImageURL";  //启动图片地址

    public static final String latitude   =  "latitude";  //纬度

    public static final String longitude   =  "longitude";  //经度

    public static final String address   =  "address";  //地址

    //更新时间
    public static final String updateDate = "update.date";
    public static final String isDeclare = "isDeclare";
    public static final String lastAnimationDate = "last_animation_date"; // 最后动画日期

}
