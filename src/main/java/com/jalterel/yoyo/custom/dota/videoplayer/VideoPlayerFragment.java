/*
 * Plays online video in a fragment on top of BaseVideoPlayFragment, with a control panel, a
 * favorites toggle, sharing and a scrolling caption overlay. The base class's playback callbacks
 * (prepare, progress, completion, error) keep the control panel's button images, seek bar and time
 * text in step. Either start method records the URL, looks up the favorite row in FinalDb,
 * restarts playback, asks for the caption list through mGetCaptionListHandler and acquires a
 * screen wake lock that closePlayer releases. A Timer tick every 1200 ms picks the captions whose
 * second has just been played and posts them to the UI thread. There showItemChat places each one
 * in a free row tracked by mRowIdleList, and the row's idle callback frees it again. onCreateView
 * runs initData, which sizes rowNum and the row list, before it starts the timer.
 */
package com.jalterel.yoyo.custom.dota.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnShareListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.HttpRequest;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.bean.VideoCaptionBean;
import com.jalterel.yoyo.custom.dota.bean.VideoCaptionChatItemBean;
import com.jalterel.yoyo.custom.dota.downloader.VideoFileInfo;
import com.jalterel.yoyo.custom.dota.utils.NetWorkUtils;
import com.jalterel.yoyo.custom.dota.utils.VideoController;
import com.jalterel.yoyo.custom.dota.widget.AutoScrollTextView;
import com.jalterel.yoyo.custom.dota.widget.BaseProgressDialog;
import com.jy.library.db.FinalDb;
import com.jy.library.util.DensityUtil;
import com.jy.library.util.GRPSMediaSwitcher;
import com.jy.library.util.L;
import com.jy.library.videoplayer.BaseVideoPlayFragment;
import com.jy.library.videoplayer.M3u8List;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerFragment extends BaseVideoPlayFragment {
	private FrameLayout mCaptionLayer; // 弹幕面板
	private VideoControlRelativeLayout mControlLayout; // 播放控制面板
	private BaseProgressDialog mProgressDialog; // ProgresDialog
	private PowerManager.WakeLock mWakeLock; // 唤醒锁
	private PowerManager pManager; // 电源管理者
	private OnFullScreenListener mFullScreenListener; // 全屏监听

	private boolean isPlayFinish = false; // 标识是否播放完毕

	private String mUrl = ""; // 当前播放视频网址，记录防止重放
	private String mYoukuId; // 当前优酷视频id

	private VideoFileInfo mVideoInfo; // 当前播放视频信息，用于收藏
	private FinalDb mFinalDb; // FinalDb收藏数据库

	private Timer mTimer; // 计时器，用于定时显示弹幕

	/**
	 * Used both to count rows in calculateRowNum and as the vertical step between rows, so row i
	 * sits i times this height from the top.
	 */
	private int mTextViewHeight = 0; // 一条弹幕高

	private int rowNum = 0; // 一屏弹幕行数
	private List<VideoCaptionChatItemBean> mChatList = new ArrayList<VideoCaptionChatItemBean>(); // 弹幕信息ArrayList
	/**
	 * Index is the row number and true means free; initData and a finished seek drag rebuild it
	 * with exactly rowNum entries, which getRandomRowNum depends on.
	 */
	private List<Boolean> mRowIdleList = new ArrayList<Boolean>(); // 弹幕行当前是否空闲
	private boolean isChatListUsing = false; // 弹幕信息ArrayList是否正被使用
	/**
	 * Captions stamped above this second and up to the current second are due; -1 lets captions
	 * stamped at second 0 show on the first tick.
	 */
	private long mLastCaptionTime = -1; // 上次显示到的播放秒数

	/**
	 * A pending caption typed by the user; it stays set until showItemChat finds a free row for
	 * it, so a full overlay delays it to a later tick instead of dropping it.
	 */
	private String userChat = ""; // 用户发表的弹幕信息

	@Override
	public void onPrepareStart() {
		// 视频准备
		showProgress();
		mControlLayout.setIsloadingFinish(false);
		mControlLayout.setViewsEnabled(false);
	}

	@Override
	public void onPrepareEnd(int vw, int vh) {
		hideProgress();
		// Fits the video to the view's width, but never lets the height exceed that width. For
		// width 1080 and a 1280x720 video the height is 1080*720/1280 = 607; for a 720x1280 video
		// it would be 1920, so it is capped at 1080 and the width becomes 1080*720/1280 = 607.
		if (!isFullScreen()) {
			int windowWidth = getView().getWidth();
			int windowHeight = windowWidth * vh / vw;
			if (windowHeight > windowWidth) {
				windowHeight = windowWidth;
				windowWidth = windowHeight * vw / vh;
			}
			videoWidthInScreen = windowWidth;
			// 适应分辨率高的视频尺寸
			if (videoHeightInScreen != windowHeight) {
				videoHeightInScreen = windowHeight;
				updateUI(-1,
						windowHeight,
						DensityUtil.dp2px(getActivity(), 45.0F));
				resizePlayWindowFullWidth(windowWidth, windowHeight);
			}
			mControlLayout.setPlayBtnImage(R.drawable.btn_pause);
			mControlLayout.setIsloadingFinish(true);
			mControlLayout.setViewsEnabled(true);
		} else {
			// 全屏播放
			mControlLayout.setPlayBtnImage(R.drawable.btn_pause);
			mControlLayout.setIsloadingFinish(true);
			mControlLayout.setViewsEnabled(true);
		}
	}

	@Override
	public void onPlayCompletion() {
		// 播放完毕
		if (!mControlLayout.isSeekPressed()) {
			isPlayFinish = true;
			mControlLayout.setPlayBtnImage(R.drawable.btn_play);
			mControlLayout.setSeekProgress(mControlLayout.getSeekMax());
		}
	}

	@Override
	public void onError(int errorCode) {
		// 播放出错
		if (errorCode == VideoController.OnVideoListener.ERROR_CODE_INVALID) {
			Toast.makeText(
					getActivity(),
					"视频无效！错误码："
							+ errorCode, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
					getActivity(),
					"视频无效！错误码："
							+ errorCode, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onUpdateProgress(int bufferingUpdatePercent) {
		// 获取播放进度
		if (!mControlLayout.isSeekPressed()) {
			// A value of -1000 leaves the secondary progress untouched; the rest of the panel
			// still updates.
			if (bufferingUpdatePercent != -1000) {
				mControlLayout.setSeekSecondaryProgress(bufferingUpdatePercent);
			}
			// Skipped while the seek bar is held, so the regular progress updates do not pull the
			// thumb away from the user's finger.
			int pos = calculateSeekBarPosition(mControlLayout.getSeekMax());
			mControlLayout.setSeekProgress(pos);
			mControlLayout.setCurrentTime(getCurrentTimeString());
			mControlLayout.setTotalTime(getTotalTimeString());
		}
	}

	@Override
	protected View initChildView(LayoutInflater inflater) {
		// 初始化子布局
		View view = inflater.inflate(R.layout.fragment_videoplay, null);
		// The caption layer starts hidden and is shown only by the show-captions button or by
		// entering full screen with that button checked.
		mCaptionLayer = (FrameLayout) view
				.findViewById(R.id.fragment_video_caption);
		mCaptionLayer.setVisibility(View.GONE);

		mControlLayout = (VideoControlRelativeLayout) view
				.findViewById(R.id.fragment_video_control_layout);
		mControlLayout.setViewsOnClickListener(clickListener);
		mControlLayout.setOnSeekBarChangeListener(seekBarChangeListener);
		mControlLayout.setIControlCallBack(controlCallback);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		// The database is taken from the application object here, before any start or favorites
		// click can query it.
		mFinalDb = ((YoYoDotaApplication) activity.getApplication()).getmFinalDb();
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// initData must come first: the timer task reads rowNum and mRowIdleList, and with rowNum
		// 0 no caption ever gets a row.
		initData();
		initShowCaptionTimerTask();
		return view;
	}

	@Override
	public void onDestroy() {
		L.e("howe", "onDestroy");
		if (mTimer != null) {
			// Stops the caption ticks, which would otherwise keep calling getActivity after the
			// fragment is gone.
			mTimer.cancel();
		}
		super.onDestroy();
	}

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		private float percent;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// 停止拖动
			L.e("howe", "stop");
			// percent is -1 until the user actually drags, so a touch without movement does not
			// seek; its progress text goes all the same.
			if (percent < 0) {
				mControlLayout.hideSetProgressText();
				return;
			} else {
				// percent is progress over the bar's max, so it lies between 0 and 1; progress 250
				// of max 1000 gives 0.25.
				seekTo(percent);
				mCaptionLayer.removeAllViews();
				// 弹幕已清空，所有行重置为空闲
				mRowIdleList.clear();
				for (int idx = 0; idx < rowNum; idx++) {
					mRowIdleList.add(true);
				}
				mControlLayout.hideSetProgressText();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// 开始拖动
			percent = -1.0f;
			mControlLayout.showSetProgressText();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// 拖动中
			if (fromUser) {
				// The max > 0 check avoids dividing by zero; with max 0, percent stays -1 and
				// releasing the bar does not seek.
				if (seekBar.getMax() > 0) {
					percent = (float) progress / seekBar.getMax();
				}
				// Shows the time the drag would seek to, next to the total, while the finger
				// moves.
				mControlLayout.setProgressText(getTimeString(getCurrentTime(percent) / 1000)
						+ " / " + getTotalTimeString());
			}
		}
	};

	VideoControlRelativeLayout.IControlCallBack controlCallback = new VideoControlRelativeLayout.IControlCallBack() {

		@Override
		public void onSetProgrees(int addProgress) {
			// Shifts the current play time by addProgress and clamps it to the range 0 to total.
			// For example, 10 - 15 gives 0. It only moves the panel's progress and preview text;
			// onSeekTo performs the seek.
			String total = getTotalTimeString();
			int time = getCurrentPlayTime();
			time = time + addProgress;
			if (time < 0) {
				time = 0;
			} else if (time > getTotalTime()) {
				time = getTotalTime();
			}
			mControlLayout.setCurrentProgress(time);
			mControlLayout.setProgressText(getTimeString(time) + " / " + total);

		}

		@Override
		public void onSeekTo(int progress) {
			seekTo(progress);
		}

		@Override
		public void onClose() {
			// 关闭播放控制面板
			closePlayer();
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fragment_video_play_btn:
				// 播放暂停按钮
				if (isPlaying()) {
					mControlLayout.setPlayBtnImage(R.drawable.btn_play);
					pause();
				} else {
					// After completion the bar still shows its max, so it is reset to 0 before
					// playing again.
					if (isPlayFinish) {
						mControlLayout.setSeekProgress(0);
						isPlayFinish = false;
					}
					mControlLayout.setPlayBtnImage(R.drawable.btn_pause);
					play();
				}
				break;
			case R.id.fragment_video_full_btn:
				// 全屏/取消全屏
				if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					fullScreen();
				} else {
					cancelFullScreen();
				}
				break;
			case R.id.fragment_video_download_btn:
				// The checked state decides between saving and deleting the favorite. A row is
				// saved only when none with the same URL exists, so repeated checks add no
				// duplicates. sqlEscapeString quotes the URL for the where clause.
				if (mControlLayout.isDownBtnChecked()) {
					List<VideoFileInfo> infos = mFinalDb
							.findAllByWhere(
									VideoFileInfo.class,
									"url=" + DatabaseUtils.sqlEscapeString(mVideoInfo.getUrl()));
					if (infos.size() == 0) {
						mFinalDb.save(mVideoInfo);
					}
				} else {
					mFinalDb.deleteByWhere(VideoFileInfo.class, "url="
							+ DatabaseUtils.sqlEscapeString(mVideoInfo.getUrl()));
				}
				break;
			case R.id.fragment_video_send_barrage_btn:
				// 发弹幕按钮
				if (mControlLayout.isSendBarrageBtnChecked()) {
					mControlLayout.showSendBarrageLayout();
				} else {
					mControlLayout.showPlayControlLayout();
				}
				break;
			case R.id.fragment_video_show_barrage_btn:
				// 显示/隐藏弹幕按钮
				if (mControlLayout.isShowBarrageBtnChecked()) {
					mControlLayout.setSendBarrageBtnVisibility(View.VISIBLE);
					mControlLayout
							.setShowBarrageBtnText(R.string.video_play_close_barrage);
					mCaptionLayer.setVisibility(View.VISIBLE);
				} else {
					mControlLayout.setSendBarrageBtnVisibility(View.GONE);
					mControlLayout.showPlayControlLayout();
					mControlLayout
							.setShowBarrageBtnText(R.string.video_play_open_barrage);
					mCaptionLayer.setVisibility(View.GONE);
				}
				break;
			case R.id.fragment_video_send_submit:
				// 弹幕发表按钮
				final String msg = mControlLayout.getSendBarrageText().trim();
				if (!msg.equals("")) {
					mControlLayout.setSendBarrageText("");
					// userChat is set before the network check, so the timer still shows the
					// caption locally even when it cannot be sent. The server gets the current
					// play time as its timestamp.
					userChat = msg;
					if (NetWorkUtils.isNetworkAvailable(getActivity())) {
						HttpRequest.getInstance().sendVideoCaptionChat(
								mSendChatHandler,
								mYoukuId,
								msg,
								String.valueOf(getCurrentPlayTime()));
					} else {
						Toast.makeText(getActivity(),
								R.string.network_not_connected,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.fragment_video_send_cancel:
				// 返回Layout1
				mControlLayout.showPlayControlLayout();
				mControlLayout.setSendBarrageBtnChecked(false);
				break;
			case R.id.fragment_video_share_btn:
				// 开始分享操作
				final OnekeyShare oks = new OnekeyShare();
				// The share text is a fixed prefix followed by the current video URL.
				oks.setText(getString(R.string.video_share_content) + mUrl);
				oks.setNotification(R.drawable.ic_launcher, getResources().getString(R.string.app_name));
				oks.setTitle(getString(R.string.text_share));
				oks.setTitleUrl("http://forum.example/template/mgame/image/common/logo.png");
				oks.setComment("");
				oks.setSite(getString(R.string.app_name));
				oks.setSilent(true);

				// The progress dialog opens when sharing begins, and each of the three platform
				// callbacks below closes it.
				oks.setOnShareListener(new OnShareListener() {
					@Override
					public void onShare() {
						showProgressDialog(getString(R.string.text_doing_share));
					}
				});

				oks.setCallback(new PlatformActionListener() {
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						dismissProgressDialog();
					}

					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
						dismissProgressDialog();
					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
						dismissProgressDialog();
					}
				});
				oks.show(getActivity());
				break;
			default:
				break;
			}
		}
	};

	private Handler mGetCaptionListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpConfig.GET_CHAT_LIST_SUCCESS:
				VideoCaptionBean tempVideoCaptionBean = (VideoCaptionBean) msg.obj;
				// Replaces the whole list, none of it shown yet; the timer tolerates a null result.
				mChatList = tempVideoCaptionBean.getChat();
				// After this reset the next tick treats every caption from second 0 to the current
				// second as due, capped at rowNum. With playback at 30 s, captions stamped 0 to 30
				// compete for the rows.
				mLastCaptionTime = -1;
				break;
			case HttpConfig.GET_CHAT_LIST_FAILURE:
				// 获取弹幕失败时隐藏弹幕功能
				mControlLayout.setSendBarrageBtnVisibility(View.GONE);
				mControlLayout.setShowBarrageBtnVisibility(View.GONE);
				mCaptionLayer.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	private Handler mSendChatHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	/**
	 * 初始化播放控制部分所需数据
	 */
	private void initData() {
		// Measures a throwaway caption view holding sample text with UNSPECIFIED specs to learn
		// the natural height of one caption line.
		AutoScrollTextView tempAutoScrollTextView = new AutoScrollTextView(
				getActivity());
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		tempAutoScrollTextView.setLayoutParams(flp);
		tempAutoScrollTextView.initDisplayMetrics(getActivity()
				.getWindowManager());
		tempAutoScrollTextView.setText("temp");
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		tempAutoScrollTextView.measure(w, h);
		mTextViewHeight = tempAutoScrollTextView.getMeasuredHeight();
		L.e("dss", "mTextViewHeight = " + mTextViewHeight);
		rowNum = calculateRowNum(mTextViewHeight);
		// Only 80 percent of the rows that fit are used, truncated. A screen of 1920 px and lines
		// of 60 px give 32 rows, then 25. A single row stays 1.
		if (rowNum > 1) {
			rowNum = (int) (rowNum * 0.8);
		}
		L.e("dss", "rowNum = " + rowNum);
		// 视图重建时行数重新计算，列表从空开始
		mRowIdleList.clear();
		for (int idx = 0; idx < rowNum; idx++) {
			mRowIdleList.add(true);
		}
	}

	/**
	 * 计算一屏内能放下条目数
	 * 
	 * @param viewHeight
	 *            条目高
	 * @return 条目数（条）
	 */
	@SuppressWarnings("deprecation")
	private int calculateRowNum(int viewHeight) {
		int rowNum = 0;
		int screenHeight = getActivity().getWindow().getWindowManager()
				.getDefaultDisplay().getHeight();
		L.e("dss", "screenHeight = " + screenHeight);
		// A zero height yields 0 rows instead of dividing by zero. screenHeight / viewHeight is
		// integer division, so the quotient is already truncated before Math.floor.
		if (viewHeight != 0) {
			rowNum = (int) Math.floor(screenHeight / viewHeight);
		}
		return rowNum;
	}

	/**
	 * 初始化显示弹幕部分TimerTask
	 */
	private void initShowCaptionTimerTask() {
		// 视图重建时先停掉上一个计时器
		if (mTimer != null) {
			mTimer.cancel();
		}
		// The first tick runs at once, then one every 1200 ms on the Timer's own thread. That is
		// why every view change below goes through runOnUiThread.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!isChatListUsing) {
					isChatListUsing = true;
					long playTime = getCurrentPlayTime();
					// 往回拖动或换了视频：从当前秒重新显示
					if (playTime < mLastCaptionTime) {
						// Setting the mark one below the current second makes captions stamped at
						// that second due. A drag back from 90 s to 40 s sets it to 39, so
						// captions at 40 show on this tick.
						mLastCaptionTime = playTime - 1;
					}
					int curShowNum = 0;
					// A pending user caption is posted on every tick until showItemChat places it
					// and clears userChat.
					if (!userChat.equals("")) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showItemChat(userChat, true);
							}
						});
					}
					// the list as it is now; a new one replaces the field, not this
					List<VideoCaptionChatItemBean> chatList = mChatList;
					if (chatList != null && !chatList.isEmpty()) {
						for (int idx = 0; idx < chatList.size(); idx++) {
							// stime is parsed as a decimal and rounded up, e.g. "12.3" becomes 13;
							// every second played since the last tick is shown. At most rowNum
							// captions are queued per tick.
							int chatTime = (int) Math.ceil(Double.valueOf(chatList
									.get(idx).getStime()));
							if (chatTime > mLastCaptionTime && chatTime <= playTime
									&& curShowNum < rowNum) {
								final String showStr = chatList.get(idx).getMessage();
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showItemChat(showStr, false);
									}
								});
								curShowNum++;
							}
						}
					}
					// Advances the window. With the mark at 10 and playback at 12, this tick
					// covered seconds 11 and 12, and the next starts after 12.
					mLastCaptionTime = playTime;
				}
				isChatListUsing = false;
			}
		}, 0, 1200);
	}

	/**
	 * 显示一条弹幕
	 * 
	 * @param showMsg 弹幕文本
	 * @param isUserChat 是否是用户自己输入的弹幕
	 */
	private void showItemChat(String showMsg, boolean isUserChat) {
		// With no free row the caption is skipped. A list caption is lost, but a user caption
		// keeps userChat set and is tried again on the next tick.
		int idleRowNum = getRandomRowNum();
		if (idleRowNum != -1) {
			if (isUserChat) {
				userChat = "";
			}
			// The row is marked busy before the view is added, so later calls in the same batch
			// pick another row.
			mRowIdleList.set(idleRowNum, false);

			AutoScrollTextView auto = new AutoScrollTextView(getActivity());
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			// Places the caption by a top margin of row times line height; row 3 with 40 px lines
			// starts at 120 px.
			flp.setMargins(0, mTextViewHeight * idleRowNum, 0, 0);
			auto.setLayoutParams(flp);
			auto.initDisplayMetrics(getActivity().getWindowManager());
			auto.setText(showMsg);
			auto.setSpeed((float) 2.5); // 弹幕飘动的速度
			auto.setRowNum(idleRowNum);
			// The scrolling view reports its row number when that row may take a new caption,
			// which marks it free again.
			auto.setOnRowIdleListener(new AutoScrollTextView.OnRowIdleListener() {
				@Override
				public void onRowIdle(int rowNum) {
					mRowIdleList.set(rowNum, true);
				}
			});
			mCaptionLayer.addView(auto);
			auto.startScroll();
		}
	}

	/**
	 * 随机取一个空闲的行号
	 * 
	 * @return 行号；-1 无空闲行
	 */
	private int getRandomRowNum() {
		if (hasIdleRow()) {
			// Starts at a random row and walks forward, wrapping to 0 after the last one. The loop
			// ends because hasIdleRow found a free entry and the list holds exactly rowNum
			// entries. With 5 rows, a start at 3 and rows 3 and 4 busy, it returns 0.
			int randomNum = (int) Math.floor(Math.random() * rowNum);
			while (!mRowIdleList.get(randomNum)) {
				randomNum = (randomNum + 1) % rowNum;
			}
			return randomNum;
		} else {
			return -1;
		}
	}

	/**
	 * 是否有可用行
	 * 
	 * @return true 可用行>0;false 可用行==0;
	 */
	private Boolean hasIdleRow() {
		// An empty list, as when rowNum is 0, counts as having no free row.
		for (Boolean item : mRowIdleList) {
			if (item) {
				return true;
			}
		}
		return false;
	}

	protected void showProgressDialog(String msg) {
		// The dialog is created once with the first message and reused afterwards; each call
		// replaces its message.
		if (mProgressDialog == null) {
			mProgressDialog = BaseProgressDialog.onCreateDialog(getActivity(),
					msg);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	protected void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	public void closePlayer() {
		// 关闭播放控制面板，取消屏幕常亮
		if (mWakeLock != null) {
			// With reference counting off, one release drops the lock however many times start
			// acquired it.
			mWakeLock.setReferenceCounted(false);
			mWakeLock.release();
		}
		reset();
		hide();
		// Clearing mUrl lets start accept the same URL again, since its early return needs both a
		// shown panel and an equal URL.
		mUrl = ""; // 关闭后同一视频可以再次播放
	}

	@Override
	public void cancelFullScreen() {
		// 取消全屏
		super.cancelFullScreen();
		mControlLayout.updateUiInSmallScreen();
		mControlLayout.setFullBtnImage(R.drawable.video_play_full);
		mControlLayout.setIsFullScreen(false);
		if (mFullScreenListener != null) {
			mFullScreenListener.onCancelFullScreen();
		}
		// Captions are always hidden in the small player. The send panel is closed and its button
		// unchecked, so full screen reopens on the play controls.
		mCaptionLayer.setVisibility(View.GONE);
		mControlLayout.showPlayControlLayout();
		mControlLayout.setSendBarrageBtnChecked(false);
	}

	@Override
	public void fullScreen() {
		// 全屏
		super.fullScreen();
		mControlLayout.updateUiInBigScreen();
		mControlLayout.setFullBtnImage(R.drawable.video_play_full_cancel);
		mControlLayout.setIsFullScreen(true);
		if (mFullScreenListener != null) {
			mFullScreenListener.onFullScreen();
		}
		// Full screen shows the caption layer only when the show-captions button is checked.
		if (mControlLayout.isShowBarrageBtnChecked()) {
			mCaptionLayer.setVisibility(View.VISIBLE);
		} else {
			mCaptionLayer.setVisibility(View.GONE);
		}
	}

	public void start(String url, VideoFileInfo info,
			OnFullScreenListener listener) {
		// 播放视频（网络视频）
		if (!GRPSMediaSwitcher.canloadVideo(getActivity())) {
			return;
		}
		// Asking for the URL that is already shown does nothing, so playback does not restart from
		// the beginning.
		if (isShow() && url.equals(mUrl)) {
			return;
		}
		mVideoInfo = info;
		mYoukuId = info.getYoukuid();
		// The favorite button's state and label come from whether FinalDb already holds a row for
		// this video's URL.
		List<VideoFileInfo> videos = mFinalDb.findAllByWhere(VideoFileInfo.class, "url=" + DatabaseUtils.sqlEscapeString(info.getUrl()));
		if (videos.size()>0) {
			mControlLayout.setDownBtnChecked(true);
			mControlLayout.setDownBtnText("已收藏");
		}else {
			mControlLayout.setDownBtnChecked(false);
			mControlLayout.setDownBtnText("收藏视频");
		}
		mFullScreenListener = listener;
		// The base player is reset before it is shown and started, and mUrl is set before start so
		// a repeated call hits the guard above.
		reset();
		show();
		mUrl = url;
		start(url);

		// The caption buttons appear only when the video has a vid and the network is up. The list
		// then arrives later through mGetCaptionListHandler.
		if (!TextUtils.isEmpty(info.getVid())
				&& NetWorkUtils.isNetworkAvailable(getActivity())) {
			mControlLayout.setSendBarrageBtnVisibility(View.VISIBLE);
			mControlLayout.setShowBarrageBtnVisibility(View.VISIBLE);
			HttpRequest.getInstance().getVideoCaptionChatList(
					mGetCaptionListHandler, info.getVid());
		} else {
			mControlLayout.setSendBarrageBtnVisibility(View.GONE);
			mControlLayout.setShowBarrageBtnVisibility(View.GONE);
		}

		pManager = (PowerManager) getActivity().getSystemService(
				Context.POWER_SERVICE);
		// One lock is made on the first start, acquired on every start and released in
		// closePlayer. ON_AFTER_RELEASE keeps the screen lit a little after release.
		if (mWakeLock == null)
			mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, "");
		mWakeLock.acquire();
	}

	public void start(M3u8List list, VideoFileInfo info,
			OnFullScreenListener listener) {
		// 播放视频（网络视频）
		if (getActivity() == null) {
			return;
		}
		if (!GRPSMediaSwitcher.canloadVideo(getActivity())) {
			return;
		}
		if (isShow() && mUrl.equals(list.getRootUrl())) {
			return;
		}
		mVideoInfo = info;
		mYoukuId = info.getYoukuid();
		List<VideoFileInfo> videos = mFinalDb.findAllByWhere(VideoFileInfo.class, "url=" + DatabaseUtils.sqlEscapeString(info.getUrl()));
		if (videos.size()>0) {
			mControlLayout.setDownBtnChecked(true);
			mControlLayout.setDownBtnText("已收藏");
		}else {
			mControlLayout.setDownBtnChecked(false);
			mControlLayout.setDownBtnText("收藏视频");
		}
		mFullScreenListener = listener;
		reset();
		show();
		// Stored so that closePlayer and a repeated start with the same list behave as in the URL
		// overload.
		mUrl = list.getRootUrl();
		start(list);

		if (!TextUtils.isEmpty(info.getVid())
				&& NetWorkUtils.isNetworkAvailable(getActivity())) {
			mControlLayout.setSendBarrageBtnVisibility(View.VISIBLE);
			mControlLayout.setShowBarrageBtnVisibility(View.VISIBLE);
			HttpRequest.getInstance().getVideoCaptionChatList(
					mGetCaptionListHandler, info.getVid());
		} else {
			mControlLayout.setSendBarrageBtnVisibility(View.GONE);
			mControlLayout.setShowBarrageBtnVisibility(View.GONE);
		}

		pManager = (PowerManager) getActivity().getSystemService(
				Context.POWER_SERVICE);
		// The lock made by either start method is reused here, so the single release in
		// closePlayer still matches it.
		if (mWakeLock == null)
			mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, "");
		mWakeLock.acquire();
	}

	
	public void showPlayer() {
		// 显示控制面板
		stop();
		showProgress();
		show();
	}

	@Override
	public void onResume() {
		// Playback resumes before the base class's onResume. The pause image is set only when the
		// video controller is valid.
		resume();
		if (isVideoControllerValid()) {
			mControlLayout.setPlayBtnImage(R.drawable.btn_pause);
		}
		L.e("howe", "onresume");
		super.onResume();
	}

	@Override
	public void onPause() {
		// Reports the pause to MobclickAgent analytics and pauses the media player before the base
		// class's onPause.
		MobclickAgent.onPause(getActivity());
		pauseMediaplayer();
		L.e("howe", "onPause");
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		L.e("howe", "onDestroyView");
		super.onDestroyView();
	}

}
