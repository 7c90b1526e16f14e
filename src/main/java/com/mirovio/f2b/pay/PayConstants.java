/*
 * Shared constants for the payment flow: result status strings, integer request codes, the success
 * response code, two command names and a few other codes.
 */
package com.mirovio.f2b.pay;

public class PayConstants {
    /**
     * The result values are strings, so compare them with equals rather than ==.
     */
    public static final String RESULT_SUCCESS = "0";

    public static final String RESULT_FAIL = "1";

    public static final String RESULT_UNKNOWN = "2";

    /**
     * 请求拉起银联支付界面
     */
    public static final int REQUEST_PAY = 0x03E9;

    public static final int REQUEST_LOGIN = 0x07D1;
    /**
     * 响应码
     */
    public static final String RESP_OK_CODE = "0000";
    /**
     * 调用银联手机支付 CMD
     */
    public static final String CMD_PAY_PLUGIN = "cmd_pay_plugin";
    /**
     * 请求银联用户中心  CMD
     */
    public static final String CMD_USER_PLUGIN = "cmd_user_plugin";
    public static final String CODE_14 = "14";
    public static final String CODE_13 = "13";
    public static final String CODE_43 = "43";

    public static final int SPECIAL_CODE = 88888;
}
