/*
 * Wraps android.util.Log. Messages pass through String.valueOf, so null or non-string values still
 * print, and e(msg) uses a fixed tag.
 */
package com.jy.library.util;

import android.util.Log;

/**
 * 日志工具
 */
public class L {

	private static final String TAG = "yoyo";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
