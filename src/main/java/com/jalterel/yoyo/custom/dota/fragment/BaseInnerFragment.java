/*
 * Gives inner fragments the same content, loading and reload frame as the outer base class, but
 * without a top bar. onCreateView inflates the inner layout and binds the three areas. It then
 * calls the subclass initView(LayoutInflater), which adds its own view with addToContentView. A
 * tap on the reload view calls loadData, and the show methods choose which area is visible.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalterel.yoyo.custom.dota.OnBackKeyDownListener;
import com.jalterel.yoyo.custom.dota.R;

/**
 * 内层Fragment基类:定义统一的内容区域、加载视图和重新加载视图
 */
public abstract class BaseInnerFragment extends Fragment implements OnBackKeyDownListener {
	private FrameLayout mContentLayout;
	private View mLoadingView;
	private View mReloadView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base_inner, null);// 1-设置fragment的layout
		// Binding comes first because the subclass hook may call addToContentView, which needs
		// mContentLayout to be set.
		initView(view);
		initView(inflater);
		return view;
	}

	private void initView(View parent) {
		mContentLayout = (FrameLayout) parent.findViewById(R.id.base_inner_content_layout);
		mLoadingView = parent.findViewById(R.id.base_inner_loading_view);
		mReloadView = parent.findViewById(R.id.base_inner_reload_view);

		mReloadView.setOnClickListener(onClickListener);
	}

	protected abstract void initView(LayoutInflater inflater);

	/**
	 * Runs again on every tap of the reload view.
	 */
	protected abstract void loadData();

	/**
	 * 添加到内容显示区域
	 * 
	 * @param view
	 */
	protected void addToContentView(View view) {
		mContentLayout.addView(view);
	}

	/**
	 * 显示内容部分
	 */
	protected void showContentView() {
		// After any show method, exactly one of the three areas stays visible.
		mContentLayout.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mReloadView.setVisibility(View.GONE);
	}

	/**
	 * 显示正在加载动画
	 */
	protected void showLoadingView() {
		mContentLayout.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		mReloadView.setVisibility(View.GONE);
	}

	/**
	 * 显示点击重新加载
	 */
	protected void showReloadView() {
		mContentLayout.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mReloadView.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the reload view has this listener, so any other id falls through to the
			// default.
			case R.id.base_inner_reload_view:
				loadData();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 页面跳转
	 * 
	 * @param targetClass
	 */
	protected void startActivity(Class targetClass) {
		Intent intent = new Intent(getActivity(), targetClass);
		getActivity().startActivity(intent);
	}

	protected void startActivity(Class targetClass, Bundle bundle) {
		Intent intent = new Intent(getActivity(), targetClass);
		// Extras are added only when a bundle is given.
		if (null != bundle)
			intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	/**
	 * 用于当前fragment中接收到onBackKeyDown后的操作
	 */
	@Override
	public void onBackKeyDown() {
		// Does nothing when the fragment is not attached to an activity.
		if (null != getActivity()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setTitle(R.string.dialog_exit_title);

			dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming finishes the host activity; the cancel button only closes the
					// dialog.
					getActivity().finish();
				}
			});

			dialog.setNegativeButton(android.R.string.cancel, null);
			dialog.show();
		}
	}
}
