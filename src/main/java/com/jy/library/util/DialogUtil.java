/*
 * A Dialog that loads a layout and sizes its window from the screen width. The width is a fraction
 * of the screen, and the height keeps the w:h ratio given by the caller.
 */
package com.jy.library.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义对话框
 * 
 */
public class DialogUtil extends Dialog {

	public DialogUtil(Context context, int theme, int layoutId, float w, float h,
			float scale) {
		super(context, theme);

		setContentView(layoutId); // 设置你定义的dialog的样式
		// The context must be an Activity, or this cast throws.
		Display d = ((Activity) context).getWindowManager()
				.getDefaultDisplay(); // 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);

		Window dialogWindow = getWindow();
		int screenWidth = dm.widthPixels;
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = (int) (screenWidth * scale);
		// For example, a 1080-pixel screen with scale 0.8 gives a width of 864, and w=4, h=3 then
		// gives a height of 648.
		p.height = (int) (p.width * h / w);
		p.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(p);
	}
}
