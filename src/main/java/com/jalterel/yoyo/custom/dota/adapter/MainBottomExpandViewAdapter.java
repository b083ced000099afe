/*
 * Builds the rows of a menu from two parallel arrays: the text at a position and the drawable at
 * the same position, shown to the left of the text.
 */
package com.jalterel.yoyo.custom.dota.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.R;

/**
 * 主界面底部第一个页签展开菜单的适配器：每行一个文字，左边是同一位置的小图标。
 */
public class MainBottomExpandViewAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mTexts;
	private int[] mIcons;

	public MainBottomExpandViewAdapter(Context context, String[] texts, int[] icons) {
		mContext = context;
		mTexts = texts;
		mIcons = icons;
	}

	@Override
	public int getCount() {
		// The row count comes from the texts, so icons needs at least as many entries or getView
		// fails with an index error.
		return mTexts.length;
	}

	@Override
	public String getItem(int position) {
		return mTexts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_content_main_bottom_expand_listview, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.bottom_expand_item_text_tv);
		textView.setText(mTexts[position]);
		// Icon on the left only; 0 means no drawable, so an icon entry of 0 shows text alone.
		textView.setCompoundDrawablesWithIntrinsicBounds(mIcons[position], 0, 0, 0);
		return convertView;
	}
}
