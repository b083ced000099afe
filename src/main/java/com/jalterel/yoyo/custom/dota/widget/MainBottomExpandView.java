/*
 * Shows a focusable popup holding a divider-less ListView that opens with
 * main_bottom_expand_anim_style; setAdapter and setOnItemClickListener pass straight through to
 * that list.
 */
package com.jalterel.yoyo.custom.dota.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalterel.yoyo.custom.dota.R;

/**
 * 主页底部导航条上方展开视图
 */
public class MainBottomExpandView extends PopupWindow {

	private ListView mListView;

	public MainBottomExpandView(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		mListView = new ListView(context);
		mListView.setDivider(null);
		mListView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(mListView);

		// 设置窗口大小
		setWidth(200);
		// The width is fixed at 200 raw pixels by the call above; the height follows the list
		// content.
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// 定义动画效果
		setAnimationStyle(R.style.main_bottom_expand_anim_style);

		// 设置窗口可获取焦点
		setFocusable(true);
		// The background drawable lets this focusable popup close on an outside touch or the back
		// key.
		setBackgroundDrawable(context.getResources().getDrawable(android.R.color.darker_gray));
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}
}
