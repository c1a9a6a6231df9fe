package com.peltebex.bulliontrackerlite;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
