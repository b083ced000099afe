/*
 * Hosts a four-page pager that cannot be swiped, a bottom radio bar that drives it, a pop-up menu
 * over the first tab, and a video player fragment found in the layout. onCreate reads update flags
 * from the application, builds the fragments, wires the views and then closes the player. The tab
 * listeners and the page listener mirror each other, and mCurrentTab keeps the last selected page.
 * playVideo builds a page URL, the transit web view loads it, and its onFinish fetches m3u8 info
 * that starts the player with currentFileInfo.
 */
package com.jalterel.yoyo.custom.dota.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.jalterel.yoyo.custom.dota.AppConfig;
import com.jalterel.yoyo.custom.dota.HttpConfig;
import com.jalterel.yoyo.custom.dota.HttpRequest;
import com.jalterel.yoyo.custom.dota.IFragmentCallback;
import com.jalterel.yoyo.custom.dota.OnBackKeyDownListener;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.ViewPageChangeListener;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.adapter.MainBottomExpandViewAdapter;
import com.jalterel.yoyo.custom.dota.adapter.MainViewPagerAdapter;
import com.jalterel.yoyo.custom.dota.downloader.VideoDownloadService;
import com.jalterel.yoyo.custom.dota.downloader.VideoFileInfo;
import com.jalterel.yoyo.custom.dota.fragment.ChatRoomFragment2;
import com.jalterel.yoyo.custom.dota.fragment.FirstTabFragment;
import com.jalterel.yoyo.custom.dota.fragment.MineFragment;
import com.jalterel.yoyo.custom.dota.fragment.VideoFragment;
import com.jalterel.yoyo.custom.dota.update.UpdateUtils;
import com.jalterel.yoyo.custom.dota.videoplayer.VideoPlayerFragment;
import com.jalterel.yoyo.custom.dota.widget.CustomViewPager;
import com.jy.chatroomsdk.ChatRoomService;
import com.jy.library.util.DensityUtil;
import com.jy.library.util.L;
import com.jy.library.util.NetWorkUtils;
import com.jy.library.videoplayer.M3u8List;
import com.jy.library.videoplayer.YoukuM3U8Utils;
import com.jy.library.widget.VideoTransitWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主Activity
 *
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Page indexes, in the order initFragments adds fragments: 0 FirstTabFragment, 1 chat room, 2
	 * VideoFragment, 3 MineFragment. The casts in onPageSelected, onActivityResult and the menu
	 * listener depend on this order.
	 */
	private static final int TAB_1 = 0;
	private static final int TAB_2 = 1;
	private static final int TAB_3 = 2;
	private static final int TAB_4 = 3;

	private YoYoDotaApplication mApp;

	private RadioButton mBottomTab1, mBottomTab2, mBottomTab3, mBottomTab4;
	/**
	 * The list order must match the TAB_ constants; onResume rebuilds the list if the first
	 * fragment has lost its activity.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private CustomViewPager mViewPager;
	private MainViewPagerAdapter mAdapter;
	private RadioGroup rgBottomBar;

	private LinearLayout mExpandLayout;
	private ListView mExpandListView;
	private MainBottomExpandViewAdapter mExpandAdapter;
	private String[] mExpandTexts;
	/**
	 * Set at the end of onPageSelected, so during a switch it still holds the page being left;
	 * onTab1Click and onKeyDown read it.
	 */
	private int mCurrentTab = 0;
	/**
	 * Row of the expand menu last chosen, starting at 0; a tap on this same row only hides the
	 * menu.
	 */
	private int mFirstCurrentTab = 0;
	private String mCurrentFirstTabName;
	private ChatRoomFragment2 mChatRoomFragment;
	/**
	 * expand菜单的小图标
	 */
	private int[] mExpandIcons = {
			R.drawable.mian_bottom_expand_icon_info,
			R.drawable.mian_bottom_expand_icon_news,
			R.drawable.mian_bottom_expand_icon_goods,
			R.drawable.mian_bottom_expand_icon_record,
			R.drawable.mian_bottom_expand_icon_hero,
			R.drawable.mian_bottom_expand_icon_bbs,
			R.drawable.mian_bottom_expand_icon_settings};
	/**
	 * Screen y of the menu's top edge, refreshed on every touch while the menu is visible; it is
	 * -1 until the first such touch.
	 */
	private int mExpandViewY = -1;
	/**
	 * The menu width is copied from tab 1 only on the first show.
	 */
	private boolean isFirstShowExpand = true;
	
	private VideoTransitWebView mVideoTransitWebView;
	private VideoPlayerFragment mVideoPlayFragment;
	LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * Stays null unless registerReceiver ran; onDestroy checks this before unregistering.
	 */
	protected BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_main);
		
		// Must be set before checkUpdate, which reads the update flags from it.
		mApp = (YoYoDotaApplication) getApplication();
		
		// 检查版本更新
		checkUpdate();

		// Loaded before initView, because the expand adapter is built from these texts.
		mExpandTexts = getResources().getStringArray(R.array.main_bottom_expands);
		initFragments();
		initView();
		// Depends on initFragments having already looked up mVideoPlayFragment.
		closePlayer();
	}
	
	/**
	 * 检查版本更新
	 */
	private void checkUpdate() {
		// Shows at most one notice, APK first. The receiver is registered only when neither flag
		// is set, so mReceiver stays null whenever a notice was shown here.
		if (mApp.mNeedUpdateApk) {
			UpdateUtils.noticUpdateApk(MainActivity.this, mApp.mUpdateInfo.getApk_path());
		} else if (mApp.mNeedUpdateDB) {
			UpdateUtils.noticUpdateDB(MainActivity.this, mApp.mUpdateInfo.getDb_path());
		} else {
			// 注册广播接收器
			registerReceiver();
		}
	}
	
	/**
	 * 注册广播接收器
	 */
	private void registerReceiver() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		// On the broadcast it repeats the same APK-then-DB check, and does nothing if neither flag
		// is set by then.
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (mApp.mNeedUpdateApk) {
					UpdateUtils.noticUpdateApk(MainActivity.this, mApp.mUpdateInfo.getApk_path());
				} else if (mApp.mNeedUpdateDB) {
					UpdateUtils.noticUpdateDB(MainActivity.this, mApp.mUpdateInfo.getDb_path());
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConfig.ACTION_GET_UPDATE_INFO_DONE);
		// Registered with the local manager only, so only broadcasts sent in-app reach it; it is
		// unregistered in onDestroy.
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
	}

	/**
	 * 初始化Fragments
	 */
	private void initFragments() {
		// The player is looked up by layout id rather than created here, and it is not one of the
		// pager pages.
		mVideoPlayFragment = (VideoPlayerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.main_videoplayer);
		mChatRoomFragment = new ChatRoomFragment2();
		// Add order defines the page indexes used throughout the class.
		mFragments.add(new FirstTabFragment());
		mFragments.add(mChatRoomFragment);
		mFragments.add(new VideoFragment());
		mFragments.add(new MineFragment());
	}

	/**
	 * 初始化View
	 */
	@SuppressLint("NewApi")
	private void initView() {
		mBottomTab1 = (RadioButton) findViewById(R.id.main_bottom_tab_1);
		mBottomTab2 = (RadioButton) findViewById(R.id.main_bottom_tab_2);
		mBottomTab3 = (RadioButton) findViewById(R.id.main_bottom_tab_3);
		mBottomTab4 = (RadioButton) findViewById(R.id.main_bottom_tab_4);
		mBottomTab1.setOnCheckedChangeListener(checkedChangeListener);
		// Only tab 1 gets a click listener. Clicking an already checked radio button fires no
		// check change, and the check handler does nothing for tab 1, so onClick is what switches
		// to page 0 and opens the menu.
		mBottomTab1.setOnClickListener(onTab1Click);
		mBottomTab2.setOnCheckedChangeListener(checkedChangeListener);
		mBottomTab3.setOnCheckedChangeListener(checkedChangeListener);
		mBottomTab4.setOnCheckedChangeListener(checkedChangeListener);
		
		mVideoTransitWebView = (VideoTransitWebView) findViewById(R.id.main_transitWebview);
		rgBottomBar = (RadioGroup) findViewById(R.id.main_bottom_bar);
		mExpandLayout = (LinearLayout) findViewById(R.id.main_bottom_expand_ll);
		mExpandListView = (ListView) findViewById(R.id.main_bottom_expand_listview);
		mExpandAdapter = new MainBottomExpandViewAdapter(this, mExpandTexts, mExpandIcons);
		mExpandListView.setAdapter(mExpandAdapter);
		mExpandListView.setOnItemClickListener(itemClickListener);

		mViewPager = (CustomViewPager) findViewById(R.id.main_bottom_content_vp);
		// The web view reports a finished page load through loadUrlListener, which starts the
		// stream lookup.
		mVideoTransitWebView.setOnLoadUrlListener(loadUrlListener);
		
		// 去掉多余的滑动效果，如划到头部或底部会有黑色水波一样的效果
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// 设定不可滚动，去除滚动动画效果
		mViewPager.setScrollable(false);
		// 设定Pager里头的个数，尽量保持所有的Fragment运作在内存
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setOnPageChangeListener(pageChangeListener);

		mAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);

		// Captures the initial label; the menu listener later replaces it with the chosen row's
		// text.
		mCurrentFirstTabName = mBottomTab1.getText().toString();
	}

	/**
	 * 底部Tab的切换回调
	 */
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Unchecking the previous button also calls this with false, and that call is ignored.
			if (isChecked) {
				L.e("dss", "checkedChangeListener");
				// The chat room is resumed only when tab 2 becomes checked and is paused for every
				// other tab.
				if(buttonView.getId() == R.id.main_bottom_tab_2){
					mChatRoomFragment.dssResume();
				}else{
					mChatRoomFragment.dssPause();
				}
				switch (buttonView.getId()) {
				// Nothing happens here; page 0 is selected by onTab1Click.
				case R.id.main_bottom_tab_1:
					
					break;
				case R.id.main_bottom_tab_2:
					mViewPager.setCurrentItem(TAB_2);
					break;
				case R.id.main_bottom_tab_3:
					mViewPager.setCurrentItem(TAB_3);
					break;
				case R.id.main_bottom_tab_4:
					mViewPager.setCurrentItem(TAB_4);
					break;
				}
			}
		}
	};
	
	/**
	 * 底部Top Tab的点击
	 */
	private View.OnClickListener onTab1Click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// mCurrentTab still holds the page shown before this click. A first click on tab 1
			// only switches pages, and a second click while already on page 0 opens the menu.
			if (mCurrentTab == TAB_1) {
				// 展开隐藏菜单
				showExpandTab();
			}
			mViewPager.setCurrentItem(TAB_1);
		}
	};

	/**
	 * 切换ViewPager的回调
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			L.e("dss", "pageChangeListener");
			switch (position) {
			case TAB_1:
				// setChecked feeds back into checkedChangeListener, so page changes made from code
				// also move the radio bar and pause or resume the chat room.
				mBottomTab1.setChecked(true);
				((ViewPageChangeListener)mAdapter.getItem(position)).onPageSelect();
				break;

			case TAB_2:
				mBottomTab2.setChecked(true);
				break;

			case TAB_3:
				mBottomTab3.setChecked(true);
				break;

			case TAB_4:
				mBottomTab4.setChecked(true);
				((ViewPageChangeListener)mAdapter.getItem(position)).onPageSelect();
				break;
			}

			// Leaving for any page other than the video page closes the player; selecting page 2
			// keeps it open.
			if (position != TAB_3) {
				closePlayer();
			}
			mCurrentTab = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	/**
	 * 展开的菜单的点击事件
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Tapping the row already chosen only hides the menu, with no listener.
			if (mFirstCurrentTab == position) {
				// 点击了同一个tab
				hideExpandTab(null);
			} else {
				// 点击了不同的tab
				// 不需要处理那么复杂，切换和隐藏动画可以合并一起
				mFirstCurrentTab = position;
				mCurrentFirstTabName = mExpandAdapter.getItem(position);
				// The tab label changes at once, but the fragment swap waits until the hide
				// animation ends.
				mBottomTab1.setText(mCurrentFirstTabName);
				
				hideExpandTab(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					// Reads mFirstCurrentTab when the animation ends, so a later selection made
					// before then would be the one applied.
					@Override
					public void onAnimationEnd(Animation animation) {
						((FirstTabFragment)mFragments.get(TAB_1)).replaceFragment(
								mFirstCurrentTab);
					}
				});
			}
		}
	};

	/**
	 * 除了MainActivity以外的回馈处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login from the "mine" page is handled; any other request code or
		// result is ignored.
		if (requestCode == AppConfig.REQUEST_CODE_MINE_TO_LOGIN &&
				resultCode == RESULT_OK) {
			// 登录成功，通知“我的”界面
			((MineFragment)mAdapter.getItem(TAB_4)).loginSuccess();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mExpandLayout.getVisibility() == View.VISIBLE) {
			// 如果expand這个视图可见，那判断触屏时是否点击其他地方并隐藏这个视图
			int[] location = new int[2];
			// The position is read fresh on each event, so it stays correct after layout changes.
			mExpandLayout.getLocationOnScreen(location);
			mExpandViewY = location[1];
			
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			
			// Treats the menu as starting at the left screen edge and tests x against its width
			// only. For example, with the menu 270px wide, top y 1200 and height 500, a touch at
			// (300, 1400) hides it and (100, 1400) passes through. A touch exactly on the top edge
			// counts as outside.
			if (x >= mExpandLayout.getWidth() || y <= mExpandViewY || y >= mExpandViewY + mExpandLayout.getHeight()) {
				hideExpandTab(null);
				// Consuming the event keeps the tap that closes the menu from reaching the view
				// underneath.
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 显示展开tab的菜单
	 */
	private void showExpandTab() {
		if (isFirstShowExpand) {
			// The cast requires the menu's parent to be a FrameLayout, and the params are edited
			// in place.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mExpandLayout.getLayoutParams();
			lp.width = mBottomTab1.getWidth();
			isFirstShowExpand = false;
		}
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.expand_wnd_show);
		mExpandLayout.startAnimation(anim);
		mExpandLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏展开tab的菜单
	 * 
	 * @param listener
	 */
	private void hideExpandTab(Animation.AnimationListener listener) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.expand_wnd_hide);
		if (listener != null)
			anim.setAnimationListener(listener);
		// Becoming INVISIBLE at once makes dispatchTouchEvent stop intercepting while the hide
		// animation still plays. The listener is optional, and null means nothing runs at the end.
		mExpandLayout.setVisibility(View.INVISIBLE);
		mExpandLayout.startAnimation(anim);
	}

	/**
	 * 显示底部的bar
	 */
	public void showBottomBar() {
		rgBottomBar.setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
		// A 45dp bottom margin keeps the pager content above the bar; hideBottomBar sets the
		// margin back to 0.
		lp.setMargins(0, 0, 0, DensityUtil.dp2px(this, 45));
		mViewPager.setLayoutParams(lp);
	}

	/**
	 * 隐藏底部的bar
	 */
	public void hideBottomBar() {
		rgBottomBar.setVisibility(View.GONE);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
		lp.setMargins(0, 0, 0, 0);
		mViewPager.setLayoutParams(lp);

	}

	/**
	 * 监听返回按下事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { //点击返回键时


			// The back key first leaves full screen, then closes a shown player, and only then
			// goes to the current page's fragment.
			if (mVideoPlayFragment != null && mVideoPlayFragment.isFullScreen()) {
				mVideoPlayFragment.cancelFullScreen();
			} else if (mVideoPlayFragment != null && mVideoPlayFragment.isShow()) {
				mVideoPlayFragment.closePlayer();
			} else {
				((OnBackKeyDownListener) mFragments.get(mCurrentTab))
				.onBackKeyDown();
				// In that case the fragment decides what back does, and every page fragment must
				// implement OnBackKeyDownListener.
				return false;
			}
			return true;
		}
		// Other keys return false without calling super.
		return false;
	}
	
	@Override
	protected void onResume() {
        MobclickAgent.onResume(this);
        // If the first fragment is not attached to an activity, the whole list is rebuilt with new
        // instances. That also reassigns mChatRoomFragment and mVideoPlayFragment, and the adapter
        // is then notified.
        Fragment firstFragment = mFragments.get(0);
        if (firstFragment == null || firstFragment.getActivity() == null) {
        	mFragments.clear();
        	initFragments();
        	mAdapter.notifyDataSetChanged();
        }
        // Every page fragment must implement IFragmentCallback, or the cast throws.
        for (Fragment fragment : mFragments) {
        	((IFragmentCallback)fragment).resume();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
        MobclickAgent.onPause(this);
        // Forwards pause to every page before the superclass pause.
        for (Fragment fragment : mFragments) {
        	((IFragmentCallback)fragment).pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		// Stops both background services along with the activity.
		stopService(new Intent(this, VideoDownloadService.class));
		stopService(new Intent(this, ChatRoomService.class));
		// 没有待更新时注册的广播接收器
		if (mReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
		}
		L.e("howe", "onDestroy");
		super.onDestroy();
	}
	
	/**
	 * Neither this nor onRestoreInstanceState calls super, so view and fragment state is not
	 * written to or read from the Bundle here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	/**
	 * Returns the pager's VideoFragment, or a new instance that is not attached if the list holds
	 * none.
	 */
	public VideoFragment getVideoFragment(){
		VideoFragment videoFragment = null;
        for (Fragment item: mFragments) {
            if (item instanceof VideoFragment){
            	videoFragment = (VideoFragment) item;
            	break;
            }
        }
        if (videoFragment == null){
        	videoFragment = new VideoFragment();
        }
        return videoFragment;
	}
	
	/**
	 * 关闭视频的播放窗口
	 */
	public void closePlayer() {
		mVideoPlayFragment.closePlayer();
	}

	/**
	 * The last page URL requested, used to ignore a repeat request for the same video while the
	 * player is shown.
	 */
	public String currentUrl = "";

	/**
	 * Replaced on every play request that is accepted; onFinish captures it for the stream start.
	 */
	VideoFileInfo currentFileInfo;

	/**
	 * 播放视频
	 *
	 * @param youkuid
	 * @param title
	 * @param img
	 * @param vid
	 * @param webUrl
	 */
	public void playVideo(String youkuid, String title, String img, String vid,
			String webUrl) {

		// Without a network it shows a toast and returns, leaving the player and currentUrl
		// unchanged.
		if (! NetWorkUtils.isNetworkAvailable(MainActivity.this)) {
			Toast.makeText(MainActivity.this, "网络无法连接！", Toast.LENGTH_SHORT).show();
			return;
		}
		String format = mApp.getVideoUrlFormat();
		if (TextUtils.isEmpty(format)) {
			format = "http://v.youku.com/v_show/id_%@.html";
		}
		format = format.replace("%@", youkuid);
		// The same URL is skipped only while the player is shown; after it closes, the same video
		// can be played again.
		if (mVideoPlayFragment.isShow() && format.equals(currentUrl)){
			return;
		}
		currentUrl = format;
		L.e("howe", "11111."+format);
		// The player is shown before the stream is resolved, and playback begins later from
		// loadUrlListener.
		mVideoPlayFragment.showPlayer();
		 currentFileInfo = new VideoFileInfo();
		currentFileInfo.setTitle(title);
		 currentFileInfo.setImg(img);
		currentFileInfo.setVid(vid);
		currentFileInfo.setYoukuid(youkuid);
		 currentFileInfo.setUrl(format);
		mVideoTransitWebView.loadUrl(format, youkuid);
	}
	VideoTransitWebView.OnLoadUrlListener loadUrlListener = new VideoTransitWebView.OnLoadUrlListener() {
		@Override
		public void onFinish(String url) {
			// The Handler is created in onFinish, so results come back on the thread that called
			// it. Only the m3u8 reply starts playback, and any other message is dropped. It plays with
			// the file info of the video whose page loaded, even if another is picked meanwhile.
			final VideoFileInfo fileInfo = currentFileInfo;
			// The request reports back through this Handler with a message code in msg.what.
			HttpRequest.getInstance().getM3u8Info(url, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case HttpConfig.GET_M3U8_INFO_SUCCESS: {
							String response = (String) msg.obj;
							M3u8List list = YoukuM3U8Utils.parserM3u8(response);
							L.e("howe", "7777."+list.getList().size());
							// Sets the list's root to the URL that onFinish received.
							list.setRootUrl(url);
							 mVideoPlayFragment.start(list, fileInfo, null);
						}
						break;
						default:
							break;
					}

				}
			});
		}
	};
	/**
	 * 切换到“我的”界面
	 */
	public void selectMinePage() {
		// This goes through onPageSelected, which checks tab 4, notifies MineFragment and closes
		// the player.
		mViewPager.setCurrentItem(TAB_4);
	}
}
