package com.seldavo.sungeiwang;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
