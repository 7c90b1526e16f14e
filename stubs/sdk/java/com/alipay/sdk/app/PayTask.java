// Stand-in for the Alipay SDK's PayTask, a billing stand-in: no payment happens, so pay() answers
// unpaid, "resultStatus={4000};memo={...};result={}" (the payment failed, a status the page is
// told of). Only a test's own call to setResultStatus makes it answer another status (e.g. 6001
// cancelled); for 9000 or 8000 the result echoes the order string.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile String resultStatus = "4000";

    public PayTask(Activity activity) {
    }

    /** For tests only: the status that pay() answers from now on. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public String pay(String orderInfo) {
        String status = resultStatus;
        boolean paid = "9000".equals(status) || "8000".equals(status);
        return "resultStatus={" + status + "};memo={" + (paid ? "" : "未进行支付")
                + "};result={" + (paid ? orderInfo : "") + "}";
    }
}
