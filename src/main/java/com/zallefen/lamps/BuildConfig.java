package com.zallefen.lamps;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
