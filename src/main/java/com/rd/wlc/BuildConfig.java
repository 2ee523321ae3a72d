package com.rd.wlc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
