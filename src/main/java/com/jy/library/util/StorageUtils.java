/*
 * Picks a cache directory: the app's external cache when storage is mounted and write permission
 * is granted, else the internal cache, else a "cache" folder under the data directory.
 */
package com.jy.library.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * 缓存目录
 */
public class StorageUtils {

	private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

	/** 外部存储可写时返回应用的外部缓存目录，否则返回内部缓存目录 */
	public static File getCacheDirectory(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
			dir = context.getExternalCacheDir();
		}
		// An external directory that is missing and cannot be created also falls back to the
		// internal cache.
		if (dir == null || (!dir.exists() && !dir.mkdirs())) {
			dir = context.getCacheDir();
		}
		if (dir == null) {
			dir = new File(context.getApplicationInfo().dataDir, "cache");
			dir.mkdirs();
		}
		return dir;
	}
}
