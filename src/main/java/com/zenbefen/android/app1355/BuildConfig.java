package com.zenbefen.android.app1355;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
