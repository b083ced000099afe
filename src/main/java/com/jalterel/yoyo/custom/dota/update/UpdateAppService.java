/*
 * Downloads an APK from the URL in the start intent into the app's private files directory,
 * showing a progress notification that becomes a tap-to-install prompt when the download finishes.
 * onStartCommand reads the URL, derives the file name and directory, posts the notification at 0%
 * and starts a background thread. That thread runs downloadUpdateFile, which streams the response
 * to disk and updates the shared notification builder as the percentage rises. It then sends
 * exactly one done or abort message to updateHandler, which rewrites the notification for that
 * outcome and stops the service. The thread and handler both read url, fileName, updateDir and the
 * notification objects, so onStartCommand must set them before the thread starts.
 */
package com.jalterel.yoyo.custom.dota.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateAppService extends Service {

	/**
	 * 安装包下载地址
	 */
	private String url = null;

	/**
	 * 下载安装通知
	 */
	private NotificationManager updateNotificationManager = null;
	/**
	 * All notify calls use the same id, so each progress or result update replaces this one
	 * notification rather than adding another.
	 */
	private NotificationCompat.Builder updateNotification = null;

	private String appName = null;

	/**
	 * 下载包保存路径
	 */
	private String fileName = null;
	private String updateDir = null;

	/**
	 * 创建通知栏
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 服务被系统重启时 intent 可能为空
		url = intent != null ? intent.getStringExtra("url") : null;
		appName = this.getApplication().getResources().getText(R.string.app_name).toString();
		if (url != null) {
			// Takes everything after the last slash, e.g. "files/app/yoyo.apk" gives "yoyo.apk"; a
			// URL with no slash is used whole.
			fileName = url.substring(url.lastIndexOf("/") + 1);
			// The completion handler combines this directory with fileName to point the install
			// intent at the file that openFileOutput wrote.
			updateDir = Environment.getDataDirectory() + "/data/" + getPackageName() + "/files/";
			updateNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			updateNotification = new NotificationCompat.Builder(this)
									.setSmallIcon(R.drawable.ic_launcher)
									.setTicker(getString(R.string.updating)+appName)
									.setContentTitle(getString(R.string.updating)+appName)
									.setContentText("0%");
			updateNotification.setProgress(100, 0, false);
			updateNotificationManager.notify(R.drawable.ic_launcher, updateNotification.build());
			new Thread(new updateRunnable()).start();
		}
		// The base implementation returns a sticky mode, so the system may restart the service
		// with a null intent; the null check above covers that case.
		return super.onStartCommand(intent, 0, 0);
	}

	/**
	 * 下载线程
	 */
	private class updateRunnable implements Runnable {
		/**
		 * Obtained once per runnable; run sends it exactly once, after setting what to the
		 * outcome.
		 */
		Message message = updateHandler.obtainMessage();

		@Override
		public void run() {
			// 下载完成
			message.what = HttpConfig.APK_DOWNLOAD_DONE;
			try {
				long downloadSize = downloadUpdateFile(url);
				// Logs the size in whole kilobytes, using integer division.
				Log.i("cai",downloadSize/1024+"");
				if (downloadSize > 0) {
					updateHandler.sendMessage(message);
				} else {
					// 空文件也是下载失败
					message.what = HttpConfig.APK_DOWNLOAD_ABORT;
					updateHandler.sendMessage(message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// 下载失败
				message.what = HttpConfig.APK_DOWNLOAD_ABORT;
				updateHandler.sendMessage(message);

			}
		}
	}

	/**
	 * 下载文件，返回已下载的字节数
	 */
	@SuppressLint("WorldReadableFiles")
	public long downloadUpdateFile(String downloadUrl) throws Exception {
		int count = 0;
		int totalSize = 0;
		long totalCount = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			if (totalSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes=" + totalSize + "-");
			}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			int updateTotalSize = httpConnection.getContentLength();
			// Only 404 is rejected here; other error statuses make getInputStream throw, which
			// also reaches the abort path.
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			// World-readable mode lets the installer opened from the notification read a file in
			// this app's private directory.
			fos = this.openFileOutput(fileName, MODE_WORLD_READABLE);

			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalCount += readsize;
				// The first chunk always shows 1%, and after that count rises by at most one per
				// read, once the real percentage reaches count + 1. Example: 1000 bytes expected,
				// 50 read so far, count 1: 50*100/1000 - 1 = 4 >= 1, so count becomes 2.
				if (count == 0 || (int) (totalCount * 100 / updateTotalSize) - 1 >= count) {
					count += 1;
					updateNotification.setProgress(100, count, false)
									  .setContentText(count + "%");
					updateNotificationManager.notify(R.drawable.ic_launcher, updateNotification.build());
				}

			}
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return totalCount;
	}

	/**
	 * 更新ui
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HttpConfig.APK_DOWNLOAD_DONE:
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(Uri.fromFile(new File(updateDir, fileName)),
							"application/vnd.android.package-archive");
					// The installer opens only when the user taps the notification; the service
					// stops right away without waiting for the tap.
					PendingIntent updatePendingIntent = PendingIntent.getActivity(UpdateAppService.this, 0, installIntent, 0);
					updateNotification.setDefaults(Notification.DEFAULT_SOUND)
								  .setContentIntent(updatePendingIntent)
								  .setTicker(getString(R.string.download_complete))
								  .setProgress(0, 0, false)
								  .setContentText(getString(R.string.dowload_complete_click_to_setup));
					updateNotificationManager.notify(R.drawable.ic_launcher, updateNotification.build());
					UpdateAppService.this.stopSelf();
				break;
				case HttpConfig.APK_DOWNLOAD_ABORT:
					updateNotification.setContentText(getString(R.string.disconnect_download_failed))
							.setProgress(0, 0, false);
					updateNotificationManager.notify(R.drawable.ic_launcher, updateNotification.build());
					UpdateAppService.this.stopSelf();
				break;
				// Any other message code also stops the service, so it does not keep running.
				default:
					UpdateAppService.this.stopSelf();
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
}
