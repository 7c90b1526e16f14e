package com.mirovio.widget.util;

import com.mirovio.f2b.app.F2BApplication;

/**
 * Root of the app's file caches: the application's cache directory, which is the external
 * Android/data/&lt;package&gt;/cache when it could be made and the internal cache otherwise.
 */
public class StorageUtils {

    /**
     * No trailing separator.
     */
    public static String getCacheRoot() {
        return F2BApplication.getInstance().getCacheDir().getAbsolutePath();
    }
}
