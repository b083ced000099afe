/*
 * Downloads one video over HTTP into a cache file, resuming from the completed size stored in the
 * FinalDb row for its youkuid, and renames the cache to the final path once every byte has
 * arrived. The constructor starts an AsyncTask that fetches the remote length and updates or
 * creates that row. download() or start() launches a DownLoaderThread, which fetches the length
 * again, sends a Range request, writes bytes at the resume offset and reports progress to the
 * Handler. pause, start, stop and delete only change the shared state field, notifying the thread
 * where needed; the thread checks that field after each buffer it writes. When the thread ends it
 * saves progress unless the task was deleted, then posts COMPLETE or STOP.
 */
package com.jalterel.yoyo.custom.dota.downloader;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.jalterel.yoyo.custom.dota.AppConfig;
import com.jalterel.yoyo.custom.dota.utils.FileUtils;
import com.jy.library.db.FinalDb;
import com.jy.library.util.L;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 
 * 功能概要： 文件下载，支持断点续传 
 */
public class Downloader {
	/**
	 * 下载任务状态
	 */
	public final static int STATE_DOWNLOADING = 0x01; // 下载中
	public final static int STATE_COMPLETE = 0x02;	// 已完成
	public final static int STATE_PAUSE = 0x03;		// 已暂停
	public final static int STATE_STOP = 0x04; // 手动停止
	public final static int STATE_WAIT = 0x05; // 等待下载
	/**
	 * DELETE makes the thread leave its loop, skip the rename and skip the final database save, so
	 * the cache file stays on disk.
	 */
	public final static int STATE_DELETE = 0x06; // 已删除

	/**
	 * 下载回调消息码
	 */
	public final static int MSG_WHAT_REMOTE_FILE_INVALID = 0x2000;
	/**
	 * The payload in msg.obj differs by code: PRE_DOWNLOAD, PROGRESS and COMPLETE carry a
	 * VideoFileInfo, STOP carries the youkuid String, and REMOTE_FILE_INVALID carries an error
	 * text.
	 */
	public final static int MSG_WHAT_PRE_DOWNLOAD = 0x2001;//准备阶段
	public final static int MSG_WHAT_PROGRESS = 0x2002;//进度更新阶段
	public final static int MSG_WHAT_COMPLETE = 0x2003;//下载完成
	public final static int MSG_WHAT_STOP = 0x2004;//下载停止
	/**
	 * 下载进度条，每下载多少大小更新一次进度
	 */
	public final static int UPDATE_PROGRESS_LIMIT_SIZE = 200 * 1024;
	/**
	 * Copied from the VideoFileInfo passed to the constructor; img and title are only written back
	 * into the database row.
	 */
	private String youkuid;
	private String url;
	private String img;
	private String title;
	private String totalPlayTime;
	//缓存文件名
	private String cacheFilePath;
	//完成文件名
	private String completeFilePath;
	//当前下载进度
	private int rate = 0;
	//远程文件大小
	private long remoteFileSize;
	//下载完成文件大小
	private long completeSize;
	//下载状态
	private int state = STATE_WAIT;
	/**
	 * Starts at -1, which no computed rate (0 or more) can equal, so the first check after 200 KB
	 * always reports.
	 */
	private int lastRate = -1;
	/**
	 * Created once; later start() calls notify this same thread instead of creating a new one.
	 */
	private DownLoaderThread downThread;
	private Handler handler;
	private FinalDb finalDb;
	private boolean canStartDownload = true;
	private Context context;

	/**
	 * Both file paths come from the youkuid, the cache one with a ".cache" suffix. The length
	 * request runs in the background, and its result is applied to the database on the main
	 * thread.
	 */
	public Downloader(Context context, VideoFileInfo videoInfo, FinalDb db,
			Handler handler) {

		this.youkuid = videoInfo.getYoukuid();
		this.url = videoInfo.getUrl();
		this.img = videoInfo.getImg();
		this.title = videoInfo.getTitle();
		this.totalPlayTime = videoInfo.getTotalPlayTime();
		this.cacheFilePath = FileUtils.getFilePath(this.youkuid, ".cache");
		this.completeFilePath = FileUtils.getFilePath(this.youkuid);
		this.context = context;
		this.finalDb = db;
		this.handler = handler;
		// 异步获取远程文件长度
		new GetVideoSizeThread().execute();
	}

	/**
	 * True while the final file is absent, whether or not a cache file exists.
	 */
	public boolean isFirst() {
		File completeFile = new File(completeFilePath);
		return !completeFile.exists();
	}

	/**
	 * The first call creates and starts the thread; later calls go through start() only when the
	 * task is not already downloading.
	 */
	public void download() {
		if (downThread == null) {
			downThread = new DownLoaderThread(url);
			downThread.start();
			state = STATE_DOWNLOADING;
		} else {
			if (state != STATE_DOWNLOADING) {
				start();
			}
		}
	}

	/**
	 * Only sets the flag; the thread blocks at its next check, after it finishes writing the
	 * current buffer.
	 */
	public void pause() {
		state = STATE_PAUSE;
	}

	/**
	 * Changes the flag without notify, so a thread already waiting in pause stays blocked until
	 * start, stop or delete wakes it.
	 */
	public void reset() {
		state = STATE_DOWNLOADING;
	}

	public void start()
	{
		// Set before notify, so the woken thread sees DOWNLOADING and does not wait again.
		state = STATE_DOWNLOADING;
		if (downThread == null) {
			downThread = new DownLoaderThread(url);
			downThread.start();
		} else {
			synchronized (downThread) {
				downThread.notify();
			}
		}

	}

	public void stop()
	{
		state = STATE_STOP;
		if (downThread != null) {
			synchronized (downThread) {
				// Wakes a paused thread so it can reach the STOP check and leave its loop.
				downThread.notify();
			}
		}
	}

	public void delete()
	{
		// Besides ending the loop, DELETE keeps the thread from renaming the file and from saving
		// progress.
		state = STATE_DELETE;
		if (downThread != null) {
			synchronized (downThread) {
				downThread.notify();
			}
		}
	}

	/**
	 * Returns 0 on any exception or an answer other than 2xx. Returns -1 when the server gives no
	 * length or the length exceeds Integer.MAX_VALUE. Callers treat anything <= 0 as invalid.
	 */
	private int getRemoteFileSize(String url)
	{
		int size = 0;
		try {
			HttpURLConnection conn = createHttpURLConnection(url);
			// Dividing the code by 100 accepts 200 through 299; for example 206 / 100 == 2.
			size = conn.getResponseCode() / 100 == 2 ? conn.getContentLength() : 0;
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			size = 0;
		}
		return size;
	}

	/**
	 * Returns an unconnected connection, so callers can still add headers such as Range before
	 * getResponseCode connects it.
	 */
	private HttpURLConnection createHttpURLConnection(String url)
			throws Exception {
		URL urlObject = new URL(url);
		HttpURLConnection con = (HttpURLConnection) urlObject.openConnection();
		con.setConnectTimeout(10 * 1000);
		con.setReadTimeout(10 * 1000);
		con.setDoInput(true);
		con.setRequestMethod("GET"); // get(需要大写)
		return con;
	}

	// 按youkuid查询的条件语句，单引号转义
	private String youkuidWhere() {
		// For example, the id O'x gives youkuid='O''x'; a null id becomes the text "null".
		return "youkuid='" + String.valueOf(youkuid).replace("'", "''") + "'";
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getCompleteSize() {
		return completeSize;
	}

	public void setCompleteSize(long completeSize) {
		this.completeSize = completeSize;
	}

	public long getSize() {
		return remoteFileSize;
	}

	public void setSize(long size) {
		this.remoteFileSize = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getId() {
		return youkuid;
	}

	public void setId(String id) {
		this.youkuid = id;
	}

	/**
	 * 
	 * 功能概要：获取远程文件大小 功能详细：异步获取
	 */
	public class GetVideoSizeThread extends AsyncTask<Void, Void, Integer>
	{
		@Override
		protected Integer doInBackground(Void... params)
		{
			return getRemoteFileSize(url);
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			// Stored even when the value is 0 or below; DownLoaderThread.run fetches the length
			// again and overwrites this field.
			remoteFileSize = result;
			// An existing row only gets its total size. A new row is saved as not downloaded, and
			// ACTION_DB_UPDATED is broadcast only in that case.
			if (result > 0) {
				List<VideoFileInfo> fileInfos = finalDb.findAllByWhere(
						VideoFileInfo.class, youkuidWhere());
				if (fileInfos != null && fileInfos.size() > 0) {
					VideoFileInfo lastFileInfo = fileInfos.get(0);
					lastFileInfo.setTotalSize(result);
					finalDb.update(lastFileInfo);
				} else {
					VideoFileInfo fileInfo = new VideoFileInfo();
					fileInfo.setYoukuid(youkuid);
					fileInfo.setImg(img);
					fileInfo.setTitle(title);
					fileInfo.setTotalSize(result);
					fileInfo.setUrl(url);
					fileInfo.setDownLoaded(false);
					finalDb.save(fileInfo);
					LocalBroadcastManager.getInstance(context).sendBroadcast(
							new Intent(AppConfig.ACTION_DB_UPDATED));
				}
			}
		}

	}

	/**
	 * 
	 * 功能概要：下载线程
	 */
	public class DownLoaderThread extends Thread {
		/**
		 * Captured when the thread is created, so a later setUrl does not change the running
		 * download.
		 */
		private String url; // 分配给本线程的下载URL
		private long startPos = 0;

		public DownLoaderThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Does not rely on the AsyncTask having finished; this thread fetches the length
			// itself.
			remoteFileSize = getRemoteFileSize(url);
			if (remoteFileSize <= 0)
			{
				sendMessage(Downloader.MSG_WHAT_REMOTE_FILE_INVALID, "请求失败，远程文件有误！");
				// ends as a stopped download does, so its slot is freed
				sendMessage(Downloader.MSG_WHAT_STOP, youkuid);
				return;
			}
			L.e(remoteFileSize + ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
					+ title);
			completeSize = getCompletedSize();
			startPos = completeSize;
			// Writes metadata and the total size only; progress fields are left unchanged until
			// the final save.
			saveToDb(false);
			// The starting percentage, for example startPos 4999 of 10000 bytes gives 49.
			VideoFileInfo fileInfo = new VideoFileInfo(youkuid, url, startPos,
					remoteFileSize, (int) (startPos * 100 / remoteFileSize));
			// 发送准备下载消息
			sendMessage(Downloader.MSG_WHAT_PRE_DOWNLOAD, fileInfo);
			InputStream inStream = null;
			RandomAccessFile tmpFile = null;
			int count = 0;
			long readLength = 0;
			HttpURLConnection con = null;
			try {
				con = createHttpURLConnection(url);
				// With startPos 4999 the header is "bytes=4999-", which asks for everything from
				// that offset to the end.
				con.setRequestProperty("Range", "bytes=" + startPos + "-");
				// Any code other than 206 or 200 skips the transfer and goes straight to finally,
				// which ends it as a stopped one.
				switch (con.getResponseCode())
				{
				case 206:
				case 200: {
					state = STATE_DOWNLOADING;
					// 200: the server ignored Range and sends the whole file, so it is written from
					// the start
					if (con.getResponseCode() == 200) {
						startPos = completeSize = 0;
					}
					inStream = con.getInputStream();
					tmpFile = new RandomAccessFile(
							cacheFilePath, "rwd");
					// Sets the file to the full remote size, then seeks to startPos so resumed
					// bytes land at their own offsets.
					tmpFile.setLength(remoteFileSize);
					tmpFile.seek(startPos);
					byte[] b = new byte[1024];
					while ((readLength = inStream.read(b)) != -1)
					{
						tmpFile.write(b, 0, (int) readLength);
						completeSize += readLength;
						count += readLength;
						// For example, 2,048,000 of 10,240,000 bytes gives a rate of 20.
						rate = (int) ((completeSize * 100) / remoteFileSize);
						// Reports when at least 200 KB have arrived since the last report and the
						// percent has changed, or when the file is complete. count resets only
						// when a report is sent, so small reads keep adding up.
						if ((count >= Downloader.UPDATE_PROGRESS_LIMIT_SIZE
								&& lastRate != rate)
								|| completeSize >= remoteFileSize)
						{
							count = 0;
							lastRate = rate;
							fileInfo = new VideoFileInfo(youkuid, url,
									completeSize, remoteFileSize, rate);
							sendMessage(Downloader.MSG_WHAT_PROGRESS,
									fileInfo);
						}
						// Blocks this thread until start(), stop() or delete() calls notify; the state is
						// checked again under their lock, so a start() since the check is not lost.
						if (state == STATE_PAUSE)
						{
							synchronized (this) {
								if (state == STATE_PAUSE)
									wait();
							}
						}
						if (state == STATE_DELETE || state == STATE_STOP)
						{
							break;
						}
					}
					inStream.close();
					tmpFile.close();
					b = null;
					con.disconnect();
					// If not deleted, a full size renames the cache to the final file and marks it
					// COMPLETE; anything short of that, such as a stop or a stream that ended
					// early, becomes STOP.
					if (state != STATE_DELETE)
					{
						if (completeSize >= remoteFileSize)
						{
							File cacheFile = new File(cacheFilePath);
							File completeFile = new File(completeFilePath);
							cacheFile.renameTo(completeFile);
							state = STATE_COMPLETE;
						} else {
							state = STATE_STOP;
						}
					}
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after exceptions too, so partial progress is kept unless the task was
				// deleted; a transfer that broke off ends as a stopped one, so its slot is freed.
				try {
					if (inStream != null)
						inStream.close();
					if (tmpFile != null)
						tmpFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (con != null)
					con.disconnect();
				if (state == STATE_DOWNLOADING)
					state = STATE_STOP;
				if(state!=STATE_DELETE){
					L.e("howe", "!!!!!!!!!!!!!!!!!!!!!!!!Save!!!!!!!!!!!!!!!!"+state);

					saveToDb(true);
				}
				// 完成识别
				if (Downloader.this.getState() == STATE_COMPLETE) {
					sendMessage(Downloader.MSG_WHAT_COMPLETE, fileInfo);

				}
				//暂时停止
				if (Downloader.this.getState() == STATE_STOP) {
					sendMessage(Downloader.MSG_WHAT_STOP, youkuid);
				}

			}
		}

		/**
		 * Updates the first row matching the youkuid, or inserts one. Progress, rate and the
		 * downloaded flag are written only when updateProgress is true, and the flag is true only
		 * in STATE_COMPLETE.
		 */
		private void saveToDb(boolean updateProgress)
		{

			List<VideoFileInfo> fileInfos = finalDb.findAllByWhere(
					VideoFileInfo.class, youkuidWhere());
			VideoFileInfo fileInfo;
			if (fileInfos != null && fileInfos.size() > 0)
			{
				fileInfo = fileInfos.get(0);
				fileInfo.setUrl(url);
				fileInfo.setImg(img);
				fileInfo.setTitle(title);
				fileInfo.setTotalSize(remoteFileSize);
				if (updateProgress) {
					fileInfo.setCompleteSize(completeSize);
					fileInfo.setRate(rate);
					if (state == STATE_COMPLETE)
					{
						fileInfo.setDownLoaded(true);
					} else {
						fileInfo.setDownLoaded(false);
					}
				}

				finalDb.update(fileInfo, youkuidWhere());
			} else {
				fileInfo = new VideoFileInfo();
				fileInfo.setYoukuid(youkuid);
				fileInfo.setUrl(url);
				fileInfo.setImg(img);
				fileInfo.setTitle(title);
				fileInfo.setTotalSize(remoteFileSize);
				if (updateProgress) {
					fileInfo.setCompleteSize(completeSize);
					fileInfo.setRate(rate);
					if (state == STATE_COMPLETE)
					{
						fileInfo.setDownLoaded(true);
					} else {
						fileInfo.setDownLoaded(false);
					}
				}

				finalDb.save(fileInfo);
			}
			fileInfo = null;

		}

		private void sendMessage(int what, Object object)
		{
			// Runs on the download thread; the message is handled on the thread that owns the
			// Handler's Looper.
			Message msg = new Message();
			msg.obj = object;
			msg.what = what;
			handler.sendMessage(msg);
			msg = null;
		}

		/**
		 * 
		 * 功能概要：获取续传起点 功能详细：缓存文件存在时，取数据库中已完成大小减一作为起点
		 */
		private long getCompletedSize()
		{
			// With no cache file, an empty one is created and 0 is returned; with a cache file but
			// no row, 0 is returned. A stored 5000 gives 4999, so one byte is fetched again; a
			// stored 0 gives -1, which is clamped to 0. An IOException also yields 0.
			long cacheFileLength=0;
			try {
				File cacheFile = new File(cacheFilePath);
				if (!cacheFile.exists())
				{
					cacheFile.createNewFile();
				} else {
					List<VideoFileInfo> fileInfos = finalDb.findAllByWhere(
							VideoFileInfo.class, youkuidWhere());
					if (fileInfos != null && fileInfos.size() > 0)
					{
						VideoFileInfo lastFileInfo = fileInfos.get(0);
						cacheFileLength = lastFileInfo.getCompleteSize() - 1;
						cacheFileLength = cacheFileLength < 0 ? 0L
								: cacheFileLength;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return cacheFileLength;
		}
	}
}
