/*
 * Hosts a video player: a VideoController drawing on a SurfaceView plays either one URL or the
 * segments of an M3u8List in turn, and subclasses add an overlay view and receive prepare,
 * progress, completion and error callbacks. The inner listener chains segments on completion and
 * rescales buffering to the whole list. seekTo maps a whole-video millisecond offset to a segment
 * plus an in-segment offset, held in mPendingSeek until onPrepared applies it. start or reset sets
 * the source; fullScreen saves the small layout that cancelFullScreen restores.
 */
package com.jy.library.videoplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalterel.yoyo.custom.dota.utils.VideoController;
import com.jy.library.R;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 播放器基类：在SurfaceView上用VideoController（MediaPlayer）播放一个地址，或依次播放M3u8List的各个分段；
 * 跳转时按列表的分段时长换算到对应分段。子类提供上层的控制界面（initChildView）并接收播放回调。
 * 播放器平时隐藏，show()后显示；全屏时切到横屏并铺满父布局。
 */
public abstract class BaseVideoPlayFragment extends Fragment {

	/**
	 * 全屏/取消全屏监听
	 */
	public interface OnFullScreenListener {
		void onFullScreen();

		void onCancelFullScreen();
	}

	/** 视频在小窗口中显示的宽高（像素），由子类在onPrepareEnd中设置 */
	protected int videoWidthInScreen = 0;
	protected int videoHeightInScreen = 0;
	/** 小窗口的固定高度与上边距；height为MATCH_PARENT时表示不固定，由视频高度决定 */
	protected int height = FrameLayout.LayoutParams.MATCH_PARENT;
	protected int marginTop = 0;

	private VideoController mVideoController;
	private SurfaceView mSurfaceView;
	private View mProgressView;

	private M3u8List mM3u8List; // 当前播放的分段列表，播放单个地址时为null
	private String mPlayUrl; // 当前播放的单个地址，播放列表时为null
	private int mPendingSeek = 0; // 准备完成后要跳到的位置（毫秒，分段内）
	private boolean isPrepared = false; // 当前地址（分段）是否已准备好
	private boolean isCompleted = false; // 是否已播放到结尾
	private boolean isPlayingBeforePause = false; // onPause时是否在播放
	private int mPositionBeforePause = 0; // onPause时的播放位置（毫秒，整个视频）

	private boolean isFullScreen = false;
	// 进入全屏前的窗口布局，取消全屏时恢复
	private int mSmallWidth, mSmallHeight, mSmallTopMargin;
	/**
	 * Surface size saved by fullScreen; cancelFullScreen restores it only when the subclass has
	 * not set videoWidthInScreen and videoHeightInScreen.
	 */
	private int mSmallSurfaceWidth, mSmallSurfaceHeight;

	/**
	 * 子类的控制界面，盖在视频上面
	 */
	protected abstract View initChildView(LayoutInflater inflater);

	/** 开始准备（显示加载中） */
	public abstract void onPrepareStart();

	/** 准备完成，vw/vh为视频宽高 */
	public abstract void onPrepareEnd(int vw, int vh);

	/** 整个视频（列表的最后一个分段）播放完毕 */
	public abstract void onPlayCompletion();

	/** 出错，错误码见VideoController.OnVideoListener */
	public abstract void onError(int errorCode);

	/** 播放进度更新；-1000表示只是定时刷新，没有缓冲百分比 */
	public abstract void onUpdateProgress(int bufferingPercent);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base_videoplay, container, false);
		mSurfaceView = (SurfaceView) view.findViewById(R.id.fragment_video_surfaceView);
		mProgressView = view.findViewById(R.id.fragment_video_progress);
		((ViewGroup) view).addView(initChildView(inflater),
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));

		// The anonymous subclass hooks onPrepared, so a pending in-segment offset is applied
		// before the controller's own prepared handling runs.
		mVideoController = new VideoController(mSurfaceView, mVideoListener) {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// isPrepared gates play() and in-place seeks; startUrl and reset clear it again.
				isPrepared = true;
				// 跳转到别的分段时，准备好后再跳到分段内的位置
				if (mPendingSeek > 0) {
					mp.seekTo(mPendingSeek);
					// Cleared so that a later prepare of the same source does not jump again.
					mPendingSeek = 0;
				}
				super.onPrepared(mp);
			}
		};
		// 全屏时窗口大小变化（如转屏）后，按视频比例重新适配
		((View) mSurfaceView.getParent()).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// Only size changes count; position-only moves are ignored. The resize is posted
				// to run after this layout pass and rechecks its state, because full screen may be
				// cancelled or the view destroyed in the meantime.
				if (isFullScreen && (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)) {
					v.post(new Runnable() {
						@Override
						public void run() {
							if (isFullScreen && mVideoController != null) {
								mVideoController.resizePlayWindow();
							}
						}
					});
				}
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 播放器平时隐藏，start/show时才显示。这里的view即getView()（support库可能在onCreateView的结果外再包一层）
		view.setVisibility(View.GONE);
	}

	@Override
	public void onDestroyView() {
		// With the controller set to null, every public method becomes a no-op through its null
		// checks once the view is gone.
		if (mVideoController != null) {
			mVideoController.destroy();
			mVideoController = null;
		}
		super.onDestroyView();
	}

	/**
	 * Forwards controller callbacks to the abstract methods, adding segment chaining on completion
	 * and list-wide scaling of buffering.
	 */
	private VideoController.OnVideoListener mVideoListener = new VideoController.OnVideoListener() {

		@Override
		public void onPrepareStart() {
			BaseVideoPlayFragment.this.onPrepareStart();
		}

		@Override
		public void onPrepareEnd(int width, int height) {
			BaseVideoPlayFragment.this.onPrepareEnd(width, height);
		}

		@Override
		public void onPlayCompletion() {
			// 一个分段播完接着播下一个，整个列表播完才通知子类
			if (mM3u8List != null && mM3u8List.hasNext()) {
				// The next segment always starts from its beginning, since offset 0 makes
				// onPrepared skip the seek.
				playSegment(mM3u8List.next(), 0);
			} else {
				isCompleted = true;
				BaseVideoPlayFragment.this.onPlayCompletion();
			}
		}

		@Override
		public void onError(int errorCode) {
			BaseVideoPlayFragment.this.onError(errorCode);
		}

		@Override
		public void onUpdateProgress(int bufferingPercent) {
			// 分段的缓冲百分比换算成整个视频的百分比
			if (mM3u8List != null && bufferingPercent != DEFAULT_BUFFERING_PERCENT) {
				M3u8Bean bean = mM3u8List.getCurrentPlayFile();
				int total = mM3u8List.getTotalTime() * 1000;
				if (bean != null && total > 0) {
					// Buffered point = whole-video ms at position 0 of the current segment, plus
					// bufferingPercent of getEndTime()*1000. Example: 20000 ms, getEndTime 10, 50%
					// and a 60 s list give 25000, then 25000*100/60000 = 41. long keeps the
					// products from overflowing.
					long buffered = mM3u8List.getCurrentTime(0)
							+ (long) bean.getEndTime() * 1000 * bufferingPercent / 100;
					bufferingPercent = (int) (buffered * 100 / total);
				}
			}
			BaseVideoPlayFragment.this.onUpdateProgress(bufferingPercent);
		}
	};

	/**
	 * 播放一个地址
	 */
	public void start(String url) {
		if (mVideoController == null) {
			return;
		}
		// reset clears any previous list, so time and seek queries take the single-URL branches.
		reset();
		mPlayUrl = url;
		startUrl(url);
	}

	/**
	 * 从第一个分段开始依次播放列表
	 */
	public void start(M3u8List list) {
		if (mVideoController == null || list == null) {
			return;
		}
		reset();
		mM3u8List = list;
		// An empty list reports ERROR_CODE_INVALID straight to the subclass without touching the
		// controller.
		if (list.isEmpty()) {
			hideProgress();
			onError(VideoController.OnVideoListener.ERROR_CODE_INVALID);
			return;
		}
		// The index is reset, so a list played before starts again from its first segment.
		list.setCurrentIndex(0);
		playSegment(list.getList().get(0), 0);
	}

	/**
	 * 播放列表中的一个分段，准备好后从offset（毫秒）开始
	 */
	private void playSegment(M3u8Bean bean, int offset) {
		// Marks the bean as current so seekTo's same-segment check and the progress math refer to
		// it.
		mM3u8List.setCurrentPlayFile(bean);
		mVideoController.reset();
		// Set before startUrl so onPrepared sees it; 0 means play from the start.
		mPendingSeek = offset;
		startUrl(resolveUrl(bean.getUrl()));
	}

	private void startUrl(String url) {
		// Cleared first so play() and in-place seeks wait for onPrepared of the new source.
		isPrepared = false;
		mVideoController.startByUrl(url);
		// 界面隐藏时surface被销毁，VideoController会释放播放器，之后新建的播放器要重新设置显示
		MediaPlayer mp = mVideoController.getMediaPlayer();
		SurfaceHolder holder = mSurfaceView.getHolder();
		Surface surface = holder.getSurface();
		if (mp != null && surface != null && surface.isValid()) {
			mp.setDisplay(holder);
		}
	}

	/**
	 * 分段地址可以是相对于列表rootUrl的地址
	 */
	private String resolveUrl(String url) {
		String root = mM3u8List.getRootUrl();
		if (root == null || url == null) {
			return url;
		}
		try {
			return new URL(new URL(root), url).toString();
		} catch (MalformedURLException e) {
			return url;
		}
	}

	public void play() {
		if (mVideoController == null) {
			return;
		}
		// 播放器已随surface释放（如暂停后切到后台），从暂停时的位置重新打开
		if (mVideoController.getMediaPlayer() == null) {
			// Goes through seekTo, which reopens the current URL or segment at the saved
			// whole-video position.
			seekTo(mPositionBeforePause);
			return;
		}
		// Calls that arrive before onPrepared are ignored.
		if (!isPrepared) {
			return;
		}
		// 列表播完后重新播放从头开始
		if (isCompleted && mM3u8List != null) {
			seekTo(0);
			return;
		}
		// A single URL that has finished is simply played again by the controller.
		isCompleted = false;
		mVideoController.play();
	}

	public void pause() {
		if (mVideoController != null) {
			mVideoController.pause();
		}
	}

	public boolean isPlaying() {
		return mVideoController != null && mVideoController.isPlaying();
	}

	/**
	 * 停止播放，清除当前地址/列表
	 */
	public void reset() {
		if (mVideoController != null) {
			mVideoController.reset();
		}
		// mPositionBeforePause is not cleared here, so only the source and playback flags reset.
		mM3u8List = null;
		mPlayUrl = null;
		mPendingSeek = 0;
		isPrepared = false;
		isCompleted = false;
		isPlayingBeforePause = false;
	}

	public void stop() {
		reset();
	}

	/**
	 * 跳到整个视频的第ms毫秒；播放列表时换算到对应分段
	 */
	public void seekTo(int ms) {
		if (mVideoController == null) {
			return;
		}
		isCompleted = false;
		// Ready means onPrepared has run for the current source and a MediaPlayer still exists;
		// after the surface is destroyed the player is gone and the source must be reopened.
		boolean playerReady = isPrepared && mVideoController.getMediaPlayer() != null;
		if (mM3u8List == null) {
			if (playerReady) {
				mVideoController.seekTo(ms);
			} else if (mPlayUrl != null) {
				// 播放器已被释放，重新打开后再跳转
				mPendingSeek = ms;
				mVideoController.reset();
				startUrl(mPlayUrl);
			}
			return;
		}
		// The returned bean's getCurrentTime() is used below as the offset inside that segment; a
		// null result drops the seek.
		M3u8Bean bean = mM3u8List.getSeekFile(ms);
		if (bean == null) {
			return;
		}
		// Same segment and a ready player seeks in place; otherwise the segment is reopened and
		// the offset waits in mPendingSeek. The check uses reference equality with the list's
		// current bean.
		if (bean == mM3u8List.getCurrentPlayFile() && playerReady) {
			mVideoController.seekTo(bean.getCurrentTime());
		} else {
			playSegment(bean, bean.getCurrentTime());
		}
	}

	/**
	 * 按比例（0~1）跳转
	 */
	public void seekTo(float percent) {
		// Example: 0.25 of a 200 s list gives 50000 ms.
		seekTo(getCurrentTime(percent));
	}

	/**
	 * 比例（0~1）对应的播放位置（毫秒）
	 */
	public int getCurrentTime(float percent) {
		// Truncates toward zero. The total comes from the controller's duration for a single URL,
		// or from the list's seconds times 1000.
		return (int) (percent * getTotalTimeMs());
	}

	/**
	 * 当前播放位置（秒）
	 */
	public int getCurrentPlayTime() {
		if (mVideoController == null) {
			return 0;
		}
		if (mM3u8List == null) {
			return mVideoController.getCurrentTime();
		}
		// Whole-video milliseconds from getCurrentTimeMs, truncated to seconds.
		return getCurrentTimeMs() / 1000;
	}

	/**
	 * 总时长（秒）
	 */
	public int getTotalTime() {
		if (mVideoController == null) {
			return 0;
		}
		if (mM3u8List == null) {
			return mVideoController.getTotalTime();
		}
		return mM3u8List.getTotalTime();
	}

	private int getCurrentTimeMs() {
		if (mVideoController == null) {
			return 0;
		}
		int position = mVideoController.getCurrentPositionByCatchException();
		// The controller's position is within the current segment; the list converts it to a
		// whole-video offset.
		return mM3u8List == null ? position : mM3u8List.getCurrentTime(position);
	}

	private int getTotalTimeMs() {
		if (mVideoController == null) {
			return 0;
		}
		return mM3u8List == null ? mVideoController.getDurationByCatchException()
				: mM3u8List.getTotalTime() * 1000;
	}

	/**
	 * 秒数格式化为 "mm:ss"
	 */
	public String getTimeString(int seconds) {
		return mVideoController == null ? "00:00" : mVideoController.formatTime(seconds);
	}

	public String getCurrentTimeString() {
		if (mVideoController != null && mM3u8List == null) {
			return mVideoController.getCurrentTimeString();
		}
		// For lists, whole-video seconds are formatted, so the time does not restart at each
		// segment.
		return getTimeString(getCurrentPlayTime());
	}

	public String getTotalTimeString() {
		if (mVideoController != null && mM3u8List == null) {
			return mVideoController.getTotalTimeString();
		}
		return getTimeString(getTotalTime());
	}

	/**
	 * 当前位置对应的进度条位置
	 */
	public int calculateSeekBarPosition(int seekMax) {
		if (mVideoController == null) {
			return 0;
		}
		if (mM3u8List == null) {
			return mVideoController.calculateSeekBarPosition(seekMax);
		}
		int total = getTotalTimeMs();
		// long avoids int overflow, since 3,600,000 ms times 1000 exceeds the int range. Example:
		// 30000 of 120000 ms with seekMax 100 gives 25.
		return total > 0 ? (int) ((long) getCurrentTimeMs() * seekMax / total) : 0;
	}

	/**
	 * 设置播放窗口（整个播放器）的宽高和上边距
	 */
	public void updateUI(int width, int height, int topMargin) {
		View view = getView();
		// Does nothing before the view exists or has layout params from a parent.
		if (view == null || view.getLayoutParams() == null) {
			return;
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = width;
		lp.height = height;
		// topMargin applies only when the parent's params support margins.
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) lp).topMargin = topMargin;
		}
		view.setLayoutParams(lp);
	}

	/**
	 * 设置视频画面的宽高
	 */
	public void resizePlayWindowFullWidth(int w, int h) {
		if (mVideoController != null) {
			mVideoController.resizePlayWindowFullWidth(w, h);
		}
	}

	public void show() {
		View view = getView();
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		View view = getView();
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public boolean isShow() {
		View view = getView();
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	public void showProgress() {
		if (mProgressView != null) {
			mProgressView.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgress() {
		if (mProgressView != null) {
			mProgressView.setVisibility(View.GONE);
		}
	}

	public boolean isFullScreen() {
		return isFullScreen;
	}

	/**
	 * 全屏：横屏、隐藏状态栏，播放器铺满父布局
	 */
	public void fullScreen() {
		Activity activity = getActivity();
		View view = getView();
		// A repeated call is ignored, so the saved small layout is not overwritten with the
		// full-screen one.
		if (isFullScreen || activity == null || view == null || view.getLayoutParams() == null) {
			return;
		}
		isFullScreen = true;
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// The small-window size and margin are saved before updateUI replaces them with
		// MATCH_PARENT.
		mSmallWidth = lp.width;
		mSmallHeight = lp.height;
		mSmallTopMargin = lp instanceof ViewGroup.MarginLayoutParams
				? ((ViewGroup.MarginLayoutParams) lp).topMargin : 0;
		updateUI(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);

		ViewGroup.LayoutParams slp = mSurfaceView.getLayoutParams();
		mSmallSurfaceWidth = slp.width;
		mSmallSurfaceHeight = slp.height;
		// 先铺满，布局完成后由OnLayoutChangeListener按视频比例适配
		resizePlayWindowFullWidth(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * 取消全屏：回到竖屏，恢复进入全屏前的窗口大小
	 */
	public void cancelFullScreen() {
		Activity activity = getActivity();
		if (!isFullScreen || activity == null) {
			return;
		}
		isFullScreen = false;
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		updateUI(mSmallWidth, mSmallHeight, mSmallTopMargin);
		// Prefers the video size the subclass set in onPrepareEnd; otherwise restores the surface
		// size saved by fullScreen.
		if (videoWidthInScreen > 0 && videoHeightInScreen > 0) {
			resizePlayWindowFullWidth(videoWidthInScreen, videoHeightInScreen);
		} else {
			resizePlayWindowFullWidth(mSmallSurfaceWidth, mSmallSurfaceHeight);
		}
	}

	/**
	 * 界面onPause时暂停，记下是否在播放和播放位置
	 */
	public void pauseMediaplayer() {
		if (mVideoController == null) {
			return;
		}
		isPlayingBeforePause = mVideoController.isPlaying();
		// Stored as whole-video ms, so resume or play can reopen the right segment through seekTo.
		mPositionBeforePause = getCurrentTimeMs();
		mVideoController.pause();
	}

	/**
	 * 界面onResume时恢复onPause前的播放；播放器已被释放（surface销毁）时从原位置重新打开
	 */
	public void resume() {
		if (mVideoController == null || !isPlayingBeforePause) {
			return;
		}
		// Cleared first, so a second resume without a new pause does nothing.
		isPlayingBeforePause = false;
		if (mVideoController.getMediaPlayer() != null && isPrepared) {
			mVideoController.play();
		} else {
			// The player was released or never prepared while paused, so seekTo reopens the source
			// at the saved position.
			seekTo(mPositionBeforePause);
		}
	}

	/**
	 * 播放器存在且正在播放
	 */
	public boolean isVideoControllerValid() {
		return mVideoController != null && mVideoController.getMediaPlayer() != null
				&& mVideoController.isPlaying();
	}
}
