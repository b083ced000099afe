/*
 * Fills the hero grid from a list of HeroBean, one cell per hero, with the icon loaded from a
 * local file and the name as text. Cells are recycled through a view holder stored as the view
 * tag, and one set of image options is shared by all cells.
 */
package com.jalterel.yoyo.custom.dota.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.bean.HeroBean;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;

import java.util.List;

/**
 * 英雄列表的网格：头像（databases/heroicon/<hid>.png）和名字。
 */
public class HeroGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<HeroBean> mHeroes;
	private DisplayImageOptions mOptions;

	public HeroGridViewAdapter(Context context, List<HeroBean> heroes) {
		mContext = context;
		mHeroes = heroes;
		// Icons are cached in memory, the default icon shows while loading or for an empty URI,
		// and RGB_565 stores two bytes per pixel instead of four.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.showImageOnLoading(R.drawable.default_game_icon)
				.showImageForEmptyUri(R.drawable.default_game_icon)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mHeroes.size();
	}

	@Override
	public HeroBean getItem(int position) {
		return mHeroes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// A new cell gets a fresh holder; a recycled cell reuses the one kept in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_content_hero_gridview, parent, false);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		HeroBean hero = mHeroes.get(position);
		// The icon path is built from the app's data directory and the hero id; hid 12 gives
		// ".../databases/heroicon/12.png", so that file must already exist there.
		ImageLoader.getInstance().displayImage(
				"file://" + mContext.getApplicationInfo().dataDir
						+ "/databases/heroicon/" + hero.getHid() + ".png",
				holdView.ivIcon, mOptions);
		holdView.tvName.setText(hero.getName());
		return convertView;
	}

	/**
	 * Caches the two view lookups so a recycled cell skips findViewById.
	 */
	class HoldView {
		private ImageView ivIcon;
		private TextView tvName;

		public HoldView(View v) {
			ivIcon = (ImageView) v.findViewById(R.id.item_content_hero_icon);
			tvName = (TextView) v.findViewById(R.id.item_content_hero_name);
		}
	}
}
