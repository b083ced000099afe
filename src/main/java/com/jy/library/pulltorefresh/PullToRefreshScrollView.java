/*
 * Supplies a ScrollViewExtend as the refreshable child of the pull-to-refresh base, built from
 * this view's layout attributes and given a fixed id from library resources.
 */
package com.jy.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.jy.library.R;

/**
 * 可下拉刷新/上拉加载的ScrollView;布局中写在它里面的唯一子视图放进内部的{@link ScrollViewExtend}
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollViewExtend> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollViewExtend createRefreshableView(Context context, AttributeSet attrs) {
		ScrollViewExtend scrollView = new ScrollViewExtend(context, attrs);
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}
}
