/*
 * Supplies a ListView as the refreshable child of the pull-to-refresh base, built from this view's
 * layout attributes, and lets callers stack more header views onto it.
 */
package com.jy.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 可下拉刷新/上拉加载的ListView.内部列表自带一个空的头部视图(位置0),
 * 所以列表项的点击位置从1开始.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		// An empty, non-selectable header goes in first, so adapter items start at list position 1
		// and headers added later sit after it.
		lv.addHeaderView(new FrameLayout(context), null, false);
		return lv;
	}

	/** 在内部列表的头部视图之后再加一个头部视图,须在setAdapter之前调用 */
	public void addHeaderView(View v) {
		getRefreshableView().addHeaderView(v);
	}
}
