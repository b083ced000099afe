/*
 * One flag controls both swipe gestures and page-change animation, and setScrollable can switch it
 * at any time.
 */
package com.jalterel.yoyo.custom.dota.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止滑动的ViewPager:不可滚动时不响应手势,切换页面也不带滚动动画.
 */
public class CustomViewPager extends ViewPager {

	private boolean isScrollable = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.isScrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false while disabled leaves touches to the child views and drops swipes.
		return isScrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isScrollable && super.onTouchEvent(ev);
	}

	@Override
	public void setCurrentItem(int item) {
		// The flag doubles as smoothScroll, so while disabled the page jumps with no animation.
		super.setCurrentItem(item, isScrollable);
	}
}
