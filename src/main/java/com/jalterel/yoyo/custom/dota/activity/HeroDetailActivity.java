/*
 * Shows one hero's detail screen: four swipeable pages (attributes, spells, equipment, videos)
 * kept in step with four radio tabs, a comment bar along the bottom, and an embedded video player.
 * The page index drives a touch gesture that slides the comment bar in or out on every page but
 * the video page. Sending a comment, and resolving a video, both post results back through
 * Handlers on the main thread. A video is played in three steps: playVideo builds a page URL and
 * loads it in a transit web view, the web view's finish callback fetches the m3u8 playlist, and
 * the parsed list is handed to the player fragment.
 */
package com.jalterel.yoyo.custom.dota.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterel.yoyo.custom.dota.AppConfig;
import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.HttpRequest;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.adapter.HeroDetailViewPagerAdapter;
import com.jalterel.yoyo.custom.dota.downloader.VideoFileInfo;
import com.jalterel.yoyo.custom.dota.fragment.HeroAttributeFragment;
import com.jalterel.yoyo.custom.dota.fragment.HeroEquipmentFragment;
import com.jalterel.yoyo.custom.dota.fragment.HeroSpellFragment;
import com.jalterel.yoyo.custom.dota.fragment.HeroVideoFragment;
import com.jalterel.yoyo.custom.dota.utils.NetWorkUtils;
import com.jalterel.yoyo.custom.dota.videoplayer.VideoPlayerFragment;
import com.jalterel.yoyo.custom.dota.widget.BaseProgressDialog;
import com.jy.library.util.L;
import com.jy.library.videoplayer.M3u8List;
import com.jy.library.videoplayer.YoukuM3U8Utils;
import com.jy.library.widget.VideoTransitWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class HeroDetailActivity extends FragmentActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private Button mLeftBtn;
	private TextView mCenterText;
	private VideoPlayerFragment mVideoPlayFragment;
	private VideoTransitWebView mVideoTransitWebView;
	/**
	 * Tab N selects page N-1; onCheckedChanged and onPageSelected keep the two in step in both
	 * directions.
	 */
	private RadioButton topTabBtn1, topTabBtn2, topTabBtn3, topTabBtn4;
	private View mBottomBar;
	private EditText mReplyEdit;
	private ImageView mReplyBtn;
	private Button mSendBtn;

	/**
	 * Tracks the bar's visibility so the touch gesture and page changes only animate or toggle
	 * when the state actually changes.
	 */
	private boolean isBottomBarShow = true;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private BaseProgressDialog mProgressDialog;

	private HeroDetailViewPagerAdapter mAdapter;

	private String mHid;
	private String mTitle;
	long mLastSendTime = 0;// 上一次发送评论的时间，如果10s之内，不能再次发送。
	/**
	 * Index of the selected page; 3 is the video page, where the touch gesture is switched off and
	 * the comment bar stays hidden.
	 */
	private int mCurrentTag = 0;
	/**
	 * Vertical travel in pixels a drag must reach before the comment bar is shown or hidden.
	 */
	private final int RANGE = 50;

	public interface OnReplyRefreshListener {
		void onReplyRefresh();
	}

	/**
	 * Receives the result of sendComment from HttpRequest; both branches re-enable the send button
	 * and close the progress dialog that onClick opened.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpConfig.SEND_COMMENT_SUCCESS:
				mSendBtn.setEnabled(true);
				dismissProgressDialog();
				Toast.makeText(HeroDetailActivity.this, "发送成功！", Toast.LENGTH_SHORT)
						.show();
				mReplyEdit.setText("");
				// Every page is cast to OnReplyRefreshListener, so each fragment added in
				// initFragments has to implement it.
				for (Fragment fragment : mFragments) {
					((OnReplyRefreshListener) fragment).onReplyRefresh();
				}
				break;

			case HttpConfig.SEND_COMMENT_FAILURE:
				mSendBtn.setEnabled(true);
				dismissProgressDialog();
				// Resetting the last send time lets a failed comment be retried at once instead of
				// waiting out the send interval.
				mLastSendTime = 0;
				Toast.makeText(HeroDetailActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;

			}
		};
	};

	private YoYoDotaApplication app;
	InputMethodManager imm;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_hero_detail);
		app = (YoYoDotaApplication) getApplication();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Requires the launching intent to carry extras; getExtras() returns null without them and
		// this line would throw.
		mTitle = getIntent().getExtras().getString("name");
		mHid = getIntent().getExtras().getString("id");
		// Must come before initView, which builds the pager adapter from mFragments.
		initFragments();
		initView();
	}

	private void initView() {
		mLeftBtn = (Button) findViewById(R.id.topbar_left_btn);
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCenterText = (TextView) findViewById(R.id.topbar_center_text);
		mVideoTransitWebView = (VideoTransitWebView) findViewById(R.id.hero_detail_transitWebview);
		mVideoTransitWebView.setOnLoadUrlListener(loadUrlListener);
		topTabBtn1 = (RadioButton) findViewById(R.id.hero_detail_tab_btn_1);
		topTabBtn2 = (RadioButton) findViewById(R.id.hero_detail_tab_btn_2);
		topTabBtn3 = (RadioButton) findViewById(R.id.hero_detail_tab_btn_3);
		topTabBtn4 = (RadioButton) findViewById(R.id.hero_detail_tab_btn_4);
		mBottomBar = findViewById(R.id.hero_detail_content_bottombar);
		topTabBtn1.setOnCheckedChangeListener(this);
		topTabBtn2.setOnCheckedChangeListener(this);
		topTabBtn3.setOnCheckedChangeListener(this);
		topTabBtn4.setOnCheckedChangeListener(this);
		mViewPager = (ViewPager) findViewById(R.id.hero_detail_content_vp);
		mViewPager.setOnPageChangeListener(this);
		// With four pages, a limit of 4 keeps every page alive, so switching tabs never recreates
		// a fragment.
		mViewPager.setOffscreenPageLimit(4);

		mReplyEdit = (EditText) findViewById(R.id.bottom_edit_center);
		mReplyBtn = (ImageView) findViewById(R.id.bottom_btn_left);
		mReplyBtn.setVisibility(View.GONE);
		mSendBtn = (Button) findViewById(R.id.bottom_btn_right);
		mReplyBtn.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);

		mAdapter = new HeroDetailViewPagerAdapter(
				getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(mAdapter);
		mCenterText.setText(mTitle);

	}

	/**
	 * The player is a fragment declared in the layout, so it is looked up rather than created; the
	 * add order below fixes the page indices 0 to 3 used by the tabs.
	 */
	private void initFragments() {
		mVideoPlayFragment = (VideoPlayerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.herodetail_videoplayer);
		Fragment attr = new HeroAttributeFragment();// 属性
		mFragments.add(attr);
		Fragment skill = new HeroSpellFragment();// 技能
		mFragments.add(skill);
		Fragment equip = new HeroEquipmentFragment();// 装备
		mFragments.add(equip);
		Fragment video = new HeroVideoFragment();// 视频
		mFragments.add(video);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts; the unchecked sibling in the same group also fires
		// with isChecked false and is ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.hero_detail_tab_btn_1:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.hero_detail_tab_btn_2:
				mViewPager.setCurrentItem(1);
				break;
			case R.id.hero_detail_tab_btn_3:
				mViewPager.setCurrentItem(2);
				break;
			case R.id.hero_detail_tab_btn_4:
				mViewPager.setCurrentItem(3);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_btn_right:
			// The send time is stored before the request goes out, so a second tap while the first
			// is in flight is also refused here.
			if (System.currentTimeMillis() - mLastSendTime < AppConfig.SEND_INTERVAL) {
				Toast.makeText(this, R.string.can_not_reply, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Both name and content are URL-encoded before they go into the request; if UTF-8 is
			// unsupported the raw strings are sent.
			String name = "来自YOYO手机客户端";
			String content = mReplyEdit.getText().toString().trim();

			if (!TextUtils.isEmpty(content)) {
				if (NetWorkUtils.isNetworkAvailable(this)) {

					try {
						content = java.net.URLEncoder.encode(content, "UTF-8");
						name = java.net.URLEncoder.encode(name, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					mLastSendTime = System.currentTimeMillis();
					HttpRequest
							.getInstance()
							.sendComment(mHandler, name, content, mHid,
									"dbdata", "12122701", 0);
					mSendBtn.setEnabled(false);
					showProgressDialog(getResources().getString(
							R.string.sending_msg));

				} else {
					Toast.makeText(this, R.string.network_not_connected,
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT)
						.show();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Checking a tab calls back into onCheckedChanged, which sets the pager to the index it
		// already shows.
		switch (arg0) {
		case 0:
			topTabBtn1.setChecked(true);
			break;
		case 1:
			topTabBtn2.setChecked(true);
			break;
		case 2:
			topTabBtn3.setChecked(true);
			break;
		case 3:
			topTabBtn4.setChecked(true);
			// The video page hides the bar without animation, and the gesture in
			// dispatchTouchEvent is off there, so it stays hidden.
			hideBottomBar(false);
			break;

		default:
			break;
		}
		mCurrentTag = arg0;
		// Leaving the video page brings the bar back, also without animation.
		if (arg0 != 3 && isBottomBarShow == false) {
			showBottomBar(false);
		}
	}

	@Override
	protected void onPause() {
		hideIMM();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void showIMM() {
		imm.showSoftInput(mReplyEdit, 0);
	}

	private void hideIMM() {
		imm.hideSoftInputFromWindow(mReplyEdit.getWindowToken(), 0);
	}

	/**
	 * Also closes the soft keyboard, so it does not stay open over a hidden input field.
	 */
	public void hideBottomBar(boolean hasAnim) {
		if (mBottomBar != null) {
			hideIMM();
			mBottomBar.setVisibility(View.GONE);
			isBottomBarShow = false;
			if (hasAnim) {
				Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.slide_out_to_bottom);
				mBottomBar.startAnimation(anim);
			}
		}
	}

	public void showBottomBar(boolean hasAnim) {
		if (mBottomBar != null) {
			mBottomBar.setVisibility(View.VISIBLE);
			isBottomBarShow = true;
			if (hasAnim) {
				Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.slide_in_from_bottom);
				mBottomBar.startAnimation(anim);
			}
		}
	}

	private int mLastTouchY;

	/**
	 * Watches vertical drags before any child sees them and always passes the event on, so
	 * scrolling is unaffected. mLastTouchY is set only on ACTION_DOWN, so dy is measured from the
	 * press point: pressing at y=300, moving to 360 gives dy=60 and shows the bar, moving to 240
	 * gives dy=-60 and hides it, moving to 320 gives dy=20, below 50, and does nothing.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mCurrentTag == 3) {
			return super.dispatchTouchEvent(ev);
		}
		int currentTouchY = (int) ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchY = currentTouchY;
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = currentTouchY - mLastTouchY;
			// Math.sqrt(dy * dy) is the absolute value of dy.
			if (Math.sqrt(dy * dy) < RANGE) {
				break;
			} else if (dy >= RANGE) {
				if (isBottomBarShow == false) {
					showBottomBar(true);
				}
				break;
			} else {
				if (isBottomBarShow == true) {
					hideBottomBar(true);
				}
			}

			break;
		}
		return super.dispatchTouchEvent(ev);

	}

	protected void showProgressDialog(String msg) {
		// The dialog is created once and reused; later calls only swap its message.
		if (mProgressDialog == null) {
			mProgressDialog = BaseProgressDialog.onCreateDialog(this, msg);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	protected void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 发送中离开时关掉进度框
		dismissProgressDialog();
		super.onDestroy();
	}

	/**
	 * Back first leaves full screen, then closes an open player, and only when neither applies
	 * finishes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mVideoPlayFragment != null && mVideoPlayFragment.isFullScreen()) {
				mVideoPlayFragment.cancelFullScreen();
				return true;
			} else if (mVideoPlayFragment != null && mVideoPlayFragment.isShow()) {
				mVideoPlayFragment.closePlayer();
				return true;
			} else {
				finish();
			}
		}
		return false;
	}

	public void closePlayer() {
		mVideoPlayFragment.closePlayer();
	}
	
	VideoFileInfo  currentFileInfo;
	/**
	 * URL of the video last loaded; a repeat request for it while the player is showing is ignored
	 * in playVideo.
	 */
	public String currentUrl = "";

	public void playVideo(String youkuid, String title, String img, String vid,
			String webUrl) {
		if(!NetWorkUtils.isNetworkAvailable(this)){
			Toast.makeText(this, "网络无法连接！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The application may provide a URL pattern; each "%@" in it is replaced by the video id,
		// and a built-in pattern is used when the application's is empty.
		String format = app.getVideoUrlFormat();
		if(TextUtils.isEmpty(format)){
			format = "http://v.youku.com/v_show/id_%@.html";
		}
		String url = format.replace("%@", youkuid);
		if(mVideoPlayFragment.isShow()&&url.equals(currentUrl)){
			return ;
		}else{
			currentUrl = url;
			L.e("dev", "11111." + currentUrl);
			mVideoPlayFragment.showPlayer();
			
			// Holds the metadata the player is given once the playlist arrives; onFinish captures
			// it on entry, so a later playVideo call does not change what the pending request
			// uses.
			currentFileInfo = new VideoFileInfo();
			currentFileInfo.setTitle(title);
			currentFileInfo.setImg(img);
			currentFileInfo.setVid(vid);
			currentFileInfo.setYoukuid(youkuid);
			currentFileInfo.setUrl(currentUrl);
			// Playback resumes in loadUrlListener.onFinish once this page load completes.
			mVideoTransitWebView.loadUrl(currentUrl, youkuid);
		}
		
	
	}

	/**
	 * Second and third steps of playback: the loaded page's URL is used to request the m3u8 text,
	 * which is parsed and given the same URL as its root before being passed to the player. Any
	 * message other than success is ignored, so the player stays open with nothing started.
	 */
	VideoTransitWebView.OnLoadUrlListener loadUrlListener = new  VideoTransitWebView.OnLoadUrlListener(){

		@Override
		public void onFinish(final String url) {
			// the file info of the video whose page loaded, even if another is picked meanwhile
			final VideoFileInfo fileInfo = currentFileInfo;
			HttpRequest.getInstance().getM3u8Info(url, new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case HttpConfig.GET_M3U8_INFO_SUCCESS:
						String list = (String) msg.obj;
						M3u8List m3u8list = YoukuM3U8Utils.parserM3u8(list);
						L.e("dev", "7777." + m3u8list.getList().size());
						m3u8list.setRootUrl(url);
						mVideoPlayFragment.start( m3u8list, fileInfo, null);

						break;

					default:
						break;
					}
				}

			});	
		}
		
	};


}
