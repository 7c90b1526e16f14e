package com.mirovio.widget.util;

import android.util.Base64;

/**
 * Base64 without line breaks, so the text fits in a JavaScript string or a request field.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
