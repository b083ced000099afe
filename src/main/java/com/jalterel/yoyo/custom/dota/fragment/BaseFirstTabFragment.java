/*
 * Base for first-tab fragments: it inherits the shared top bar and loading frame, and gives empty
 * page-select, page-unselect, resume and pause hooks for subclasses to override.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import com.jalterel.yoyo.custom.dota.ViewPageChangeListener;

/**
 * 按钮一的Fragment的基类
 */
public abstract class BaseFirstTabFragment extends BaseFragment implements ViewPageChangeListener {
	protected boolean isFromOnDestroyView = false;

	@Override
	public void onPageSelect() {
	}

	@Override
	public void onPageUnselect() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}
}
