/*
 * Android service that downloads APK files named by the "url" extra of start intents, running each
 * distinct URL on its own worker thread. Every download gets a progress notification whose id
 * comes from the URL's hash, and it sends ACTION_DOWNLOADING broadcasts as it goes. The worker
 * posts a done or abort Message to updateHandler. That handler updates the notification,
 * broadcasts the result, opens the installer on success and drops the URL from the in-progress
 * map. A package-added receiver later cancels the finished notification once that package is
 * installed.
 */
package com.jy.library.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.jy.library.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class UpdateAppService extends Service {
	/**
	 * Message.what codes sent from updateRunnable to updateHandler.
	 */
	public static final int APK_DOWNLOAD_DONE = 0x1;
	public static final int APK_DOWNLOAD_ABORT = 0x2;
	/**
	 * Every broadcast carries a "url" extra. ACTION_DOWNLOADING also carries "percent".
	 */
	public static final String ACTION_PREDOWNLOAD = "com.u9time.yoyo.action_predownload";
	public static final String ACTION_DOWNLOADING = "com.u9time.yoyo.action_downloading";
	public static final String ACTION_DOWNLOADED = "com.u9time.yoyo.action_downloaded";
	public static final String ACTION_DOWNLOADFAILUAR = "com.u9time.yoyo.action_downloadfailuar";

	private String url = null;
	private NotificationManager updateNotificationManager = null;

	class DownFileInfo {
		public String url;
		public String app_name;
		public int icon;
		public int notificId;
		public boolean isUpdate;
		public NotificationCompat.Builder updateNotification;
		public String updateDir = null;
		public String fileName;
		public String pname;
	}

	private String appName = null;
	private boolean isUpdate = true;
	private int icon;
	/**
	 * Downloads in progress, keyed by URL. A start request for a URL already present is ignored,
	 * and the entry is removed on done or abort, so the same URL can be started again.
	 */
	private HashMap<String, DownFileInfo> apps = new HashMap<String, UpdateAppService.DownFileInfo>();

	/**
	 * Package name to notification id for finished downloads, read by InstalledReceiver to clear
	 * the notification after installation.
	 */
	private HashMap<String, Integer> notificationCache = new HashMap<String, Integer>();
	private InstalledReceiver mInstalledReceiver;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mInstalledReceiver = new InstalledReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		// The "package" data scheme is needed because ACTION_PACKAGE_ADDED intents carry data such
		// as "package:name". Without it the filter would not match.
		registerReceiver(mInstalledReceiver, filter);
	}

	public void onDestroy() {
		unregisterReceiver(mInstalledReceiver);
		super.onDestroy();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			url = intent.getStringExtra("url");
			appName = intent.getStringExtra("app_name");
			icon = intent.getIntExtra("icon", R.drawable.ic_launcher);
			isUpdate = intent.getBooleanExtra("isUpdate", true);
			String pname = intent.getStringExtra("pname");

			DownFileInfo info = new DownFileInfo();
			info.url = url;
			info.app_name = appName;
			info.icon = icon;
			info.isUpdate = isUpdate;
			// The id is derived from the URL, so a repeat of the same URL reuses the same
			// notification slot.
			info.notificId = TextUtils.isEmpty(url) ? 0 : url.hashCode();
			info.pname = pname;

			if (!TextUtils.isEmpty(url) && !apps.containsKey(url)) {

				String tipHead = this.getString(R.string.updating);
				if (!isUpdate)
					tipHead = this.getString(R.string.downloading);

				info.fileName = url.substring(url.lastIndexOf("/") + 1);
				// Joined with fileName by the handler to locate the file that downloadUpdateFile
				// saved through openFileOutput.
				info.updateDir = Environment.getDataDirectory()
						+ "/data/" + this.getPackageName() + "/files/";
				info.updateNotification = new NotificationCompat.Builder(this)
						.setSmallIcon(icon)
						.setTicker(tipHead + appName)
						.setContentTitle(tipHead + appName)
						.setContentText("0%");
				info.updateNotification.setProgress(100, 0, false);
				updateNotificationManager.notify(info.notificId,
						info.updateNotification.build());
				apps.put(url, info);
				new Thread(new updateRunnable(info)).start();// 这个是下载的重要代码，是下载的实现
			}
		}
		return super.onStartCommand(intent, 0, 0);
	}

	/**
	 * The Handler is bound to the thread that creates the service, so result handling,
	 * notifications and map changes happen there rather than on the workers.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			DownFileInfo info = (DownFileInfo) msg.obj;
			if (info != null) {
				switch (msg.what) {
				// On success the installer is started directly, and the notification's click
				// intent reopens it later.
				case APK_DOWNLOAD_DONE:
					Intent intent = new Intent(ACTION_DOWNLOADED);
					intent.putExtra("url", info.url);
					sendBroadcast(intent);
					Intent lintent = new Intent();
					lintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					lintent.setAction(Intent.ACTION_VIEW);
					lintent.setDataAndType(
							Uri.fromFile(new File(info.updateDir,
									info.fileName)),
							"application/vnd.android.package-archive");
					UpdateAppService.this.startActivity(lintent);

					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(
							Uri.fromFile(new File(info.updateDir,
									info.fileName)),
							"application/vnd.android.package-archive");
					PendingIntent contentIntent = PendingIntent
							.getActivity(UpdateAppService.this, 0,
									installIntent, 0);
					info.updateNotification
							.setDefaults(Notification.DEFAULT_SOUND)
							.setContentIntent(contentIntent)
							.setTicker(
									UpdateAppService.this
											.getString(R.string.download_complete))
							.setProgress(0, 0, false)
							.setContentText(
									UpdateAppService.this
											.getString(R.string.dowload_complete_click_to_setup));
					updateNotificationManager.notify(info.notificId,
							info.updateNotification.build());
					apps.remove(info.url);
					// The service stops only after a successful download leaves no other URL in
					// progress.
					if (apps.size() == 0) {
						UpdateAppService.this.stopSelf();
					}
					if (!TextUtils.isEmpty(info.pname)) {
						notificationCache.put(info.pname, info.notificId);
					}
					break;
				// On failure the notification shows the failure text and the URL is removed from
				// the map so a later start can retry it.
				case APK_DOWNLOAD_ABORT:
					Intent intent2 = new Intent(ACTION_DOWNLOADFAILUAR);
					intent2.putExtra("url", info.url);
					sendBroadcast(intent2);
					info.updateNotification
							.setContentText(
									UpdateAppService.this
											.getString(R.string.disconnect_download_failed))
							.setProgress(0, 0, false);
					updateNotificationManager.notify(info.notificId,
							info.updateNotification.build());
					apps.remove(info.url);
					break;
				default:
					UpdateAppService.this.stopSelf();
				}
			}
		}
	};

	@SuppressLint("WorldReadableFiles")
	public long downloadUpdateFile(DownFileInfo info) throws Exception {
		int percent = 0;
		int totalRead = 0;
		long totalReadSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			URL url = new URL(info.url);
			httpConnection = (HttpURLConnection) url.openConnection();
			if (totalRead > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes="
						+ totalRead + "-");
			}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// HttpURLConnection returns -1 here when no length header is sent.
			int updateTotalSize = httpConnection.getContentLength();
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			// world-readable so the package installer can read the APK
			fos = openFileOutput(info.fileName, Context.MODE_WORLD_READABLE);
			byte[] buffer = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalReadSize += readsize;
				// The first chunk always raises percent to 1. After that, percent rises by one
				// only when the computed percentage minus one reaches it. For example, with
				// 1,000,000 bytes total and 4096-byte chunks, it becomes 2 once 20480 bytes are
				// read.
				if (percent == 0
						|| (int) (totalReadSize * 100 / updateTotalSize) - 1 >= percent) {
					percent++;
					Intent intent = new Intent(ACTION_DOWNLOADING);
					intent.putExtra("percent", percent);
					intent.putExtra("url", info.url);
					sendBroadcast(intent);
					info.updateNotification
							.setProgress(100, percent, false)
							.setContentText(String.valueOf(percent) + "%");
					updateNotificationManager.notify(info.notificId,
							info.updateNotification.build());
				}
			}
		} finally {
			// Runs even when an exception occurs. The exception then propagates to updateRunnable,
			// which turns it into an abort.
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
		return totalReadSize;
	}

	private class updateRunnable implements Runnable {
		DownFileInfo info = null;
		/**
		 * The Message is taken when the runnable is built. run sets its fields and sends it
		 * exactly once, as done or as abort.
		 */
		Message message = updateHandler.obtainMessage();

		public updateRunnable(DownFileInfo info) {
			this.info = info;
		}

		public void run() {
			message.what = APK_DOWNLOAD_DONE;
			message.obj = info;
			try {
				// Any exception from the download, including the 404 case, ends up in the catch
				// below as APK_DOWNLOAD_ABORT.
				long downLoadResult = downloadUpdateFile(info);
				Log.i("UpdateAppService", downLoadResult / 1024 + "");
				if (downLoadResult > 0) {
					updateHandler.sendMessage(message);
				} else {
					// an empty body: the download failed
					message.what = APK_DOWNLOAD_ABORT;
					updateHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = APK_DOWNLOAD_ABORT;
				updateHandler.sendMessage(message);
			}
		}
	}

	class InstalledReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equalsIgnoreCase(
							Intent.ACTION_PACKAGE_ADDED)) {
				String pname = intent.getDataString();
				// Strips the scheme from the data string. For example, "package:com.example.app"
				// becomes "com.example.app", which matches the pname keys in notificationCache.
				pname = pname.substring(pname.indexOf(":") + 1, pname.length());
				if (notificationCache.containsKey(pname)) {
					updateNotificationManager.cancel(notificationCache
							.get(pname));
					notificationCache.remove(pname);
				}
			}
		}
	}
}
