/*
 * Resolves resource names to ids in the calling context's own package with
 * Resources.getIdentifier, and loads drawables by name through that id.
 */
package com.jy.chatroomsdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 按名字查找应用的资源(表情图片等)。
 */
public class ResManager {

	/**
	 * @return 资源 id, 没有该名字时为 0
	 */
	public static int getIdentifier(Context context, String name, String defType) {
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	/**
	 * 没有该名字的图片时抛出 Resources.NotFoundException
	 */
	public static Drawable getDrawable(Context context, String name) {
		return context.getResources().getDrawable(getIdentifier(context, name, "drawable"));
	}
}
