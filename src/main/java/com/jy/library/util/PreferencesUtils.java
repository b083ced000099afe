/*
 * Reads and writes strings and booleans in one private SharedPreferences file named by
 * PREFERENCE_NAME. Every call fetches the file again through the given context, and each put is
 * saved with commit.
 */
package com.jy.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写。应用里的 dota.utils.PreferencesUtils 也读写同一个文件。
 */
public class PreferencesUtils {

	/** 所有设置与登录信息共用的文件名 */
	public static final String PREFERENCE_NAME = "yoyo_dota_preferences";

	/**
	 * Each call goes through the context, so any Context of the same app reaches the same file.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/** 读取字符串，没有时返回 null */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	/** 读取字符串，没有时返回 defaultValue */
	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	/** 保存字符串 */
	public static void putString(Context context, String key, String value) {
		// commit writes synchronously on the calling thread and its boolean result is ignored, so
		// a failed write goes unreported.
		getPreferences(context).edit().putString(key, value).commit();
	}

	/** 读取布尔值，没有时返回 false */
	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	/** 读取布尔值，没有时返回 defaultValue */
	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	/** 保存布尔值 */
	public static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
