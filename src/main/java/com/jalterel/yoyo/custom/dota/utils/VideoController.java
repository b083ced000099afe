/*
 * Plays one video in a SurfaceView through a MediaPlayer and reports its progress to an
 * OnVideoListener. startByUrl or startByFile sets the source, starts a one-second Timer, and
 * prepares the player asynchronously. When onPrepared or onVideoSizeChanged sees a real size, the
 * controller plays, fits the surface to its parent keeping the aspect ratio, and reports
 * onPrepareEnd. Timer ticks, which carry no percent, and buffering updates, which do, both go
 * through mHandler to onUpdateProgress. Destroying the surface releases the player and nulls it,
 * so the next start builds a fresh one. The remaining helpers convert milliseconds to seconds, to
 * mm:ss text, and to and from seek-bar scale.
 */
package com.jalterel.yoyo.custom.dota.utils;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout.LayoutParams;

import com.jy.library.util.L;

import java.util.Timer;
import java.util.TimerTask;

public class VideoController implements OnBufferingUpdateListener,
		OnCompletionListener, OnPreparedListener, OnErrorListener,
		OnVideoSizeChangedListener {
	/**
	 * The only message kind the handler acts on; timer ticks and buffering updates both use it and
	 * differ only in whether obj is set.
	 */
	public static final int MSG_UPDATE_PROGRESS = 1;
	private MediaPlayer mMediaPlayer;
	private SurfaceView mSurfaceView;
	private OnVideoListener mVideoListener;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_STOP = 3;
	/**
	 * Changed only by play, pause and reset; the player's own start in onPrepared's fallback
	 * branch leaves it as it was.
	 */
	private int state = STATE_STOP;
	private boolean isSurfaceCreated = false;
	/**
	 * Created on the first successful setDataSource, so one timer serves the controller until
	 * destroy cancels it.
	 */
	private Timer mTimer;

	public interface OnVideoListener {
		public static final int ERROR_CODE_SET_URL = 4096;
		public static final int ERROR_CODE_PREPARE = 4097;
		public static final int ERROR_CODE_MEDIAPLAY_ERROR = 4098;
		public static final int ERROR_CODE_INVALID = 4099;
		/**
		 * Passed to onUpdateProgress for timer ticks, which carry no percent, so a listener can
		 * tell them from buffering updates in the range 0 to 100.
		 */
		public static final int DEFAULT_BUFFERING_PERCENT = -1000;

		public void onPrepareStart();

		public void onPrepareEnd(int width, int height);

		public void onPlayCompletion();

		public void onError(int errorCode);

		public void onUpdateProgress(int bufferingPercent);
	}

	/**
	 * The player gets its display only once the surface callbacks fire, so a source started before
	 * that plays without a picture until surfaceCreated.
	 */
	public VideoController(SurfaceView surfaceView, OnVideoListener videoListener) {
		mSurfaceView = surfaceView;
		this.mVideoListener = videoListener;
		mMediaPlayer = createMediaPlayer();
		mSurfaceView.getHolder().setKeepScreenOn(true);
		// Older Android versions need push-buffer surfaces for MediaPlayer output; newer ones
		// ignore this deprecated setting.
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceView.getHolder().addCallback(new SurfaceCallback());
	}

	/**
	 * Every player event is routed back to this controller; the volume is 0.5 on the left channel
	 * and 0.6 on the right.
	 */
	private MediaPlayer createMediaPlayer() {
		MediaPlayer mediaplayer = new MediaPlayer();
		mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaplayer.setOnBufferingUpdateListener(this);
		mediaplayer.setOnCompletionListener(this);
		mediaplayer.setOnPreparedListener(this);
		mediaplayer.setOnErrorListener(this);
		mediaplayer.setOnVideoSizeChangedListener(this);
		mediaplayer.setVolume(0.50f, 0.60f);
		return mediaplayer;
	}

	/**
	 * If surfaceDestroyed has nulled the player, one is recreated and the call repeats once, which
	 * ends because the new player is non-null; a player that already has a source throws from
	 * setDataSource, which is reported as ERROR_CODE_SET_URL.
	 */
	public void startByUrl(String url) {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.setDataSource(url);
				if (mTimer == null) {
					mTimer = new Timer();
					// The first tick runs at once and the next ones follow every 1000 ms.
					mTimer.schedule(mTimerTask, 0, 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
				L.e("player", "+++++++++++++++++++++++>\n" + e.toString());
				// Execution still reaches prepareAsync below, so the listener hears onPrepareStart
				// right after this error.
				mVideoListener.onError(OnVideoListener.ERROR_CODE_SET_URL);
			}
			prepareAsync();
		} else {
			mMediaPlayer = createMediaPlayer();
			startByUrl(url);
		}
	}

	/**
	 * Same flow as startByUrl for a local path, without the log line.
	 */
	public void startByFile(String filePath) {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.setDataSource(filePath);
				if (mTimer == null) {
					mTimer = new Timer();
					mTimer.schedule(mTimerTask, 0, 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mVideoListener.onError(OnVideoListener.ERROR_CODE_SET_URL);
			}
			prepareAsync();
		} else {
			mMediaPlayer = createMediaPlayer();
			startByFile(filePath);
		}
	}

	/**
	 * onPrepareStart fires before the request; the outcome arrives later through onPrepared,
	 * onVideoSizeChanged or onError.
	 */
	private void prepareAsync() {
		mVideoListener.onPrepareStart();
		try {
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			mVideoListener.onError(OnVideoListener.ERROR_CODE_PREPARE);
		}
	}

	public void play() {
		if (mMediaPlayer != null) {
			state = STATE_PLAYING;
			mMediaPlayer.start();
		}
	}

	public void pause() {
		// Checking isPlaying first means a pause in any other state neither reaches the player nor
		// changes state.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			state = STATE_PAUSE;
			mMediaPlayer.pause();
		}
	}

	/**
	 * Returns the player to idle so a new source can be set; the progress timer keeps running.
	 */
	public void reset() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			state = STATE_STOP;
		}
	}

	/**
	 * Stops and releases the player and cancels the timer thread, ending the progress ticks.
	 */
	public void destroy() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * Takes milliseconds, as produced by calculateMediaPlayerPosition.
	 */
	public void seekTo(int m) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(m);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
		// A zero size is ignored; the player may also report a size after onPrepared, so the
		// listener can hear onPrepareEnd twice.
		if (width > 0 && height > 0) {
			play();
			resizePlayWindow();
			mVideoListener.onPrepareEnd(width, height);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

		Message msg = new Message();

		// The boxed percent in obj is what lets handleMessage tell a buffering update from a timer
		// tick.
		msg.obj = percent;

		msg.what = VideoController.MSG_UPDATE_PROGRESS;

		mHandler.sendMessage(msg);

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mVideoListener.onPlayCompletion();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		int width = mp.getVideoWidth();
		int height = mp.getVideoHeight();

		// An audio-only or unsized stream starts without resizing or onPrepareEnd; a later size
		// change can still deliver them.
		if (height != 0 && width != 0) {
			play();
			resizePlayWindow();
			mVideoListener.onPrepareEnd(width, height);
		} else {
			mMediaPlayer.start();
		}
	}

	/**
	 * The listener hears the error; returning true keeps the player from also reporting a
	 * completion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mVideoListener.onError(OnVideoListener.ERROR_CODE_MEDIAPLAY_ERROR);
		return true;
	}

	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public boolean isPlaying() {
		return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
	}

	/**
	 * Fits the video inside the parent view, centred, keeping its ratio; the parent must use
	 * FrameLayout params. For a 1280x720 video in a 1080x1080 parent, 1280*1080 > 1080*720, so the
	 * height is 1080*720/1280 = 607 and the width is 1080. With an unknown size of 0x0 both
	 * products are 0, so the else branch fills the parent and no division happens.
	 */
	public void resizePlayWindow() {
		if (mMediaPlayer != null) {
			int screenWidth = ((View) mSurfaceView.getParent().getParent()).getWidth();
			int windowWidth = ((View) mSurfaceView.getParent()).getWidth();
			int windowHeight = ((View) mSurfaceView.getParent()).getHeight();
			int videoWidth = mMediaPlayer.getVideoWidth();
			int videoHeight = mMediaPlayer.getVideoHeight();
			LayoutParams lp = (LayoutParams) mSurfaceView.getLayoutParams();
			if (videoWidth * windowHeight > windowWidth * videoHeight) {
				lp.height = windowWidth * videoHeight / videoWidth;
				lp.width = windowWidth;
			} else if (videoWidth * windowHeight < windowWidth * videoHeight) {
				lp.width = windowHeight * videoWidth / videoHeight;
				lp.height = windowHeight;
			} else {
				lp.height = windowHeight;
				lp.width = windowWidth;
			}
			lp.gravity = Gravity.CENTER;
			mSurfaceView.setLayoutParams(lp);
		}
	}

	/**
	 * Same fit against a size the caller passes in; unlike resizePlayWindow it needs a live
	 * player. A 720x1280 video on 1920x1080 gives 777600 < 2457600, so the width is 1080*720/1280
	 * = 607 and the height is 1080.
	 */
	public void resizePlayWindowFull(int screenWidth, int screenHeight) {
		int windowWidth = screenWidth;
		int windowHeight = screenHeight;

		int videoWidth = mMediaPlayer.getVideoWidth();
		int videoHeight = mMediaPlayer.getVideoHeight();
		LayoutParams lp = (LayoutParams) mSurfaceView.getLayoutParams();
		// The side the video fits takes the screen's size, the other the video's proportion.
		if (videoWidth * windowHeight > windowWidth * videoHeight) {
			lp.height = windowWidth * videoHeight / videoWidth;
			lp.width = windowWidth;
		} else if (videoWidth * windowHeight < windowWidth * videoHeight) {
			lp.width = windowHeight * videoWidth / videoHeight;
			lp.height = windowHeight;
		} else {
			lp.height = windowHeight;
			lp.width = windowWidth;
		}
		lp.gravity = Gravity.CENTER;
		mSurfaceView.setLayoutParams(lp);
	}

	/**
	 * Sets an exact size and ignores the video's aspect ratio.
	 */
	public void resizePlayWindowFullWidth(int w, int h) {
		LayoutParams lp = (LayoutParams) mSurfaceView.getLayoutParams();
		lp.height = h;
		lp.width = w;
		lp.gravity = Gravity.CENTER;
		mSurfaceView.setLayoutParams(lp);
	}

	/**
	 * The duration is truncated to whole seconds, so an unknown duration shows "00:00".
	 */
	public String getTotalTimeString() {
		String timeString = "00:00";
		if (mMediaPlayer != null) {
			int time = getDurationByCatchException() / 1000;
			timeString = formatTime(time);
		}
		return timeString;
	}

	public String getCurrentTimeString() {
		String timeString = "00:00";
		if (mMediaPlayer != null) {
			int time = getCurrentPositionByCatchException() / 1000;
			timeString = formatTime(time);
		}
		return timeString;
	}

	public int getCurrentTime() {
		return mMediaPlayer == null ? 0 : getCurrentPositionByCatchException() / 1000;
	}

	public int getTotalTime() {
		return mMediaPlayer == null ? 0 : getDurationByCatchException() / 1000;
	}

	/**
	 * Minutes never roll over into hours: 605 gives "10:05" and 3725 gives "62:05".
	 */
	public String formatTime(int time) {
		int minutes = time / 60;
		int seconds = time % 60;
		return (minutes > 9 ? minutes : "0" + minutes) + ":"	+ (seconds > 9 ? seconds : "0" + seconds);
	}

	/**
	 * Scales position by duration: 30000 ms of 120000 with a maximum of 1000 gives 250; an unknown
	 * duration gives 0.
	 */
	public int calculateSeekBarPosition(int seekBarMaxProgress) {
		int seekBarPosition = 0;
		if (mMediaPlayer != null) {
			int duration = getDurationByCatchException();
			if (duration > 0) {
				seekBarPosition = getCurrentPositionByCatchException() * seekBarMaxProgress / duration;
			}
		}
		return seekBarPosition;
	}

	/**
	 * The inverse of calculateSeekBarPosition: progress 250 of 1000 on a 120000 ms video gives
	 * 30000 ms for seekTo; a maximum of 0 or less falls back to the current position.
	 */
	public int calculateMediaPlayerPosition(int seekBarMaxProgress, int seekProgress) {
		return mMediaPlayer == null ? 0 :
									(seekBarMaxProgress > 0 ? (getDurationByCatchException() * seekProgress / seekBarMaxProgress)
															: getCurrentPositionByCatchException());
	}

	public int getState() {
		return state;
	}

	/**
	 * A call in a state where the player cannot answer returns 0 instead of throwing.
	 */
	public int getCurrentPositionByCatchException() {
		int position = 0;
		try {
			position = mMediaPlayer.getCurrentPosition();
		} catch (Exception e) {
		}
		return position;
	}

	public int getDurationByCatchException() {
		int duration = 0;
		try {
			duration = mMediaPlayer.getDuration();
		} catch (Exception e) {
		}
		return duration;
	}

	/**
	 * Attaches the display whenever a surface exists and drops the player when the surface goes
	 * away.
	 */
	private class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(mSurfaceView.getHolder());
			}

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			isSurfaceCreated = true;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(mSurfaceView.getHolder());
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				// A released player cannot be reused; the null makes the start methods build a new
				// one.
				mMediaPlayer = null;
			}
		}
	}

	/**
	 * Posts without obj, and only while playing. A player released meanwhile on the main thread
	 * throws; that tick is skipped, so the timer goes on.
	 */
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			// Skips ticks while no player exists, as after surfaceDestroyed.
			if (mMediaPlayer == null)
				return;
			try {
				if (mMediaPlayer.isPlaying()) {
					mHandler.sendEmptyMessage(VideoController.MSG_UPDATE_PROGRESS);
				}
			} catch (Exception e) {
			}
		}
	};
	/**
	 * A Handler built without a Looper binds to the thread that constructs the controller, so that
	 * thread needs a Looper, and every progress callback runs on it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case VideoController.MSG_UPDATE_PROGRESS:
					int bufferingPercent = OnVideoListener.DEFAULT_BUFFERING_PERCENT;
					if (msg.obj != null) {
						// Only onBufferingUpdate sets obj, always to an Integer percent.
						bufferingPercent = (Integer) msg.obj;
					}
					mVideoListener.onUpdateProgress(bufferingPercent);
					break;
			}
		};
	};
}
