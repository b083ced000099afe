/*
 * Builds a common fragment frame (a top bar, a content area, a loading view and a reload view) and
 * lets subclasses fill it. onCreateView inflates the frame and binds the shared views. Only then
 * does it call the subclass initView(LayoutInflater), so subclasses can use the top-bar fields and
 * addToContentView there. One click listener sends the left button, the right button and the
 * reload view to the abstract hooks. The show methods switch which area is visible, and the back
 * key asks before it finishes the host activity.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.IFragmentCallback;
import com.jalterel.yoyo.custom.dota.OnBackKeyDownListener;
import com.jalterel.yoyo.custom.dota.R;

/**
 * Fragment基类:定义统一的顶部栏、内容区域、加载视图和重新加载视图
 */
public abstract class BaseFragment extends Fragment implements OnBackKeyDownListener, IFragmentCallback {
	protected TextView mCenterText;
	protected Button mLeftBtn;
	protected Button mRightBtn;

	private RelativeLayout mTopbar;
	private FrameLayout mContentLayout;
	private View mLoadingView;
	private View mReloadView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base, null);// 1-设置fragment的layout
		// Binding must run before the subclass hook, because that hook reads mCenterText, mLeftBtn
		// and the content layout.
		initView(view);
		initView(inflater);
		return view;
	}

	private void initView(View parent) {
		mLeftBtn = (Button) parent.findViewById(R.id.topbar_left_btn);
		mRightBtn = (Button) parent.findViewById(R.id.topbar_right_btn);
		mCenterText = (TextView) parent.findViewById(R.id.topbar_center_text);
		mTopbar = (RelativeLayout) parent.findViewById(R.id.topbar_base_rl);
		mContentLayout = (FrameLayout) parent.findViewById(R.id.base_content_layout);
		mLoadingView = parent.findViewById(R.id.base_loading_view);
		mReloadView = parent.findViewById(R.id.base_reload_view);

		mLeftBtn.setOnClickListener(onClickListener);
		mRightBtn.setOnClickListener(onClickListener);
		mReloadView.setOnClickListener(onClickListener);
	}

	protected abstract void initView(LayoutInflater inflater);// 2-抽象方法

	/**
	 * This is also called each time the reload view is clicked, so it may run several times while
	 * the fragment lives.
	 */
	protected abstract void loadData();// 3-抽象方法

	protected abstract void onLeftBtnClick();// 4-抽象方法

	protected abstract void onRightBtnClick();// 5-抽象方法

	/**
	 * 隐藏顶部条
	 */
	protected void hideTopBar() {
		mTopbar.setVisibility(View.GONE);
	}

	/**
	 * 顶部条显示
	 */
	protected void showTopBar() {
		mTopbar.setVisibility(View.VISIBLE);
	}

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
		// Each of the three show methods leaves exactly one of content, loading and reload
		// visible. For example, after a failed load call showReloadView; a tap on the reload view
		// then calls loadData.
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

	/**
	 * Both top-bar buttons and the reload view share this listener, and the view id picks the
	 * hook. Any other id is ignored.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topbar_left_btn:
				onLeftBtnClick();
				break;

			case R.id.topbar_right_btn:
				onRightBtnClick();
				break;

			case R.id.base_reload_view:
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
		// The fragment must be attached, since the host activity both builds the intent and starts
		// it.
		Intent intent = new Intent(getActivity(), targetClass);
		getActivity().startActivity(intent);
	}

	protected void startActivity(Class targetClass, Bundle bundle) {
		Intent intent = new Intent(getActivity(), targetClass);
		// A null bundle starts the activity with no extras.
		if (null != bundle)
			intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	/**
	 * 用于当前fragment中接收到onBackKeyDown后的操作
	 */
	@Override
	public void onBackKeyDown() {
		// When the fragment is detached there is no activity to build a dialog on, so the back
		// press shows nothing.
		if (null != getActivity()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setTitle(R.string.dialog_exit_title);

			dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// OK closes the whole host activity, not just this fragment; cancel only
					// dismisses the dialog.
					getActivity().finish();
				}
			});

			dialog.setNegativeButton(android.R.string.cancel, null);
			dialog.show();
		}
	}
}
