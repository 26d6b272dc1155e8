package com.soldevo.locale.platform;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
