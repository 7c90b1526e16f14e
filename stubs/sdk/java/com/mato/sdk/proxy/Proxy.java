// Stand-in for the mato network proxy SDK: a no-op, all traffic goes out directly.
package com.mato.sdk.proxy;

import android.content.Context;

public class Proxy {

    public static void supportWebview(Context context) {
    }

    public static void start(Context context) {
    }
}
