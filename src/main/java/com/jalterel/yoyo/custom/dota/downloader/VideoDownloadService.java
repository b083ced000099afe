/*
 * Service that turns each start Intent's "info" VideoFileInfo into a Downloader and queues it in
 * the shared DownloadManager. The Handler receives Downloader messages and rebroadcasts them
 * locally with "id", "rate" and size extras. On COMPLETE or STOP it removes the task from the
 * manager's downloading list, which frees its slot. The system calls onCreate before
 * onStartCommand, so app and downLoadManager are set before they are used; onDestroy hands
 * shutdown to the manager.
 */
package com.jalterel.yoyo.custom.dota.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.utils.FileUtils;
import com.jy.library.util.L;

public class VideoDownloadService extends Service {

	YoYoDotaApplication app;
	Object locked = new Object();
	boolean isRunning = true;
	LocalBroadcastManager mLocalBroadcastManager;
	DownloadManager downLoadManager;
	DownloadManager.LoopThread loopThread;
	public final static String ACTION_DOWNLOAD_COMPLETE = "action_download_complete";
	public final static String ACTION_DOWNLOAD_PRE = "action_download_pre";
	public final static String ACTION_DOWNLOAD_UPDATE_PROGRESS = "action_download_update_progress";

	/**
	 * Built with no argument, so it uses the Looper of the thread that creates the service, and
	 * messages are handled there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only logged; the Downloader follows this with MSG_WHAT_STOP, which frees the slot.
			case Downloader.MSG_WHAT_REMOTE_FILE_INVALID: {
				L.e("出错：" + msg.obj);
				break;
			}
			case Downloader.MSG_WHAT_PRE_DOWNLOAD: {
				VideoFileInfo fileInfo = (VideoFileInfo) msg.obj;
				Intent intent = new Intent();
				intent.setAction(ACTION_DOWNLOAD_PRE);
				intent.putExtra("id", fileInfo.getYoukuid());
				intent.putExtra("rate", fileInfo.getRate());
				mLocalBroadcastManager.sendBroadcast(intent);
				break;
			}
			case Downloader.MSG_WHAT_PROGRESS: {
				VideoFileInfo fileInfo = (VideoFileInfo) msg.obj;
				Intent intent = new Intent();
				intent.setAction(ACTION_DOWNLOAD_UPDATE_PROGRESS);
				intent.putExtra("id", fileInfo.getYoukuid());
				intent.putExtra("rate", fileInfo.getRate());
				intent.putExtra("completeSize", fileInfo.getCompleteSize());
				intent.putExtra("totalSize", fileInfo.getTotalSize());
				mLocalBroadcastManager.sendBroadcast(intent);
				L.e("已完成=" + fileInfo.getRate() + "    任务="
						+ FileUtils.getFileNameFromUrl(fileInfo.getUrl()));
				break;
			}
			case Downloader.MSG_WHAT_COMPLETE: {
				VideoFileInfo fileInfo = (VideoFileInfo) msg.obj;
				Intent intent = new Intent();
				intent.setAction(ACTION_DOWNLOAD_COMPLETE);
				intent.putExtra("id", fileInfo.getYoukuid());
				intent.putExtra("rate", fileInfo.getRate());
				mLocalBroadcastManager.sendBroadcast(intent);
				downLoadManager.removeFromDowningList(fileInfo.getYoukuid());
				break;
			}
			// For STOP, msg.obj is the youkuid String rather than a VideoFileInfo.
			case Downloader.MSG_WHAT_STOP: {
				String youkuid = (String) msg.obj;
				downLoadManager.removeFromDowningList(youkuid);
				break;
			}
			}

		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The intent can be null when the system restarts the service, and then nothing is queued.
		if (intent != null) {
			VideoFileInfo fileInfo = (VideoFileInfo) intent
					.getSerializableExtra("info");
			Downloader downloader = new Downloader(VideoDownloadService.this,
					fileInfo, app.getmFinalDb(), handler);
			downLoadManager.addToWaitList(downloader);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate()
	{
		app = (YoYoDotaApplication) getApplication();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		downLoadManager = DownloadManager.getInstance();
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound and only runs through start commands.
		return null;
	}

	@Override
	public void onDestroy() {
		downLoadManager.onDestroy();
		super.onDestroy();
	}
}
