/*
 * Records push-to-talk messages from the microphone into AMR-NB files, named by the current time,
 * in getSoundFolder. All state is in static fields guarded by the class lock. startRecording opens
 * a MediaRecorder; finish stops and releases it and stores the elapsed time in sDuration;
 * endRecording turns file name and duration into a SoundBean and resets both. When the recorder
 * stops itself at the maximum duration, the info listener finishes it early and the next
 * endRecording collects the result.
 */
package com.jy.chatroomsdk;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;

import com.jy.chatroomsdk.bean.SoundBean;
import com.jy.library.util.L;

import java.io.File;

/**
 * 按住说话: 从麦克风录音(AMR)到 /sdcard/audioTemp/ 下的新文件, 每次最多 30 秒。
 */
public class SoundMessageRecorder {

	private static MediaRecorder sRecorder;
	/** 当前录音的文件名 */
	private static String sFileName;
	/**
	 * elapsedRealtime when recording started, so the duration ignores changes to the wall clock.
	 */
	private static long sStartTime;
	/** 录好的时长(毫秒), 没有录好时为 -1 */
	private static long sDuration = -1;

	/**
	 * 语音文件目录
	 */
	static File getSoundFolder() {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.SOUND_MESSAGE_FOLDER);
	}

	/**
	 * 开始录音; 上一次没有结束的录音被丢弃
	 */
	public static synchronized void startRecording() {
		if (sRecorder != null) {
			finish();
		}
		// Reset after the discard, so the dropped recording's duration is never paired with the
		// new file name.
		sDuration = -1;
		File dir = getSoundFolder();
		dir.mkdirs();
		sFileName = System.currentTimeMillis() + ".amr";
		MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(new File(dir, sFileName).getAbsolutePath());
			recorder.setMaxDuration(AppConfig.CHAT_SOUND_MAX_DURATION);
			recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					// 到了最长时长: 在这里结束, 松开按钮时再发送
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
						// The listener runs outside the synchronized methods, so it takes the
						// class lock itself. It skips a recorder that endRecording has already
						// finished or a new recording has replaced.
						synchronized (SoundMessageRecorder.class) {
							if (sRecorder == mr) {
								finish();
							}
						}
					}
				}
			});
			recorder.prepare();
			recorder.start();
			sRecorder = recorder;
			sStartTime = SystemClock.elapsedRealtime();
		} catch (Exception e) {
			L.e("SoundMessageRecorder", "录音失败:" + e);
			recorder.release();
			// On failure the partly created file is deleted and the name cleared, so endRecording
			// returns null.
			new File(dir, sFileName).delete();
			sFileName = null;
		}
	}

	/**
	 * 结束录音
	 * 
	 * @return 录好的语音(文件名与秒数), 没有录到声音时为 null
	 */
	public static synchronized SoundBean endRecording() {
		if (sRecorder != null) {
			finish();
		}
		SoundBean bean = null;
		if (sFileName != null && sDuration >= 0) {
			// Rounds up to whole seconds, at least 1: 1500 ms gives 2, 3000 ms gives 3, 0 ms gives
			// 1.
			int seconds = (int) ((sDuration + 999) / 1000);
			if (seconds < 1) {
				seconds = 1;
			}
			bean = new SoundBean(sFileName, seconds);
		}
		sFileName = null;
		sDuration = -1;
		return bean;
	}

	/**
	 * 停止录音器并记下时长
	 */
	private static void finish() {
		// Measured before stop. The cap keeps a recording that stopped itself at the limit from
		// counting the delay before the listener ran.
		long duration = SystemClock.elapsedRealtime() - sStartTime;
		try {
			sRecorder.stop();
			sDuration = Math.min(duration, AppConfig.CHAT_SOUND_MAX_DURATION);
		} catch (RuntimeException e) {
			// 按下后马上松开, 文件里没有声音
			L.e("SoundMessageRecorder", "录音太短:" + e);
			// The file is deleted and sDuration stays -1, so endRecording returns null.
			sDuration = -1;
			if (sFileName != null) {
				new File(getSoundFolder(), sFileName).delete();
			}
		}
		sRecorder.release();
		sRecorder = null;
	}
}
