/*
 * Shows either the placeholder image from options or the image at uri loaded through ImageLoader,
 * depending on the "load_img" preference.
 */
package com.jalterel.yoyo.custom.dota.utils;

import android.content.Context;
import android.widget.ImageView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;

public class ImageUtils {
	
	/**
	 * 根据无图模式显示图片
	 * @param uri 图片的地址
	 * @param imageView 显示图片的控件
	 * @param options 显示图片的配置参数
	 */
	public static void displayImage(Context context, String uri, ImageView imageView, DisplayImageOptions options) {
		boolean imgMode = PreferencesUtils.getBoolean(context, "load_img");
		// When this preference is true, nothing is loaded from uri.
		if (imgMode) {
			imageView.setImageResource(options.getImageResForEmptyUri());
		} else {
			ImageLoader.getInstance().displayImage(uri, imageView, options);
		}
	}
}
