/*
 * Decides on each touch gesture whether the scroll view may intercept it. Movement is summed on
 * both axes from ACTION_DOWN, and once horizontal travel exceeds vertical travel the events are
 * left to the children.
 */
package com.jy.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只拦截以竖直方向为主的拖动的ScrollView,横向拖动留给子视图(如横向滑动的列表、图片).
 */
public class ScrollViewExtend extends ScrollView {

	/**
	 * Absolute travel summed since the last ACTION_DOWN, plus the previous pointer position; all
	 * four are reset on each down.
	 */
	private float xDistance, yDistance, xLast, yLast;

	public ScrollViewExtend(Context context) {
		super(context);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			// Ties go to the ScrollView: after moves totalling 5 px sideways and 8 px down, 5 < 8,
			// so the normal intercept logic runs.
			if (xDistance > yDistance) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
