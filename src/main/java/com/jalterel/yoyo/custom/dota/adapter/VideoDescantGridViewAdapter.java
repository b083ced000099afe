/*
 * Feeds a grid with one cell per descant bean, showing its image and name in the same cell layout
 * the collect grid uses. The constructor keeps the caller's list without copying and builds one
 * shared image option set. getView recycles cells through a Holder stored in the view tag. Changes
 * to the list show only after notifyDataSetChanged.
 */
package com.jalterel.yoyo.custom.dota.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.bean.DescantListBean;
import com.jalterel.yoyo.custom.dota.utils.ImageUtils;
import com.jy.library.imageloader.core.DisplayImageOptions;

import java.util.List;

public class VideoDescantGridViewAdapter extends BaseAdapter {
	List<DescantListBean.DescantBean> types;
	Context context;
	DisplayImageOptions mOptions;

	public VideoDescantGridViewAdapter(Context ctx,
			List<DescantListBean.DescantBean> datas) {
		types = datas;
		context = ctx;
		// Shared by all cells: memory and disc caching, the default icon while loading or for an
		// empty URI, and RGB_565, which uses half the bytes per pixel of ARGB_8888.
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().showImageOnLoading(R.drawable.default_game_icon)
				.showImageForEmptyUri(R.drawable.default_game_icon)
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public DescantListBean.DescantBean getItem(int postion) {
		return types.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup arg2) {
		Holder mHolder = null;
		// Only a fresh inflation creates a Holder; reused cells get theirs back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_content_video_gridview,
					null);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		
		
		// Every bind sets both image and name, so a recycled cell never keeps the previous item's
		// content.
		ImageUtils.displayImage(context, getItem(postion).getImage(),
				mHolder.icon, mOptions);

		
		
	 
		mHolder.name.setText(getItem(postion).getName());
		return convertView;
	}

	public class Holder {
		ImageView icon;
		TextView name;

		public Holder(View itemview) {
			icon = (ImageView) itemview.findViewById(R.id.item_video_grid_icon);
			name = (TextView) itemview.findViewById(R.id.item_video_grid_name);
		}
	}
}
