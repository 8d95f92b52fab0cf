package com.activeandroid.test;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
