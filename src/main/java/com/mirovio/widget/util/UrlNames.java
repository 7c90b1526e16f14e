package com.mirovio.widget.util;

/**
 * File names for cache entries: any string, "" included, maps to a safe name of fixed length.
 */
public class UrlNames {

    public static String toFileName(String url) {
        return KeyDigest.digest(url);
    }
}
