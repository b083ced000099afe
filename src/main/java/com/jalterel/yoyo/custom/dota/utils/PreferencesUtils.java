/*
 * Static wrappers, each passing its arguments unchanged to the library class of the same name, so
 * values written here and through the library land in one store. Only string reads and boolean
 * reads and writes are offered; there is no string write.
 */
package com.jalterel.yoyo.custom.dota.utils;

import android.content.Context;

/**
 * 应用的设置读写，与 com.jy.library.util.PreferencesUtils 用同一个文件（直接转给它）。
 */
public class PreferencesUtils {

	/** 读取字符串，没有时返回 null */
	public static String getString(Context context, String key) {
		return com.jy.library.util.PreferencesUtils.getString(context, key);
	}

	/** 读取字符串，没有时返回 defaultValue */
	public static String getString(Context context, String key, String defaultValue) {
		return com.jy.library.util.PreferencesUtils.getString(context, key, defaultValue);
	}

	/** 读取布尔值，没有时返回 false */
	public static boolean getBoolean(Context context, String key) {
		return com.jy.library.util.PreferencesUtils.getBoolean(context, key);
	}

	/** 读取布尔值，没有时返回 defaultValue */
	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return com.jy.library.util.PreferencesUtils.getBoolean(context, key, defaultValue);
	}

	/** 保存布尔值 */
	public static void putBoolean(Context context, String key, boolean value) {
		com.jy.library.util.PreferencesUtils.putBoolean(context, key, value);
	}
}
