package com.sysabex.common;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
