/*
 * Header or footer view for the pull-to-refresh container. It inflates one layout and picks the
 * top or bottom label set once. PullToRefreshBase's setState then switches it between the pull,
 * release and refreshing looks by calling pullToRefresh, releaseToRefresh, refreshing and reset.
 */
package com.jy.library.pulltorefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jy.library.R;

/**
 * 下拉刷新的头部(或上拉加载的底部):指示图、进度圈和提示文字.
 */
class LoadingLayout extends FrameLayout {

	private final ImageView mHeaderImage;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;

	private final CharSequence mPullLabel;
	private final CharSequence mReleaseLabel;
	private final CharSequence mRefreshingLabel;

	/**
	 * @param fromEnd true为列表底部的上拉加载
	 */
	LoadingLayout(Context context, boolean fromEnd) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
		mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);

		if (fromEnd) {
			mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
		} else {
			mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		}
		// Starts in the reset look, with the pull label showing and no spinner.
		reset();
	}

	void setTextColor(ColorStateList color) {
		if (color != null) {
			mHeaderText.setTextColor(color);
		}
	}

	/** @param scale 拉出的距离与头部高度之比 */
	void onPull(float scale) {
		// Clamps the scale to 0..1 and maps it to image levels 0..10000: 0.5 gives 5000, 1.7 gives
		// 10000 and -0.2 gives 0.
		mHeaderImage.setImageLevel((int) (Math.min(1f, Math.max(0f, scale)) * 10000));
	}

	void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
	}

	void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
	}

	void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		// INVISIBLE keeps the image's space in the layout while the spinner shows; reset makes the
		// image visible again and hides the spinner with GONE.
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderImage.setImageLevel(0);
		mHeaderProgress.setVisibility(View.GONE);
	}
}
