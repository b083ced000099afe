/*
 * Binds downloaded VideoFileInfo entries to list rows that show the title, play time, formatted
 * total file size and a thumbnail. In normal mode each row shows a play icon. When the caller sets
 * isMutipleChoiceMode, a checkbox replaces it, and rows whose positions are in selectedPositionSet
 * show as checked. Rows are recycled through a HoldView kept in each view's tag.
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
import com.jy.library.util.FileOperation;

import java.util.HashSet;
import java.util.List;

public class ListViewLoadedVideoAdapter extends BaseAdapter {
	/**
	 * Filled and cleared by the caller; entries are list positions, so they point at different
	 * videos once the backing list is reordered or shortened.
	 */
	public HashSet<Integer> selectedPositionSet = new HashSet<Integer>();
	public boolean isMutipleChoiceMode = false;
	private Context mContext;
	/**
	 * Assigned by reference and read live by getCount and getView, so changes need
	 * notifyDataSetChanged to show.
	 */
	private List<VideoFileInfo> mLoadedVideoFileInfoList;
	private DisplayImageOptions mOptions;

	public ListViewLoadedVideoAdapter(List<VideoFileInfo> mLoadedVideoFileInfoList, Context context) {
		this.mLoadedVideoFileInfoList = mLoadedVideoFileInfoList;
		mContext = context;
		// Memory and disc caching, default_game_icon while loading or for an empty URI, and
		// RGB_565 decoding at two bytes per pixel.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory().showImageOnLoading(R.drawable.default_game_icon)
				.showImageForEmptyUri(R.drawable.default_game_icon)
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mLoadedVideoFileInfoList.size();
	}

	@Override
	public VideoFileInfo getItem(int position) {
		return mLoadedVideoFileInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView mHoldView = null;
		if (convertView == null) {
			// Inflated only when no recycled row is offered; the holder in the tag saves repeated
			// findViewById calls on later binds.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_content_loaded_vedio_listview, null);
			mHoldView = new HoldView(convertView);
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();
		}
		mHoldView.mTextViewName.setText(mLoadedVideoFileInfoList.get(position).getTitle());
		mHoldView.mTextViewLength.setText(mLoadedVideoFileInfoList.get(position).getTotalPlayTime());
		// The byte count from getTotalSize is turned into a readable size string by FileOperation
		// before display.
		mHoldView.mTextViewSize.setText(FileOperation.getFormetFileSize(mLoadedVideoFileInfoList.get(position)
				.getTotalSize()));
		ImageLoader.getInstance().displayImage(mLoadedVideoFileInfoList.get(position).getImg(),
				mHoldView.mImageViewIcon, mOptions);
		// Both visibilities are set every time because a recycled row may still show the other
		// mode.
		if (isMutipleChoiceMode) {
			mHoldView.mCheckBox.setVisibility(View.VISIBLE);
			mHoldView.mImageViewPlayIcon.setVisibility(View.GONE);
		} else {
			mHoldView.mCheckBox.setVisibility(View.GONE);
			mHoldView.mImageViewPlayIcon.setVisibility(View.VISIBLE);
		}
		// The checked state is always reset so a recycled row cannot keep a previous position's
		// check.
		if (selectedPositionSet.contains(position)) {
			mHoldView.mCheckBox.setChecked(true);
		} else {
			mHoldView.mCheckBox.setChecked(false);
		}
		return convertView;
	}

	class HoldView {
		private ImageView mImageViewIcon;
		private TextView mTextViewName;
		private TextView mTextViewLength;
		private TextView mTextViewSize;
		private CheckBox mCheckBox;
		private ImageView mImageViewPlayIcon;

		public HoldView(View v) {
			mImageViewIcon = (ImageView) v.findViewById(R.id.item_loaded_vedio_listview_imageview_icon);
			mTextViewName = (TextView) v.findViewById(R.id.item_loaded_vedio_listview_textview_name);
			mTextViewLength = (TextView) v.findViewById(R.id.item_loaded_vedio_listview_textview_length);
			mTextViewSize = (TextView) v.findViewById(R.id.item_loaded_vedio_listview_textview_size);
			mCheckBox = (CheckBox) v.findViewById(R.id.item_loaded_vedio_listview_checkbox);
			mImageViewPlayIcon = (ImageView) v.findViewById(R.id.item_loaded_vedio_listview_playicon);
		}
	}
}
