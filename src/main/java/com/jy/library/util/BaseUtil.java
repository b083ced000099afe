/*
 * Small view and value helpers: one returns the root view an Activity placed in its content frame,
 * and two hold mutable int pairs that default to zero.
 */
package com.jy.library.util;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class BaseUtil {

	/**
	 * 获取Activity的正文内容
	 * @param ac
	 * @return
	 */
	public static View getContentView(Activity ac) {
		// The content FrameLayout holds the view passed to setContentView as child 0; getChildAt
		// returns null if nothing has been set.
		return ((FrameLayout) ac.getWindow().getDecorView()
				.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * 封装一个坐标点
	 * 
	 */
	public static class Position {
		public int x;
		public int y;

		public Position(int _x, int _y) {
			this.x = _x;
			this.y = _y;
		}
		
		public Position(){
			this.x = 0;
			this.y = 0;
		}
	}

	/**
	 * 封装一个大小
	 * 
	 */
	public static class Size {
		public int width;
		public int height;

		@Override
		public String toString() {
			return "Size [width=" + width + ", height=" + height + "]";
		}

		public Size(int _width, int _height) {
			this.width = _width;
			this.height = _height;
		}
		
		public Size(){
			this.width = 0;
			this.height = 0;
		}
	}

}
