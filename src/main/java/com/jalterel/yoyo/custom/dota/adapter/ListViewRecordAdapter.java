package com.jalterel.yoyo.custom.dota.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.bean.RecordOverollInfoBean;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.util.JYMath;
import com.jy.library.util.L;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class ListViewRecordAdapter extends BaseAdapter {
	public HashSet<Integer> selectedPositionSet = new HashSet<Integer>();
	public boolean isMutipleChoiceMode = false;
	private Context mContext;
	/**
	 * Assigned by reference and read live, so the owner must call notifyDataSetChanged after
	 * changing it.
	 */
	private List<RecordOverollInfoBean> mRecordTianTiInfoList;
	private DisplayImageOptions mOptions;

	public ListViewRecordAdapter(List<RecordOverollInfoBean> recordTianTiInfoList, Context context) {
		mRecordTianTiInfoList = recordTianTiInfoList;
		mContext = context;
		mOptions = new DisplayImageOptions.Builder().cacheInMemory().showImageOnLoading(R.drawable.default_game_icon)
				.showImageForEmptyUri(R.drawable.default_game_icon)
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mRecordTianTiInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean, so callers fetch beans from their own
		// list.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_content_record_listview, null);
			mHoldView = new HoldView(convertView);
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();
		}
		mHoldView.mTextViewName.setText(mRecordTianTiInfoList.get(position).getId());
		// Each format resource takes one string argument, so the numbers are converted with
		// String.valueOf before formatting.
		mHoldView.mTextViewInings.setText(String.format(mContext.getString(R.string.record_search_innings),
				String.valueOf(mRecordTianTiInfoList.get(position).getTotal())));
		mHoldView.mTextViewWinSum.setText(String.format(mContext.getString(R.string.record_search_win_num),
				String.valueOf(mRecordTianTiInfoList.get(position).getWin())));
		mHoldView.mTextViewWinPercent.setText(String.format(mContext.getString(R.string.record_search_win_percent),
				String.valueOf(mRecordTianTiInfoList.get(position).getP_Win())));
		mHoldView.mTextViewScore.setText(String.valueOf(mRecordTianTiInfoList.get(position).getGameScore()));
		ImageLoader.getInstance().displayImage(
				"file://" + getUriFromId(mRecordTianTiInfoList.get(position).getId()), mHoldView.mImageViewIcon,
				mOptions);
		// Visibility and checked state are both set on every bind so recycled rows do not keep an
		// earlier position's checkbox.
		if (isMutipleChoiceMode) {
			mHoldView.cb.setVisibility(View.VISIBLE);
		} else {
			mHoldView.cb.setVisibility(View.GONE);
		}
		if (selectedPositionSet.contains(position)) {
			mHoldView.cb.setChecked(true);
		} else {
			mHoldView.cb.setChecked(false);
		}
		return convertView;
	}

	class HoldView {
		private ImageView mImageViewIcon;
		private TextView mTextViewName;
		private TextView mTextViewInings;
		private TextView mTextViewWinSum;
		private TextView mTextViewWinPercent;
		private TextView mTextViewScore;
		private CheckBox cb;

		public HoldView(View v) {
			mImageViewIcon = (ImageView) v.findViewById(R.id.item_record_listview_content_imageview_icon);
			mTextViewName = (TextView) v.findViewById(R.id.item_record_listview_content_tv_name);
			mTextViewInings = (TextView) v.findViewById(R.id.item_record_listview_content_tv_inings);
			mTextViewWinSum = (TextView) v.findViewById(R.id.item_record_listview_content_tv_win_sum);
			mTextViewWinPercent = (TextView) v.findViewById(R.id.item_record_listview_content_tv_win_percent);
			mTextViewScore = (TextView) v.findViewById(R.id.item_record_listview_content_tv_score);
			cb = (CheckBox) v.findViewById(R.id.item_record_listview_content_widget_checkbox);
		}
	}

	/**
	 * 根据 id 的 MD5 末四位选取一个存在的英雄头像文件路径
	 */
	private String getUriFromId(String id) {
		// Hashing the id makes the chosen avatar depend only on the id, so a given id gets the
		// same icon every time while the same files exist.
		String md5 = JYMath.Md5(id);
		// The last four hex digits give a value from 0 to 65535. For example, 00ff gives 255, so
		// first is 255 % 135 = 120, the search starts at 121.png, wraps from 134.png to 0.png and
		// ends at 120.png.
		Integer num = Integer.parseInt(md5.substring(md5.length() - 4, md5.length()), 16);
		L.e("dss", "Integer.parseInt(md5.substring(md5.length() - 4, md5.length()), 16) = " + num);
		// first marks where one full cycle over the 135 indexes ends, which stops the loop once
		// every file has been tried.
		final int first = num % 135;
		do {
			// Reducing num mod 135 on the first step keeps the large parsed value out of the path.
			num = (num + 1) % 135;
			L.e("dss", "num = " + num);
			// The path is built inside the app's own data directory, under databases/heroicon.
			String imgPath = mContext.getApplicationInfo().dataDir + "/databases/heroicon/" + num + ".png";
			L.e("dss", "imgPath = " + imgPath);
			// Each of 0.png to 134.png is tried once, the first index last.
			if (new File(imgPath).exists()) {
				return imgPath;
			}
		} while (num != first);
		// 没有头像文件（如数据被清除），显示默认图
		return null;
	}
}
