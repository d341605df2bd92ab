package com.jaltarex;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
