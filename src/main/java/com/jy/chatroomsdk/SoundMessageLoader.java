/*
 * Plays sound messages from a local file. When the file is missing or empty, it is first
 * downloaded on a new thread, then played on the main thread through mHandler. The local name is
 * the part of the path after its last '/', resolved in SoundMessageRecorder.getSoundFolder; the
 * URL is AppConfig.BASE_SOUND_MSG_URL plus the whole path. mPlayer holds at most one player, and
 * starting a sound releases the previous one.
 */
package com.jy.chatroomsdk;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.jy.library.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 播放语音消息: 文件不在 /sdcard/audioTemp/ 时先从聊天服务器(Public/Sound/)下载。
 */
public class SoundMessageLoader {

	private static SoundMessageLoader instance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer mPlayer;

	private SoundMessageLoader() {
	}

	public static synchronized SoundMessageLoader getInstance() {
		if (instance == null) {
			instance = new SoundMessageLoader();
		}
		return instance;
	}

	/**
	 * @param path
	 *            语音消息里 "|" 之前的部分(服务器上的文件名)
	 */
	public void loadSoundMsg(final String path) {
		final File file = new File(SoundMessageRecorder.getSoundFolder(), path.substring(path.lastIndexOf('/') + 1));
		// A zero-length file counts as missing and is downloaded again.
		if (file.exists() && file.length() > 0) {
			play(file);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// A failed download plays nothing and tells the user nothing; only the log records
				// it.
				if (download(AppConfig.BASE_SOUND_MSG_URL + path, file)) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							play(file);
						}
					});
				}
			}
		}.start();
	}

	private boolean download(String url, File file) {
		// Writing to a .tmp file and renaming it only after the whole body is read means the
		// exists check never sees a partly written file. The rename result decides whether
		// playback follows.
		File temp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				L.e("SoundMessageLoader", "下载语音失败:" + url + " " + conn.getResponseCode());
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buf = new byte[8192];
				int n;
				// read returns -1 at the end of the stream; the > 0 test also ends on a read of 0
				// bytes.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return temp.renameTo(file);
		} catch (Exception e) {
			L.e("SoundMessageLoader", "下载语音失败:" + url + " " + e);
			// On any exception the partial temp file is deleted; the outer finally disconnects in
			// every case.
			temp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 播放(主线程), 先停掉正在播放的语音
	 */
	private void play(File file) {
		// Releasing the current player stops its sound before the new one starts.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		final MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(file.getAbsolutePath());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					// Clears the field only if this player is still the current one, so an older
					// player cannot clear a newer one.
					if (mPlayer == mp) {
						mPlayer = null;
					}
				}
			});
			player.prepare();
			player.start();
			// mPlayer is set only once start succeeds. On failure the new player is released and
			// mPlayer stays null.
			mPlayer = player;
		} catch (Exception e) {
			L.e("SoundMessageLoader", "播放语音失败:" + e);
			player.release();
		}
	}
}
