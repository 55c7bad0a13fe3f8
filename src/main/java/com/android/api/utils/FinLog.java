/*
 * Static wrappers that pass a tag, a message and an optional throwable straight to
 * android.util.Log.
 */
package com.android.api.utils;

import android.util.Log;

/**
 * Logging helper that writes to android.util.Log.
 */
public class FinLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

}
