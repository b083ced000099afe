/*
 * Binds a list of favorite VideoFileInfo entries to list rows, each showing title, total play time
 * and a thumbnail loaded through ImageLoader. Callers drive selection through the two public
 * fields. Setting isMutipleChoiceMode swaps the play icon for a checkbox, and selectedPositionSet
 * holds the checked row positions, which getView reads on every bind. Rows are recycled with a
 * HoldView kept in each view's tag.
 */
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
import com.jalterel.yoyo.custom.dota.downloader.VideoFileInfo;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.List;

public class ListViewFavoriteVideoAdapter extends BaseAdapter {
	/**
	 * Holds positions in the backing list, not items, so removing or reordering entries changes
	 * which rows getView shows as checked.
	 */
	public HashSet<Integer> selectedPositionSet = new HashSet<Integer>();
	public boolean isMutipleChoiceMode = false;
	private Context mContext;
	/**
	 * Assigned by reference and read live by getCount and getView, so the owner must call
	 * notifyDataSetChanged after changing the list.
	 */
	private List<VideoFileInfo> mFavoriteVideoFileInfoList;
	private DisplayImageOptions mOptions;

	public ListViewFavoriteVideoAdapter(List<VideoFileInfo> favoriteVideoFileInfoList, Context context) {
		mFavoriteVideoFileInfoList = favoriteVideoFileInfoList;
		mContext = context;
		// Thumbnails are cached in memory and on disc, default_game_icon is shown while loading or
		// for an empty URI, and RGB_565 decodes at two bytes per pixel instead of four.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory().showImageOnLoading(R.drawable.default_game_icon)
				.showImageForEmptyUri(R.drawable.default_game_icon)
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mFavoriteVideoFileInfoList.size();
	}

	@Override
	public VideoFileInfo getItem(int position) {
		return mFavoriteVideoFileInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView mHoldView = null;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// lookups are cached once in the tag; recycled rows reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_content_favorite_vedio_listview, null);
			mHoldView = new HoldView(convertView);
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();
		}
		mHoldView.mTextViewName.setText(mFavoriteVideoFileInfoList.get(position).getTitle());
		mHoldView.mTextViewLength.setText(mFavoriteVideoFileInfoList.get(position).getTotalPlayTime());
		ImageLoader.getInstance().displayImage(mFavoriteVideoFileInfoList.get(position).getImg(),
				mHoldView.mImageViewIcon, mOptions);
		// Both visibilities are set on every bind because a recycled row may still carry the other
		// mode's state.
		if (isMutipleChoiceMode) {
			mHoldView.mCheckBox.setVisibility(View.VISIBLE);
			mHoldView.mImageViewPlayIcon.setVisibility(View.GONE);
		} else {
			mHoldView.mCheckBox.setVisibility(View.GONE);
			mHoldView.mImageViewPlayIcon.setVisibility(View.VISIBLE);
		}
		// The checkbox is always set one way or the other, so a recycled row does not keep the
		// check of the position it showed before.
		if (selectedPositionSet.contains(position)) {
			mHoldView.mCheckBox.setChecked(true);
		} else {
			mHoldView.mCheckBox.setChecked(false);
		}
		return convertView;
	}

	/**
	 * Caches the findViewById results for one inflated row.
	 */
	class HoldView {
		private ImageView mImageViewIcon;
		private TextView mTextViewName;
		private TextView mTextViewLength;
		private TextView mTextViewSize;
		private CheckBox mCheckBox;
		private ImageView mImageViewPlayIcon;

		public HoldView(View v) {
			mImageViewIcon = (ImageView) v.findViewById(R.id.item_favorite_vedio_listview_imageview_icon);
			mTextViewName = (TextView) v.findViewById(R.id.item_favorite_vedio_listview_textview_name);
			mTextViewLength = (TextView) v.findViewById(R.id.item_favorite_vedio_listview_textview_length);
			mTextViewSize = (TextView) v.findViewById(R.id.item_favorite_vedio_listview_textview_size);
			mCheckBox = (CheckBox) v.findViewById(R.id.item_favorite_vedio_listview_checkbox);
			mImageViewPlayIcon = (ImageView) v.findViewById(R.id.item_favorite_vedio_listview_playicon);
		}
	}
}
