/*
 * Adds no behaviour; the two constructors just pass through to the platform Gallery.
 */
package com.jalterel.yoyo.custom.dota.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 轮播图{@link CarouselView}使用的Gallery
 */
@SuppressWarnings("deprecation")
public class CustomGallery extends Gallery {

	public CustomGallery(Context context) {
		super(context);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
