/*
 * Converts dp values to pixels using the display density of the context's resources.
 */
package com.jy.library.util;

import android.content.Context;

/**
 * 屏幕密度换算
 */
public class DensityUtil {

	/** dp 换算为像素，四舍五入 */
	public static int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
