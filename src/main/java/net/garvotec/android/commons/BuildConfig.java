package net.garvotec.android.commons;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
