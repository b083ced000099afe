/*
 * Supplies a grid with one icon cell per goods entry, drawing each icon from the goods icon
 * directory plus the entry's gid and ".png". A cell is inflated only when the grid offers no view
 * to reuse; it is then sized from iconSize and gets a HoldView tag, so later binds reuse the
 * cached ImageView. The shared DisplayImageOptions show the default icon while loading or for an
 * empty URI, cache in memory and on disc, and decode as RGB_565. setIconSize only changes cells
 * inflated after it is called, because reused cells keep their existing layout params.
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
import com.jalterel.yoyo.custom.dota.bean.GoodsSimpleItemBean;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.util.BaseUtil;
import com.jy.library.util.DensityUtil;

import java.util.List;

public class GridViewGoodsSimpleAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Kept by reference, not copied, so the caller's later edits to this list change what the grid
	 * shows.
	 */
	private List<GoodsSimpleItemBean> mGoodsCombineItemList ;
	private BaseUtil.Size iconSize;
	private DisplayImageOptions mOptions;
	public GridViewGoodsSimpleAdapter(Context context,List<GoodsSimpleItemBean> articleCombineItemList){
		this.mContext = context;
		mGoodsCombineItemList = articleCombineItemList;
		// The default cell is 28dp square, converted to pixels for the current screen.
		iconSize = new BaseUtil.Size(DensityUtil.dp2px(mContext, 28.0F),DensityUtil.dp2px(mContext, 28.0F));
		 // RGB_565 stores two bytes per pixel, half the memory of ARGB_8888, and has no alpha
		 // channel.
		 mOptions = new DisplayImageOptions.Builder()
         .cacheInMemory()
         .showImageOnLoading(R.drawable.default_game_icon)
         .showImageForEmptyUri(R.drawable.default_game_icon)
         .cacheOnDisc()
         .bitmapConfig(Bitmap.Config.RGB_565)
         .build();
	}
	/** 
	 * 确定Grid 列表项的大小
	*/
	public void setIconSize(BaseUtil.Size iconSize) {
		this.iconSize = iconSize;
	}

	@Override
	public int getCount() {
		return mGoodsCombineItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGoodsCombineItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the goods entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView mHoldView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(
					mContext).inflate(R.layout.item_content_icon_gridview, null);
			// The view is inflated with a null parent, so it has no layout params of its own; the
			// grid needs AbsListView params to size the cell.
			convertView.setLayoutParams(new AbsListView.LayoutParams(iconSize.width, iconSize.height));
			mHoldView = new HoldView(convertView);
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();
		}
		// A gid of 101, for example, loads the goods icon directory followed by "101.png".
		ImageLoader.getInstance().displayImage(UIHelper.getGoodsiconDir(mContext)+mGoodsCombineItemList.get(position).getGid()+".png", 
				mHoldView.mImageViewIcon,mOptions);
		return convertView;
	}

	class HoldView {

		private ImageView mImageViewIcon;

		public HoldView(View v) {
			mImageViewIcon = (ImageView) v.findViewById(R.id.item_content_icon_gridview_imageview_icon);
		}
	}
	
	
	
	

}
