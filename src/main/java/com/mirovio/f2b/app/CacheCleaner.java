/*
 * Clears the FileStore named "temp", then logs the user out through UserSession, in one static
 * call.
 */
package com.mirovio.f2b.app;

import android.content.Context;

import com.mirovio.f2b.utils.UserSession;
import com.mirovio.f2b.utils.cache.FileStore;

/**
 * 清除缓存
 */
public class CacheCleaner {

    public static void clearCache(Context context) {
        FileStore store = new FileStore("temp");
        store.clear();
        UserSession.logout(context);
    }
}
