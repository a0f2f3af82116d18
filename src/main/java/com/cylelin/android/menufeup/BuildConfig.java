package com.cylelin.android.menufeup;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
