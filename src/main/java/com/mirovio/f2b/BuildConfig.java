package com.mirovio.f2b;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
