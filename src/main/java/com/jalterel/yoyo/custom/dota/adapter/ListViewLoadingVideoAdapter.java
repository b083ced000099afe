/*
 * Binds in-progress or paused video downloads to list rows. Each row shows the title, a
 * completed-of-total size line, a thumbnail, a round progress bar and a status label with an icon.
 * The status is not stored on the item. Each bind asks the DownloadManager singleton, keyed by the
 * item's Youku id, so a row shows the manager's state as of its last getView and the list must be
 * refreshed for status changes to appear. As in the other video lists, the public multiple-choice
 * flag and position set swap the download icon for a checkbox and drive its checked state.
 */
package com.jalterel.yoyo.custom.dota.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.downloader.DownloadManager;
import com.jalterel.yoyo.custom.dota.downloader.VideoFileInfo;
import com.jalterel.yoyo.custom.dota.widget.RoundProgressBar;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.util.FileOperation;

import java.util.HashSet;
import java.util.List;

public class ListViewLoadingVideoAdapter extends BaseAdapter {
	public HashSet<Integer> selectedPositionSet = new HashSet<Integer>();
	public boolean isMutipleChoiceMode = false;
	private Context mContext;
	/**
	 * Assigned by reference and read live, so the owner must call notifyDataSetChanged after
	 * adding or removing downloads.
	 */
	private List<VideoFileInfo> mLoadingVideoFileInfoList;
	private DisplayImageOptions mOptions;

	public ListViewLoadingVideoAdapter(List<VideoFileInfo> mLoadingVideoFileInfoList, Context context) {
		this.mLoadingVideoFileInfoList = mLoadingVideoFileInfoList;
		mContext = context;
		mOptions = new DisplayImageOptions.Builder().cacheInMemory().showImageOnLoading(R.drawable.default_game_icon)
				.showImageForEmptyUri(R.drawable.default_game_icon)
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mLoadingVideoFileInfoList.size();
	}

	@Override
	public VideoFileInfo getItem(int position) {
		return mLoadingVideoFileInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView mHoldView = null;
		if (convertView == null) {
			// Inflated only when no recycled row is offered; later binds reuse the holder from the
			// tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_content_loading_vedio_listview, null);
			mHoldView = new HoldView(convertView);
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();
		}
		mHoldView.mTextViewName.setText(mLoadingVideoFileInfoList.get(position).getTitle());
		// cache_video_size_size takes two arguments, completed size first and total size second,
		// each made readable by FileOperation.getFormetFileSize.
		mHoldView.mTextViewSizeSize.setText(String.format(
				mContext.getResources().getString(R.string.cache_video_size_size),
				FileOperation.getFormetFileSize(mLoadingVideoFileInfoList.get(position).getCompleteSize()),
				FileOperation.getFormetFileSize(mLoadingVideoFileInfoList.get(position).getTotalSize())));
		ImageLoader.getInstance().displayImage(mLoadingVideoFileInfoList.get(position).getImg(),
				mHoldView.mImageViewIcon, mOptions);
		// getRate is passed to the bar unchanged, so the value must already be on the scale
		// RoundProgressBar expects.
		mHoldView.mProgressBar.setProgress(mLoadingVideoFileInfoList.get(position).getRate());
		// Both visibilities are set on every bind because a recycled row may carry the other
		// mode's state.
		if (isMutipleChoiceMode) {
			mHoldView.mCheckBox.setVisibility(View.VISIBLE);
			mHoldView.mDownloadIcon.setVisibility(View.GONE);
		} else {
			mHoldView.mCheckBox.setVisibility(View.GONE);
			mHoldView.mDownloadIcon.setVisibility(View.VISIBLE);
		}
		// The checkbox is always reset so a recycled row does not keep another position's check.
		if (selectedPositionSet.contains(position)) {
			mHoldView.mCheckBox.setChecked(true);
		} else {
			mHoldView.mCheckBox.setChecked(false);
		}

		// Downloading is checked before waiting, so an id the manager reports as both shows as
		// downloading. Any id that is neither downloading nor waiting falls to the paused label
		// and the suspend icon.
		if (DownloadManager.getInstance().isDownloading(mLoadingVideoFileInfoList.get(position).getYoukuid())) {
			mHoldView.mTextViewStatus.setText("正在下载");
			// The status icon is set as the view background, not as its image content.
			mHoldView.mDownloadStatusIcon.setBackgroundResource(R.drawable.ic_video_download);
		} else if (DownloadManager.getInstance().isWaiting(mLoadingVideoFileInfoList.get(position).getYoukuid())) {
			mHoldView.mTextViewStatus.setText("等待下载");
			mHoldView.mDownloadStatusIcon.setBackgroundResource(R.drawable.ic_video_wait);
		} else {
			mHoldView.mTextViewStatus.setText("暂停下载");
			mHoldView.mDownloadStatusIcon.setBackgroundResource(R.drawable.ic_video_suspend);
		}
		return convertView;
	}

	/**
	 * Caches the findViewById results for one inflated download row.
	 */
	class HoldView {
		private ImageView mImageViewIcon;
		private TextView mTextViewName;
		private TextView mTextViewSizeSize;
		private TextView mTextViewStatus;
		private CheckBox mCheckBox;
		private ImageView mDownloadStatusIcon;
		private RoundProgressBar mProgressBar;
		private FrameLayout mDownloadIcon;

		public HoldView(View v) {
			mImageViewIcon = (ImageView) v.findViewById(R.id.item_loading_vedio_listview_imageview_icon);
			mTextViewName = (TextView) v.findViewById(R.id.item_loading_vedio_listview_textview_name);
			mTextViewSizeSize = (TextView) v.findViewById(R.id.item_loading_vedio_listview_textview_size_size);
			mTextViewStatus = (TextView) v.findViewById(R.id.item_loading_vedio_listview_textview_status);
			mCheckBox = (CheckBox) v.findViewById(R.id.item_loading_vedio_listview_checkbox);
			mDownloadStatusIcon = (ImageView) v.findViewById(R.id.item_loaded_vedio_listview_playicon);
			mProgressBar = (RoundProgressBar) v.findViewById(R.id.item_loading_vedio_listview_progressbar);
			mDownloadIcon = (FrameLayout) v.findViewById(R.id.item_loading_vedio_listview_fl_download_icon);
		}
	}
}
