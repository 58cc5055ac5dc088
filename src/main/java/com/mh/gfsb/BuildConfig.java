package com.mh.gfsb;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
