package com.velraria.onlylove;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
