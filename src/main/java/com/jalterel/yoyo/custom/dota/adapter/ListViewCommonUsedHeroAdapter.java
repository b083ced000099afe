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
import com.jalterel.yoyo.custom.dota.bean.RecordCommonUsedHeroBean;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;

import java.util.List;

public class ListViewCommonUsedHeroAdapter extends BaseAdapter {
	/**
	 * Held by reference; the adapter reads from this list on every bind and never changes it.
	 */
	private List<RecordCommonUsedHeroBean> mTtCommonUsedHeroList;
	private Context mContext;
	private DisplayImageOptions mOptions;

	public ListViewCommonUsedHeroAdapter(
			List<RecordCommonUsedHeroBean> mTtCommonUsedHeroList,
			Context context) {
		this.mTtCommonUsedHeroList = mTtCommonUsedHeroList;
		mContext = context;
		mOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.showImageOnLoading(R.drawable.default_game_icon)
				.showImageForEmptyUri(R.drawable.default_game_icon)
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mTtCommonUsedHeroList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTtCommonUsedHeroList.get(position);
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
					R.layout.item_content_common_uesd_hero_listview, null);
			mHoldView = new HoldView(convertView);
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();
		}
		ImageLoader
				.getInstance()
				.displayImage(
						"file://" + mContext.getApplicationInfo().dataDir
								+ "/databases/heroicon/"
								+ mTtCommonUsedHeroList.get(position).getHid()
								+ ".png", mHoldView.ivIcon, mOptions);
		mHoldView.tvName.setText(mTtCommonUsedHeroList.get(position)
				.getHeroname());
		// The count comes from getTotal and goes into the view whose id ends in "jushu".
		mHoldView.tvUseCount
				.setText(mTtCommonUsedHeroList.get(position).getTotal());
		mHoldView.tvMvp.setText(mTtCommonUsedHeroList.get(position).getMvp());
		// The resv fields are not in numeric order: resv7 goes to pojun, resv6 to podi, resv5 to
		// fuhao, resv9 to buwang, resv10 to yinghun and resv8 to pianjiang, matched by view id.
		// Keep this mapping when editing the layout or the bean.
		mHoldView.tvPojun.setText(mTtCommonUsedHeroList.get(position)
				.getResv7());
		mHoldView.tvPodi.setText(mTtCommonUsedHeroList.get(position).getResv6());
		mHoldView.tvFuhao.setText(mTtCommonUsedHeroList.get(position)
				.getResv5());
		mHoldView.tvBuWang.setText(mTtCommonUsedHeroList.get(position)
				.getResv9());
		mHoldView.tvYingHun.setText(mTtCommonUsedHeroList.get(position)
				.getResv10());
		mHoldView.tvPianJiang.setText(mTtCommonUsedHeroList.get(position)
				.getResv8());
		mHoldView.tvScore
				.setText(mTtCommonUsedHeroList.get(position).getScore());
		return convertView;
	}

	/**
	 * Caches the row's icon and ten text views, so findViewById runs only when a row is first
	 * inflated.
	 */
	class HoldView {
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvUseCount;
		private TextView tvMvp;
		private TextView tvPojun;
		private TextView tvPodi;
		private TextView tvFuhao;
		private TextView tvBuWang;
		private TextView tvYingHun;
		private TextView tvPianJiang;
		private TextView tvScore;

		public HoldView(View v) {
			ivIcon = (ImageView) v
					.findViewById(R.id.item_common_used_hero_listview_imageview_icon);
			tvName = (TextView) v
					.findViewById(R.id.item_common_used_hero_listview_tv_name);
			// tvUseCount is bound to the view id ending in "jushu".
			tvUseCount = (TextView) v
					.findViewById(R.id.item_common_used_hero_listview_tv_jushu);
			tvMvp = (TextView) v
					.findViewById(R.id.item_common_used_hero_listview_tv_mvp);
			tvPojun = (TextView) v
					.findViewById(R.id.item_common_used_hero_listview_tv_pojun);
			tvPodi = (TextView) v
					.findViewById(R.id.item_common_used_hero_listview_tv_podi);
			tvFuhao = (TextView) v
					.findViewById(R.id.item_common_used_hero_listview_tv_fuhao);
			tvBuWang = (TextView) v
					.findViewById(R.id.item_common_used_hero_listview_tv_buwang);
			tvYingHun = (TextView) v
					.findViewById(R.id.item_common_used_hero_listview_tv_yinghun);
			tvPianJiang = (TextView) v
					.findViewById(R.id.item_common_used_hero_listview_tv_pianjiang);
			tvScore = (TextView) v
					.findViewById(R.id.item_common_used_hero_listview_tv_score);
		}
	}
}
