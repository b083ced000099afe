/*
 * Defines a broadcast receiver for downloads, keyed by two action names: one for a finished
 * download and one for a progress update.
 */
package com.jalterel.yoyo.custom.dota.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalterel.yoyo.custom.dota.adapter.VideoListViewAdapter;

public class DownLoadReceiver extends BroadcastReceiver {

	VideoListViewAdapter adapter;

	/**
	 * Senders and filters must use these exact strings for a broadcast to reach this receiver.
	 */
	public final static String ACTION_DOWNLOAD_COMPLETE = "action_download_complete";
	public final static String ACTION_DOWNLOAD_UPDATE_PROGRESS = "action_download_update_progress";

	public DownLoadReceiver(VideoListViewAdapter adapter) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
