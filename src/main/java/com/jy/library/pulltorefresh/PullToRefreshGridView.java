/*
 * Supplies a GridView as the refreshable child of the pull-to-refresh base; it is built from this
 * view's own layout attributes, so grid settings written on this view reach the inner grid.
 */
package com.jy.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.jy.library.R;

/**
 * 可下拉刷新/上拉加载的GridView,网格的布局属性(如numColumns)取自本视图的布局属性
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new GridView(context, attrs);
		gv.setId(R.id.gridview);
		return gv;
	}
}
