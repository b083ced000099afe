package com.jalterel.yoyo.custom.dota.downloader;

import android.content.Context;
import android.content.Intent;

import com.jalterel.yoyo.custom.dota.utils.FileUtils;
import com.jy.library.db.FinalDb;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * A singleton download queue: ids wait in first-in, first-out order, and LoopThread lets at most
 * THREAD_COUNT (2) of them download at once. The lists and the map change only under this
 * object's lock, which is also the loop's wait and wakeUp's notify.
 */
public class DownloadManager {
	private LoopThread loopThread;
	private static DownloadManager instance;

	private boolean isRunning;

	private final int THREAD_COUNT = 2;

	private HashMap<String, Downloader> downloaderContainer;
	// 正在等待的ID列表
	private List<String> idsInWaiting;
	// 正在下载的ID列表
	private List<String> idsInDowning;

	/**
	 * The first call builds the instance, which also starts LoopThread.
	 */
	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	private DownloadManager() {
		isRunning = true;
		downloaderContainer = new HashMap<String, Downloader>();

		idsInWaiting = new LinkedList<String>();
		idsInDowning = new ArrayList<String>();

		loopThread = new LoopThread();
		loopThread.start();
	}

	// 将下载任务对象加入到等待队列并且通知运行的线程检查
	public synchronized void addToWaitList(Downloader downloader) {
		idsInWaiting.add(downloader.getId());
		downloaderContainer.put(downloader.getId(), downloader);
		wakeUp();
	}

	/**
	 * This frees a download slot and wakes the loop, so the next waiting id starts.
	 */
	public synchronized void removeFromDowningList(String id) {
		idsInDowning.remove(id);
		downloaderContainer.remove(id);
		wakeUp();
	}

	public synchronized void removeFromWaitingList(String id) {
		idsInWaiting.remove(id);
		downloaderContainer.remove(id);
	}

	public synchronized boolean contains(String id) {
		return downloaderContainer.containsKey(id);
	}

	public static void startDownloader(Context con, VideoFileInfo info) {
		Intent intent = new Intent(con, VideoDownloadService.class);
		intent.putExtra("info", info);
		con.startService(intent);
	}

	public synchronized void stopDownloader(String id) {
		Downloader downloader = downloaderContainer.get(id);
		if (downloader != null) {
			downloader.stop();
		}
		if (idsInWaiting.contains(id)) {
			removeFromWaitingList(id);
		} else if (idsInDowning.contains(id)) {
			removeFromDowningList(id);
		}
		if (downloaderContainer.containsKey(id))
			downloaderContainer.remove(id);
		wakeUp();
	}

	public synchronized void deleteDownloader(String id) {
		Downloader downloader = downloaderContainer.get(id);
		if (downloader != null) {
			downloader.delete();
		}
		if (idsInWaiting.contains(id)) {
			removeFromWaitingList(id);
		} else if (idsInDowning.contains(id)) {
			removeFromDowningList(id);
		}
		if (downloaderContainer.containsKey(id))
			downloaderContainer.remove(id);
		wakeUp();
	}

	public void wakeUp() {
		if (loopThread != null) {
			synchronized (this) {
				notify();
			}
		}
	}

	/**
	 * Deleting the files runs on its own thread, so the db row may be gone before the files are.
	 */
	public void remove(final FinalDb db, final String youkuid) {
		deleteDownloader(youkuid);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String filePath = FileUtils.getFilePath(youkuid);
				String cachePath = FileUtils.getFilePath(youkuid, ".cache");
				File file = new File(filePath);
				File cache = new File(cachePath);
				if (file.exists()) {
					file.delete();
				}
				if (cache.exists()) {
					cache.delete();
				}
			}
		}).start();
		// 转义单引号，避免拼接的条件被注入
		String escapedId = String.valueOf(youkuid).replace("'", "''");
		db.deleteByWhere(VideoFileInfo.class, "youkuid='" + escapedId + "'");
	}

	public static boolean isDownloaded(String id) {
		String path = FileUtils.getFilePath(id);
		File file = new File(path);
		return file.exists();
	}

	/**
	 * Only downloading tasks are stopped. Waiting ones never start, because the loop exits once it
	 * sees isRunning is false. The next getInstance builds a new queue with its own loop.
	 */
	public synchronized void onDestroy() {
		// 停止正在下载的任务
		for (String id : idsInDowning) {
			downloaderContainer.get(id).stop();
		}
		// 停止循环
		isRunning = false;
		wakeUp();
		instance = null;
	}

	public synchronized boolean isDownloading(String youkuid) {
		return idsInDowning.contains(youkuid);
	}

	public synchronized boolean isWaiting(String youkuid) {
		return idsInWaiting.contains(youkuid);
	}

	class LoopThread extends Thread {

		@Override
		public void run() {
			while (isRunning) {
				synchronized (DownloadManager.this) {
					// A waiting id moves up only while fewer than two are downloading; otherwise the
					// thread waits for wakeUp.
					if (idsInWaiting.size() > 0
							&& idsInDowning.size() < THREAD_COUNT) {
						String id = idsInWaiting.get(0);
						Downloader downloader = downloaderContainer.get(id);
						if (downloader != null) {
							downloader.download();
							idsInDowning.add(id);
						}
						// The head is removed even when its downloader was already dropped, so a stale
						// id cannot block the queue.
						idsInWaiting.remove(0);
					} else {
						try {
							// checked under wakeUp's lock, so a wakeUp since the check is not lost
							if (isRunning && (idsInWaiting.size() == 0 || idsInDowning.size() >= THREAD_COUNT))
								DownloadManager.this.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				try {
					// This 100 ms pause also follows each promotion, so two queued ids start about
					// 100 ms apart.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
