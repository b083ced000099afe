/*
 * Binds goods to list rows that show an icon, the trimmed name, the trimmed sum price and an
 * optional middle grid of related goods. Three lists are read at the same position. The goods list
 * sets the row count, and the advance or combine list supplies the grid, so both must hold at
 * least as many entries as the goods list. showMid, hideMid and showAdvance only set flags that
 * getView reads, so they affect rows bound afterwards, typically after notifyDataSetChanged.
 */
package com.jalterel.yoyo.custom.dota.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.UIHelper;
import com.jalterel.yoyo.custom.dota.bean.GoodsBean;
import com.jalterel.yoyo.custom.dota.bean.GoodsSimpleItemBean;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ListViewGoodsAdapter extends BaseAdapter {
	private List<GoodsBean> mGoodsList;
	private List<ArrayList<GoodsSimpleItemBean>> mArticleCombineList;
	private List<ArrayList<GoodsSimpleItemBean>> mGoodsAdvanceList;
	private Context mContext;
	private DisplayImageOptions mOptions;
	/**
	 * Both flags start true, so by default the middle grid is shown and filled from the advance
	 * list.
	 */
	private boolean isDisplayMid = true;
	private boolean isDisplayAdvance = true;

	/**
	 * true: 中间网格显示进阶列表; false: 显示合成列表
	 */
	public void showAdvance(boolean display) {
		isDisplayAdvance = display;
	}

	public void showMid() {
		isDisplayMid = true;
	}

	public void hideMid() {
		isDisplayMid = false;
	}

	public ListViewGoodsAdapter(List<GoodsBean> mArticleList, List<ArrayList<GoodsSimpleItemBean>> mArticleCombineList,
			List<ArrayList<GoodsSimpleItemBean>> mGoodsAdvanceList, Context context) {
		mGoodsList = mArticleList;
		this.mArticleCombineList = mArticleCombineList;
		this.mGoodsAdvanceList = mGoodsAdvanceList;
		mContext = context;
		mOptions = new DisplayImageOptions.Builder().cacheInMemory().showImageOnLoading(R.drawable.default_game_icon)
				.showImageForEmptyUri(R.drawable.default_game_icon)
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// Only the goods list sets the count; the other two lists are indexed by the same
		// positions.
		return mGoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView mHoldView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_content_goods_listview, null);
			mHoldView = new HoldView(convertView);
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();
		}
		// Locks on the goods list so the bounds check and the reads below see one consistent size,
		// as long as code that changes the list locks on the same object.
		synchronized (mGoodsList) {
			// A position outside the list leaves the row, possibly a recycled one, showing
			// whatever it showed before.
			if (position >= 0 && position < mGoodsList.size()) {
				// The icon is a .png file named after the goods id, inside the directory given by
				// UIHelper.getGoodsiconDir.
				ImageLoader.getInstance().displayImage(
						UIHelper.getGoodsiconDir(mContext) + mGoodsList.get(position).getGid() + ".png",
						mHoldView.mImageViewIcon, mOptions);
				mHoldView.mTextViewName.setText(mGoodsList.get(position).getName().trim());
				mHoldView.mTextViewPrice.setText(mGoodsList.get(position).getSumprice().trim());
				if (isDisplayMid) {
					mHoldView.mMidLL.setVisibility(View.VISIBLE);
					// A new grid adapter is built on every bind, so a recycled row's grid always
					// matches the current position and the current flag.
					GridViewGoodsSimpleAdapter adapter = null;
					if (isDisplayAdvance) {
						adapter = new GridViewGoodsSimpleAdapter(mContext, mGoodsAdvanceList.get(position));
					} else {
						adapter = new GridViewGoodsSimpleAdapter(mContext, mArticleCombineList.get(position));
					}
					mHoldView.mGridViewCombine.setAdapter(adapter);
					// Turning off focus, enabled state and clicks on the nested grid keeps it from
					// taking focus and touches meant for the enclosing list row.
					mHoldView.mGridViewCombine.setFocusable(false);
					mHoldView.mGridViewCombine.setEnabled(false);
					mHoldView.mGridViewCombine.setClickable(false);
				} else {
					mHoldView.mMidLL.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	class HoldView {
		private ImageView mImageViewIcon;
		private TextView mTextViewName;
		private TextView mTextViewPrice;
		private GridView mGridViewCombine;
		private LinearLayout mMidLL;

		public HoldView(View v) {
			mImageViewIcon = (ImageView) v.findViewById(R.id.item_article_listview_content_imageview_icon);
			mTextViewName = (TextView) v.findViewById(R.id.item_article_listview_content_tv_name);
			mTextViewPrice = (TextView) v.findViewById(R.id.item_article_listview_content_tv_price);
			mGridViewCombine = (GridView) v.findViewById(R.id.item_article_listview_content_gridview_combine);
			mMidLL = (LinearLayout) v.findViewById(R.id.item_article_listview_content_mid_ll);
		}
	}
}
