/*
 * Feeds a grid with one cell per collect-type bean, each cell showing an image and the category
 * name. The constructor keeps the caller's list by reference, stores a flag and builds one shared
 * image option set. getView then reuses cell views through a Holder kept in each view's tag, and
 * uses the flag to pick which image field to load. Because the list is read in place, the caller
 * must call notifyDataSetChanged after changing it.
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
import com.jalterel.yoyo.custom.dota.bean.CollectTypeListBean;
import com.jalterel.yoyo.custom.dota.utils.ImageUtils;
import com.jy.library.imageloader.core.DisplayImageOptions;

import java.util.List;

public class VideoCollectGridViewAdapter extends BaseAdapter {
	List<CollectTypeListBean.CollectTypeBean> types;
	Context context;
	DisplayImageOptions mOptions;
	private boolean isDota2;

	public VideoCollectGridViewAdapter(Context ctx,
			List<CollectTypeListBean.CollectTypeBean> datas,
			boolean isDota2) {
		types = datas;
		context = ctx;
		this.isDota2 = isDota2;
		// Built once and reused for every cell. Images are cached in memory and on disc, and the
		// default icon shows while loading and for an empty URI. RGB_565 decodes at two bytes per
		// pixel with no alpha.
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
	public CollectTypeListBean.CollectTypeBean getItem(int postion) {
		return types.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		// The position itself serves as the id, so ids shift when items are inserted or removed
		// before it.
		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup arg2) {
		Holder mHolder = null;
		// A null convertView means no recycled cell is available, so a new one is inflated and its
		// Holder is stored as the tag. A recycled cell already carries its Holder, so findViewById
		// runs once per cell view.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_content_video_gridview,
					null);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		
		// The flag fixed at construction selects getImg2 when true and getImg otherwise.
		if (isDota2) {
			ImageUtils.displayImage(context, getItem(postion).getImg2(),
					mHolder.icon, mOptions);
		} else {
			ImageUtils.displayImage(context, getItem(postion).getImg(),
					mHolder.icon, mOptions);
		}
		mHolder.name.setText(getItem(postion).getCat_name());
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
