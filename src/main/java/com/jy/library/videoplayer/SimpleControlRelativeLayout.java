/*
 * A touch-driven control overlay for a video player. It stacks an inflated bottom bar (play,
 * full-screen, seek bar, times), a centred bar for gesture feedback and a close button. Once the
 * host marks loading finished, horizontal drags preview a seek, and vertical drags on the right or
 * left third of the screen adjust music volume or system brightness. Values are previewed during
 * the move and applied on release. Seek and close requests go out through IControlCallBack, so a
 * callback must be set before the user can trigger them. The host pushes times, progress and
 * button images in through the public setters.
 */
package com.jy.library.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jy.library.R;
import com.jy.library.util.DensityUtil;

public class SimpleControlRelativeLayout extends RelativeLayout {

	private View centerBar, bottomBar;
	private Context context;

	private AudioManager mAudioManager;
	private LinearLayout mVolumeLayout;
	private ImageView mFullBtn, mCenterImg, mPlayBtn, mCloseBtn;
	private SeekBar mSeekBar;
	private TextView mCurrentTime, mTotalTime, mCenterText, mSetProgressText;
	/**
	 * mLastTouchX/Y hold the ACTION_DOWN point; every move measures its offset from there, not
	 * from the previous move.
	 */
	private int mScreenWidth, mLastTouchX, mLastTouchY, mCurrentVolume,
			mCurrentBrigtness, mCurrentProgress;
	private IControlCallBack mControlCallBack;
	private final int TOUCH_STATE_INVALID = 0, TOUCH_STATE_PROGRESS = 1,
			TOUCH_STATE_VOLUME = 2, TOUCH_STATE_BRIGTNESS = 3;
	/**
	 * While false, onTouchEvent skips all gesture handling; the hosting fragment sets it after
	 * preparation ends.
	 */
	private boolean isLoadingFinish = false;
	private int mTouchState = TOUCH_STATE_INVALID;
	/**
	 * RANGE is both the drag distance in pixels that starts a gesture and the pixels per step.
	 */
	private final int RANGE = 30;
	/**
	 * Tracks only the bottom bar; the centre bar and close button are not hidden with it.
	 */
	boolean isHideAllBar = false;
	/**
	 * The volume ceiling of 13 is replaced in the constructor by the stream's real maximum; the
	 * brightness bounds use the 0–255 scale of the system setting.
	 */
	private int mMaxVolume = 13, mMinBrigtness = 40, mMaxBrigtness = 255;

	public SimpleControlRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * The context must be an Activity, because the screen width is read from its window manager.
	 * The bars and close button are created before updateUiInSmallScreen runs, since that method
	 * reads mCloseBtn and the bottom bar's layout params.
	 */
	public SimpleControlRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setClickable(true);
		setFocusable(true);
		initBottomBar();
		initCenterBar();
		initCloseBtn();

		// 屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		mScreenWidth = dm.widthPixels;

		// 获取系统最大音量
		mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大音量

		updateUiInSmallScreen();
	}

	private void initBottomBar() {
		// Inflating with a null parent and then calling addView gives the bar RelativeLayout
		// params, which the cast on the next lines relies on.
		bottomBar = inflate(context, R.layout.simple_video_control_bottombar,
				null);
		addView(bottomBar);
		LayoutParams params = (LayoutParams) bottomBar.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		mCurrentTime = (TextView) bottomBar
				.findViewById(R.id.fragment_video_currentTime);
		mTotalTime = (TextView) bottomBar
				.findViewById(R.id.fragment_video_totalTime);
		mPlayBtn = (ImageView) bottomBar
				.findViewById(R.id.fragment_video_play_btn);
		// The play button and seek bar start disabled until the host enables them with
		// setViewsEnabled.
		mPlayBtn.setEnabled(false);
		mFullBtn = (ImageView) bottomBar
				.findViewById(R.id.fragment_video_full_btn);
		mSeekBar = (SeekBar) bottomBar.findViewById(R.id.fragment_video_seekBar);
		mSeekBar.setEnabled(false);
	}

	private void initCenterBar() {
		centerBar = inflate(context, R.layout.simple_video_control_centerbar,
				null);
		addView(centerBar);
		LayoutParams params = (LayoutParams) centerBar.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		mVolumeLayout = (LinearLayout) centerBar
				.findViewById(R.id.fragment_video_volume);
		mCenterImg = (ImageView) centerBar
				.findViewById(R.id.fragment_video_center_img);
		mCenterText = (TextView) centerBar
				.findViewById(R.id.activity_video_center_text);
		mSetProgressText = (TextView) centerBar
				.findViewById(R.id.fragment_video_set_progress_text);

	}

	private void initCloseBtn() {
		mCloseBtn = new ImageView(context);
		mCloseBtn.setImageResource(R.drawable.video_play_btn_close);
		mCloseBtn.setClickable(true);
		LayoutParams lp = new LayoutParams(DensityUtil.dp2px(context, 35),
				DensityUtil.dp2px(context, 35));
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lp.topMargin = DensityUtil.dp2px(context, 15);
		lp.rightMargin = DensityUtil.dp2px(context, 15);
		addView(mCloseBtn, lp);
		mCloseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This needs setIControlCallBack to have been called first; with no callback set,
				// mControlCallBack is null here.
				mControlCallBack.onClose();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isLoadingFinish) {
			return super.onTouchEvent(event);
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchX = x;
			mLastTouchY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = x - mLastTouchX;
			int dy = y - mLastTouchY;
			doMoveEvent(dx, dy);
			break;
		case MotionEvent.ACTION_UP:
			doUpEvent();
			break;
		}

		// The superclass still receives every event, so the clickable layout keeps consuming the
		// gesture.
		return super.onTouchEvent(event);

	}

	/**
	 * dx and dy are totals since ACTION_DOWN. Each move therefore recomputes from the current
	 * system value rather than adding to the last preview.
	 */
	private void doMoveEvent(int dx, int dy) {
		switch (mTouchState) {
		// Horizontal movement is tested first, so a diagonal drag past RANGE on both axes becomes
		// a seek. A vertical drag that starts in the middle third of the screen stays invalid.
		case TOUCH_STATE_INVALID:
			if (Math.abs(dx) > RANGE) {
				mTouchState = TOUCH_STATE_PROGRESS;
				mSetProgressText.setVisibility(View.VISIBLE);
			} else if (Math.abs(dy) > RANGE) {
				if (mLastTouchX > mScreenWidth * 2 / 3) {
					mTouchState = TOUCH_STATE_VOLUME;
					mVolumeLayout.setVisibility(View.VISIBLE);
				} else if (mLastTouchX < mScreenWidth / 3) {
					mTouchState = TOUCH_STATE_BRIGTNESS;
					mVolumeLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
		case TOUCH_STATE_PROGRESS:
			if (!isHideAllBar) {
				hideAllBar();
			}
			// Integer division truncates toward zero. For example, dx = 95 gives 3 steps and dx =
			// -95 gives -3.
			int addProgress = dx / RANGE;
			mControlCallBack.onSetProgrees(addProgress);

			break;
		case TOUCH_STATE_VOLUME:
			if (!isHideAllBar) {
				hideAllBar();
			}
			mCurrentVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Dragging up gives a negative dy, which raises the volume. For example, system volume
			// 5 with max 15 and dy = -65: 5 - (-2) = 7, shown as 7*100/15 = 46 %. Nothing is
			// written to the stream until the finger lifts.
			mCurrentVolume -= dy / RANGE;
			if (mCurrentVolume < 0) {
				mCurrentVolume = 0;
			} else if (mCurrentVolume > mMaxVolume) {
				mCurrentVolume = mMaxVolume;
			}
			if (mCurrentVolume > 0) {
				mCenterImg.setImageResource(R.drawable.sound);
			} else {
				mCenterImg.setImageResource(R.drawable.no_sound);
			}
			mCenterText.setText(mCurrentVolume * 100 / mMaxVolume + " %");

			break;
		case TOUCH_STATE_BRIGTNESS:
			if (!isHideAllBar) {
				hideAllBar();
			}
			mCurrentBrigtness = android.provider.Settings.System.getInt(
					context.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS, -1);
			// Each step is 10 brightness units. For example, a setting of 150 with dy = -95: 150 +
			// 30 = 180, shown as (180-40)*100/215 = 65 %.
			mCurrentBrigtness -= (dy / RANGE) * 10;
			if (mCurrentBrigtness < mMinBrigtness) {
				mCurrentBrigtness = mMinBrigtness;
			} else if (mCurrentBrigtness > mMaxBrigtness) {
				mCurrentBrigtness = mMaxBrigtness;
			}

			mCenterImg.setImageResource(R.drawable.brigthness);
			mCenterText.setText((mCurrentBrigtness - mMinBrigtness) * 100
					/ (mMaxBrigtness - mMinBrigtness) + " %");
			break;

		default:
			break;
		}

	}

	/**
	 * A release with no gesture toggles the bottom bar. It hides only when the press started above
	 * the bar, so taps on the bar's own controls don't hide it. Any release while the bar is
	 * hidden shows it again.
	 */
	private void doUpEvent() {
		switch (mTouchState) {
		case TOUCH_STATE_INVALID:
			if (!isHideAllBar) {
				if (mLastTouchY < bottomBar.getTop()) {
					hideAllBar();
				}
			} else {
				showAllBar();
			}
			break;
		case TOUCH_STATE_PROGRESS:
			// mCurrentProgress is whatever the host last passed to setCurrentProgress during the
			// drag; it is scaled by 1000 before being handed to onSeekTo.
			mControlCallBack.onSeekTo(mCurrentProgress * 1000);
			break;
		case TOUCH_STATE_VOLUME:
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					mCurrentVolume, 0);
			break;
		case TOUCH_STATE_BRIGTNESS:
			android.provider.Settings.System.putInt(
					context.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS,
					mCurrentBrigtness);

			break;

		default:
			break;
		}
		// Resetting here lets the next press pick a new gesture type, and it hides both feedback
		// views whatever state ended.
		mTouchState = TOUCH_STATE_INVALID;
		mVolumeLayout.setVisibility(View.GONE);
		mSetProgressText.setVisibility(View.GONE);
	}

	private void hideAllBar() {
		Animation anim1 = AnimationUtils.loadAnimation(context,
				R.anim.tool_bar_menu_hide);
		bottomBar.startAnimation(anim1);
		bottomBar.setVisibility(View.GONE);
		isHideAllBar = true;
	}

	private void showAllBar() {
		Animation anim1 = AnimationUtils.loadAnimation(context,
				R.anim.tool_bar_menu_show);
		bottomBar.startAnimation(anim1);
		bottomBar.setVisibility(View.VISIBLE);
		isHideAllBar = false;
	}

	/**
	 * Changing the existing params object in place takes effect at the next layout pass; no
	 * setLayoutParams call is made.
	 */
	public void updateUiInSmallScreen() {
		mCloseBtn.setVisibility(View.VISIBLE);
		LayoutParams lp = (LayoutParams) bottomBar.getLayoutParams();
		lp.height = DensityUtil.dp2px(context, 60);
		lp.width = LayoutParams.MATCH_PARENT;
		mCurrentTime.setVisibility(View.GONE);
		mTotalTime.setVisibility(View.GONE);

	}

	public void updateUiInBigScreen() {
		mCloseBtn.setVisibility(View.GONE);
		LayoutParams lp = (LayoutParams) bottomBar.getLayoutParams();
		lp.height = DensityUtil.dp2px(context, 75);
		lp.width = LayoutParams.MATCH_PARENT;
		mCurrentTime.setVisibility(View.VISIBLE);
		mTotalTime.setVisibility(View.VISIBLE);

	}


	public void setViewsOnClickListener(OnClickListener onClickListener) {
		mPlayBtn.setOnClickListener(onClickListener);
		mFullBtn.setOnClickListener(onClickListener);

	}

	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		mSeekBar.setOnSeekBarChangeListener(listener);
	}

	public void setPlayBtnImage(int image) {
		mPlayBtn.setImageResource(image);
	}

	public void setViewsEnabled(boolean enabled) {
		mPlayBtn.setEnabled(enabled);
		mSeekBar.setEnabled(enabled);
		mFullBtn.setEnabled(enabled);

	}

	/**
	 * Progress runs on the seek bar's own scale, 0 to getSeekMax().
	 */
	public void setSeekProgress(int progress) {
		mSeekBar.setProgress(progress);
	}

	public void setSeekSecondaryProgress(int progress) {
		mSeekBar.setSecondaryProgress(progress);
	}

	/**
	 * The host checks this to avoid overwriting the bar while the user is dragging it.
	 */
	public boolean isSeekPressed() {
		return mSeekBar.isPressed();
	}

	public int getSeekMax() {
		return mSeekBar.getMax();
	}

	public void setCurrentTime(String time) {
		mCurrentTime.setText(time);
	}

	public void setTotalTime(String time) {
		mTotalTime.setText(time);
	}

	public void setIsloadingFinish(boolean isFinish) {
		isLoadingFinish = isFinish;
	}

	public void setIControlCallBack(IControlCallBack controlCallBack) {
		mControlCallBack = controlCallBack;
	}

	public void setProgressText(String time) {
		mSetProgressText.setText(time);
	}

	public void setFullBtnImage(int image) {
		mFullBtn.setImageResource(image);
	}

	/**
	 * The value is stored for doUpEvent, which multiplies it by 1000 when the drag ends.
	 */
	public void setCurrentProgress(int current) {
		mCurrentProgress = current;
	}

	public void showSetProgressText() {
		mSetProgressText.setVisibility(View.VISIBLE);
	}

	public void hideSetProgressText() {
		mSetProgressText.setVisibility(View.GONE);
	}

	/**
	 * onSetProgrees receives the cumulative step count from the press point on every move.
	 * onSeekTo is called once on release, and onClose when the close button is tapped.
	 */
	public interface IControlCallBack {

		public void onSetProgrees(int addProgress);

		public void onSeekTo(int progress);

		public void onClose();
	}

}
