/*
 * Thin wrappers over the Android Log. String.valueOf turns a null message into the text "null"
 * instead of failing.
 */
package com.lanveria.model.util;

import android.util.Log;

/**
 * The SDK's log.
 */
public class LogUtil {
	private static final String TAG = "Lanveria";

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
