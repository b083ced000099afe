/*
 * Fills a grid with one square hero icon per linked hero. Cells are inflated once, sized from
 * iconSize and reused through a HoldView tag. Unlike the goods grid, the bitmap comes straight
 * from UIUtil.getBitmap on a path under "/databases/heroicon/" instead of going through
 * ImageLoader. Each bind also writes the icon path built from UIHelper.getHeroiconDir to the log.
 * setIconSize only affects cells inflated after the call.
 */
package com.jalterel.yoyo.custom.dota.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.UIHelper;
import com.jalterel.yoyo.custom.dota.bean.HeroLinkItemBean;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.util.BaseUtil;
import com.jy.library.util.DensityUtil;
import com.jy.library.util.L;
import com.jy.library.util.UIUtil;

import java.util.List;

public class GridViewHeroLinkAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference; changes the caller makes to this list appear in the grid after the
	 * adapter is refreshed.
	 */
	private List<HeroLinkItemBean> mHeroLinkItemList;
	private BaseUtil.Size iconSize;
	private DisplayImageOptions mOptions;

	public GridViewHeroLinkAdapter(Context context,
			List<HeroLinkItemBean> mHeroLinkItemList) {
		this.mContext = context;
		this.mHeroLinkItemList = mHeroLinkItemList;
		// The default cell size is 28dp by 28dp, converted to pixels for the device density.
		iconSize = new BaseUtil.Size(DensityUtil.dp2px(mContext, 28.0F),
				DensityUtil.dp2px(mContext, 28.0F));
		mOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.showImageOnLoading(R.drawable.default_game_icon)
				.showImageForEmptyUri(R.drawable.default_game_icon)
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 确定Grid 列表项的大小
	 */
	public void setIconSize(BaseUtil.Size iconSize) {
		this.iconSize = iconSize;
	}

	@Override
	public int getCount() {
		return mHeroLinkItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHeroLinkItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView mHoldView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_content_icon_gridview, null);
			// The view is inflated without a parent, so explicit AbsListView params are needed for
			// the grid to give it iconSize.
			convertView.setLayoutParams(new AbsListView.LayoutParams(iconSize.width, iconSize.height));
			mHoldView = new HoldView(convertView);
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();
		}
		// The relative path is built from the hero id, so hid 7 becomes
		// "/databases/heroicon/7.png"; the bitmap is set in place, inside getView.
		mHoldView.mImageViewIcon.setImageBitmap(UIUtil.getBitmap(mContext,
				"/databases/heroicon/" + mHeroLinkItemList.get(position).getHid()
						+ ".png", null));
		// The log runs at error level on every bind, once for each visible cell as the grid
		// scrolls.
		L.e(
				"dss",
				"image_path = " + UIHelper.getHeroiconDir(mContext)
						+ mHeroLinkItemList.get(position).getHid() + ".png");
		return convertView;
	}

	class HoldView {

		private ImageView mImageViewIcon;

		public HoldView(View v) {
			mImageViewIcon = (ImageView) v
					.findViewById(R.id.item_content_icon_gridview_imageview_icon);
		}
	}
}
