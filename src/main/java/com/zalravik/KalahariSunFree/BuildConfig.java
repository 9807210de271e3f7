package com.zalravik.KalahariSunFree;

// Wrapper for environment-dependent constants.

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
