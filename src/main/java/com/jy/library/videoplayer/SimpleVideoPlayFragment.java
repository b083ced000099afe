/*
 * A video-playing fragment that binds its player lifecycle to a SimpleControlRelativeLayout
 * overlay. The overlay is inflated and wired to a seek-bar listener, a gesture callback and click
 * handlers for the play and full-screen buttons. Player events from the base class then drive it:
 * prepare start disables the controls, prepare end sizes the window and enables them, and progress
 * ticks update the bar and times. Completion marks the end so the next play starts from zero. The
 * start overloads skip reloading when the same source is already showing.
 */
package com.jy.library.videoplayer;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.jalterel.yoyo.custom.dota.utils.VideoController;
import com.jy.library.R;
import com.jy.library.util.DensityUtil;
import com.jy.library.util.GRPSMediaSwitcher;
import com.jy.library.util.L;

public class SimpleVideoPlayFragment extends BaseVideoPlayFragment {

	private SimpleControlRelativeLayout mControlRelativeLayout;
	private OnFullScreenListener mFullScreenListener;
	private boolean isPlayFinish = false;
	private String mUrl = "";

	@Override
	protected View initChildView(LayoutInflater inflater) {
		mControlRelativeLayout = (SimpleControlRelativeLayout) inflater
				.inflate(R.layout.fragment_simple_videoplay, null);
		mControlRelativeLayout
				.setOnSeekBarChangeListener(seekBarChangeListener);
		mControlRelativeLayout.setIControlCallBack(controlCallback);
		// Setting these listeners directly replaces any set through setViewsOnClickListener on the
		// same buttons.
		mControlRelativeLayout.findViewById(R.id.fragment_video_play_btn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isPlaying()) {
							mControlRelativeLayout
									.setPlayBtnImage(R.drawable.btn_play);
							pause();
						} else {
							// After completion the seek bar sits at its maximum, so it is reset to
							// zero before playback restarts.
							if (isPlayFinish) {
								mControlRelativeLayout.setSeekProgress(0);
								isPlayFinish = false;
							}
							mControlRelativeLayout
									.setPlayBtnImage(R.drawable.btn_pause);
							play();
						}
					}
				});
		mControlRelativeLayout.findViewById(R.id.fragment_video_full_btn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The current orientation serves as the full-screen flag: portrait enters
						// full screen, anything else leaves it.
						if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							fullScreen();

						} else {
							cancelFullScreen();

						}

					}
				});
		return mControlRelativeLayout;
	}

	@Override
	public void onPrepareStart() {
		showProgress();
		mControlRelativeLayout.setIsloadingFinish(false);
		mControlRelativeLayout.setViewsEnabled(false);

	}

	@Override
	public void onPrepareEnd(int vw, int vh) {

		hideProgress();

		if (!isFullScreen()) {
			int width = FrameLayout.LayoutParams.MATCH_PARENT;
			int windowHeight;
			int top = DensityUtil.dp2px(getActivity(), 45);
			int videoWidthInScreen = getView().getWidth();
			int videoHeightInScreen = videoWidthInScreen * vh / vw;

			// With a fixed window height, taller videos are scaled to that height. With
			// MATCH_PARENT, the height is capped at the width. Example: a 720x1280 video at width
			// 1080 first gets 1920, then is capped to 1080 with width 1080*720/1280 = 607.
			if (FrameLayout.LayoutParams.MATCH_PARENT != height) {
				windowHeight = height;
				if (videoHeightInScreen > windowHeight) {
					videoHeightInScreen = windowHeight;
					videoWidthInScreen = videoHeightInScreen * vw / vh;
				}
				top = marginTop;
			} else {
				if (videoHeightInScreen > videoWidthInScreen) {
					videoHeightInScreen = videoWidthInScreen;
					videoWidthInScreen = videoHeightInScreen * vw / vh;
				}
				windowHeight = videoHeightInScreen;
			}
			this.videoWidthInScreen = videoWidthInScreen;
			// Relayout and resizing happen only when the height changed, so a repeated prepare at
			// the same size does neither.
			if (this.videoHeightInScreen != videoHeightInScreen) {
				this.videoHeightInScreen = videoHeightInScreen;

				updateUI(width, windowHeight, top);

				resizePlayWindowFullWidth(videoWidthInScreen,
						videoHeightInScreen);
			}
			mControlRelativeLayout.setPlayBtnImage(R.drawable.btn_pause);
			mControlRelativeLayout.setIsloadingFinish(true);
			mControlRelativeLayout.setViewsEnabled(true);
		} else {
			mControlRelativeLayout.setPlayBtnImage(R.drawable.btn_pause);
			mControlRelativeLayout.setIsloadingFinish(true);
			mControlRelativeLayout.setViewsEnabled(true);
		}

	}

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// -1 marks that the user has not moved the thumb since touching it, so releasing without a
		// move performs no seek.
		private float percent;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			L.e("dev", "stop");
			if (percent < 0) {
				mControlRelativeLayout.hideSetProgressText();
				return;
			}
			seekTo(percent);
			mControlRelativeLayout.hideSetProgressText();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			percent = -1;
			mControlRelativeLayout.showSetProgressText();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				if (seekBar.getMax() > 0) {
					// A maximum of zero leaves percent at its earlier value, which avoids dividing
					// by zero.
					percent = progress / (float) seekBar.getMax();
				}
				mControlRelativeLayout.setProgressText(getTimeString(getCurrentTime(percent) / 1000) + " / " + getTotalTimeString());
			}
		}
	};
	
	SimpleControlRelativeLayout.IControlCallBack controlCallback = new SimpleControlRelativeLayout.IControlCallBack() {

		@Override
		public void onSetProgrees(int addProgress) {

			String total = getTotalTimeString();
			int current = getCurrentPlayTime();
			current += addProgress;
			if (current < 0) {
				current = 0;
			} else if (current > getTotalTime()) {
				current = getTotalTime();
			}
			mControlRelativeLayout.setCurrentProgress(current);
			mControlRelativeLayout.setProgressText(getTimeString(current)
					+ " / " + total);
		}

		@Override
		public void onSeekTo(int progress) {

			seekTo(progress);
		}

		@Override
		public void onClose() {

			closePlayer();
		}
	};

	@Override
	public void onPlayCompletion() {
		// While the user holds the seek bar, completion leaves the bar and play state alone.
		if (!mControlRelativeLayout.isSeekPressed()) {
			isPlayFinish = true;
			mControlRelativeLayout.setPlayBtnImage(R.drawable.btn_play);
			mControlRelativeLayout.setSeekProgress(mControlRelativeLayout
					.getSeekMax());
		}
	}

	@Override
	public void onError(int error_code) {
		if (error_code == VideoController.OnVideoListener.ERROR_CODE_INVALID) {
			Toast.makeText(getActivity(), "视频无效！错误码：" + error_code,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), "视频无效！错误码：" + error_code,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onUpdateProgress(int bufferingUpdatePercent) {
		// Ticks that arrive during a drag are ignored, so the thumb stays where the user holds it.
		if (!mControlRelativeLayout.isSeekPressed()) {
			// -1000 carries no buffering percentage
			if (bufferingUpdatePercent != VideoController.OnVideoListener.DEFAULT_BUFFERING_PERCENT) {
				mControlRelativeLayout
						.setSeekSecondaryProgress(bufferingUpdatePercent);
			}
			// The position is computed against the bar's own maximum, keeping it on the same scale
			// as setSeekProgress.
			int position = calculateSeekBarPosition(mControlRelativeLayout
					.getSeekMax());
			mControlRelativeLayout.setSeekProgress(position);

			mControlRelativeLayout.setCurrentTime(getCurrentTimeString());
			mControlRelativeLayout.setTotalTime(getTotalTimeString());

		}
	}

	public void cancelFullScreen() {
		super.cancelFullScreen();
		// The overlay switches to the small layout before the listener is notified. The same order
		// holds in fullScreen.
		mControlRelativeLayout.updateUiInSmallScreen();
		mControlRelativeLayout.setFullBtnImage(R.drawable.video_play_full);
		if (mFullScreenListener != null) {
			mFullScreenListener.onCancelFullScreen();
		}

	}

	public void fullScreen() {
		super.fullScreen();
		mControlRelativeLayout.updateUiInBigScreen();
		mControlRelativeLayout
				.setFullBtnImage(R.drawable.video_play_full_cancel);
		if (mFullScreenListener != null) {
			mFullScreenListener.onFullScreen();
		}
	}

	public void closePlayer() {
		reset();
		hide();
	}

	/**
	 * Nothing happens when GRPSMediaSwitcher refuses the load, or when this URL is already
	 * showing. Otherwise the player is reset before the new URL is recorded and started.
	 */
	public void start(String url, OnFullScreenListener listener) {
		if (GRPSMediaSwitcher.canloadVideo(getActivity())) {
			if (!isShow() || !url.equals(mUrl)) {
				mFullScreenListener = listener;
				reset();
				show();
				mUrl = url;
				start(url);

			}
		}
	}
	
	/**
	 * The playlist's root URL is recorded in mUrl, so starting the same list again while showing
	 * is skipped.
	 */
	public void start(M3u8List list, OnFullScreenListener listener) {
		if (GRPSMediaSwitcher.canloadVideo(getActivity())) {
			if (!isShow() || !mUrl.equals(list.getRootUrl())) {
				mFullScreenListener = listener;
				show();
				mUrl = list.getRootUrl();
				start(list);

			}
		}
	}

	@Override
	public void onResume() {
		resume();
		super.onResume();
	}

	@Override
	public void onPause() {
		pauseMediaplayer();
		super.onPause();
	}

}
