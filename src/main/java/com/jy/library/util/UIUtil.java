/*
 * Decodes an image file whose path is appended directly to the app data directory, so the argument
 * must begin with '/'.
 */
package com.jy.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 界面工具
 */
public class UIUtil {

	/** 读取应用数据目录下的图片，如 "/databases/heroicon/1.png"；文件不存在时返回 null */
	public static Bitmap getBitmap(Context context, String pathUnderDataDir, BitmapFactory.Options options) {
		String path = context.getApplicationInfo().dataDir + pathUnderDataDir;
		return BitmapFactory.decodeFile(path, options);
	}
}
