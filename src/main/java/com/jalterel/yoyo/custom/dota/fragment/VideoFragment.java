/*
 * Hosts two switchable video sections. Each section is a ViewPager of four inner fragments, with a
 * row of four radio tabs above it, inside the base fragment's top bar. Checking a tab moves the
 * pager, and selecting a page checks the matching tab, so both stay on one index, stored in
 * mDota1CurrentTag or mDota2CurrentTag. The right top button flips isDota1Show, swaps which
 * section's layout is visible, and builds the second section's pages the first time it is shown.
 * The left button's visibility and the back key both follow the visible section's current page:
 * they ask that page's fragment for its grid state or pass the back press to it.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.jalterel.yoyo.custom.dota.IVideoGridViewState;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.ViewPageChangeListener;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.adapter.VideoViewPagerAdapter;
import com.jy.library.db.FinalDb;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment implements View.OnClickListener,
		ViewPageChangeListener {

	/**
	 * onRightBtnClick shows one of these two containers and hides the other, according to
	 * isDota1Show.
	 */
	private LinearLayout mDota1ContentView;

	private LinearLayout mDota2ContentView;

	private ViewPager mDota1ViewPager;

	private ViewPager mDota2ViewPager;

	private RadioButton mDota1TopTab1;

	private RadioButton mDota1TopTab2;

	private RadioButton mDota1TopTab3;

	private RadioButton mDota1TopTab4;

	private RadioButton mDota2TopTab1;

	private RadioButton mDota2TopTab2;

	private RadioButton mDota2TopTab3;

	private RadioButton mDota2TopTab4;

	/**
	 * Pages of each pager in tab order, so list index i matches pager position i and tab i + 1.
	 * Nothing here clears these lists, so pages added once are kept when the view is created
	 * again.
	 */
	private List<Fragment> mDota1Fragments = new ArrayList<Fragment>();

	private List<Fragment> mDota2Fragments = new ArrayList<Fragment>();

	private VideoViewPagerAdapter mDota1Adapter;

	private VideoViewPagerAdapter mDota2Adapter;

	/**
	 * Pager position last reported by onPageSelected for each section, from 0 to 3.
	 * checkTopLeftBtnState and onBackKeyDown read it to find the current inner fragment.
	 */
	private int mDota1CurrentTag = 0;

	private int mDota2CurrentTag = 0;

	/**
	 * True while the first section is on screen. It decides which pager and tag the top buttons
	 * and the back key act on.
	 */
	private boolean isDota1Show = true;

	private PowerManager pManager;// 电源管理

	private PowerManager.WakeLock mWakeLock;// 唤醒锁

	private FinalDb mFinalDb;
	
	@Override
	public void onAttach(Activity activity) {
		// The cast requires the application object to be YoYoDotaApplication.
		mFinalDb = ((YoYoDotaApplication) activity.getApplication()).getmFinalDb();
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container,
				savedInstanceState);
		// Runs after the base view is built. loadDota1Data notifies mDota1Adapter, which initView
		// creates, so initView must have run first.
		loadData();
		return view;
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		mCenterText.setText(R.string.top_title_video);
		mLeftBtn.setText(R.string.text_return);
		mRightBtn.setText(R.string.video_change_to_dota2);
		mRightBtn.setVisibility(View.VISIBLE);

		View view = inflater.inflate(R.layout.part_content_fragment_video, null);
		mDota1ContentView = (LinearLayout) view
				.findViewById(R.id.video_dota1_layout);
		mDota2ContentView = (LinearLayout) view
				.findViewById(R.id.video_dota2_layout);
		mDota1ViewPager = (ViewPager) view
				.findViewById(R.id.video_dota1_content_vp);
		mDota2ViewPager = (ViewPager) view
				.findViewById(R.id.video_dota2_content_vp);
		mDota1TopTab1 = (RadioButton) view
				.findViewById(R.id.video_dota1_top_btn_1);
		mDota1TopTab2 = (RadioButton) view
				.findViewById(R.id.video_dota1_top_btn_2);
		mDota1TopTab3 = (RadioButton) view
				.findViewById(R.id.video_dota1_top_btn_3);
		mDota1TopTab4 = (RadioButton) view
				.findViewById(R.id.video_dota1_top_btn_4);
		mDota2TopTab1 = (RadioButton) view
				.findViewById(R.id.video_dota2_top_btn_1);
		mDota2TopTab2 = (RadioButton) view
				.findViewById(R.id.video_dota2_top_btn_2);
		mDota2TopTab3 = (RadioButton) view
				.findViewById(R.id.video_dota2_top_btn_3);
		mDota2TopTab4 = (RadioButton) view
				.findViewById(R.id.video_dota2_top_btn_4);

		// Each tab reports checks to its section's listener, which maps the button id to a pager
		// position. Tabs 2 to 4 also send clicks to onClick.
		mDota1TopTab1.setOnCheckedChangeListener(onDota1CheckedChangeListener);
		mDota1TopTab2.setOnCheckedChangeListener(onDota1CheckedChangeListener);
		mDota1TopTab2.setOnClickListener(this);
		mDota1TopTab3.setOnCheckedChangeListener(onDota1CheckedChangeListener);
		mDota1TopTab3.setOnClickListener(this);
		mDota1TopTab4.setOnCheckedChangeListener(onDota1CheckedChangeListener);
		mDota1TopTab4.setOnClickListener(this);

		mDota2TopTab1.setOnCheckedChangeListener(onDota2CheckedChangeListener);
		mDota2TopTab2.setOnCheckedChangeListener(onDota2CheckedChangeListener);
		mDota2TopTab2.setOnClickListener(this);
		mDota2TopTab3.setOnCheckedChangeListener(onDota2CheckedChangeListener);
		mDota2TopTab3.setOnClickListener(this);
		mDota2TopTab4.setOnCheckedChangeListener(onDota2CheckedChangeListener);
		mDota2TopTab4.setOnClickListener(this);

		// Only the first section's adapter and page listener are set up here. The second section
		// gets its own in loadDota2Data, on the first switch.
		mDota1Adapter = new VideoViewPagerAdapter(getActivity()
				.getSupportFragmentManager(), mDota1Fragments);
		mDota1ViewPager.setAdapter(mDota1Adapter);
		mDota1ViewPager.setOnPageChangeListener(onDota1PageChangeListener);
		// A limit of 4 covers the three other pages from any position, so all four page fragments
		// stay alive while paging.
		mDota1ViewPager.setOffscreenPageLimit(4);

		addToContentView(view);
	}

	@Override
	protected void loadData() {
		// dota1初始界面
		loadDota1Data();
	}

	/**
	 * Fills the Dota1 pages once; a view made again keeps them, like loadDota2Data.
	 */
	private void loadDota1Data() {
		if (mDota1Fragments.size() > 0)
			return;

		mDota1Fragments.add(new VideoRecentFragment());
		mDota1Fragments.add(new VideoDescantFragment());
		mDota1Fragments.add(new VideoCollectFragment());
		mDota1Fragments.add(new VideoRankFragment());
		mDota1Adapter.notifyDataSetChanged();

	}

	/**
	 * Builds the second section on the first switch. The first three pages share one Bundle with
	 * isDota2 set to true, and the fourth page gets no arguments. The adapter, listener and
	 * offscreen limit are then set as for the first section. Later calls return at the size check
	 * because the list is already filled.
	 */
	private void loadDota2Data() {
		if (mDota2Fragments.size() > 0)
			return;

		Bundle bundle = new Bundle();
		bundle.putBoolean("isDota2", true);

		Fragment fragment = new VideoRecentFragment();
		fragment.setArguments(bundle);
		mDota2Fragments.add(fragment);

		fragment = new VideoDescantFragment();
		fragment.setArguments(bundle);
		mDota2Fragments.add(fragment);

		fragment = new VideoCollectFragment();
		fragment.setArguments(bundle);
		mDota2Fragments.add(fragment);

		mDota2Fragments.add(new VideoMatchFragment());
		mDota2Adapter = new VideoViewPagerAdapter(getActivity()
				.getSupportFragmentManager(), mDota2Fragments);
		mDota2ViewPager.setAdapter(mDota2Adapter);
		mDota2ViewPager.setOnPageChangeListener(onDota2PageChangeListener);
		mDota2ViewPager.setOffscreenPageLimit(4);
		mDota1Adapter.notifyDataSetChanged();
	}

	/**
	 * Moves the first pager to the checked tab's position. Uncheck events are ignored, so only the
	 * newly selected tab acts. When the check comes from onPageSelected, the pager is already on
	 * that position.
	 */
	CompoundButton.OnCheckedChangeListener onDota1CheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.video_dota1_top_btn_1:
					mDota1ViewPager.setCurrentItem(0);
					break;
				case R.id.video_dota1_top_btn_2:
					mDota1ViewPager.setCurrentItem(1);
					break;
				case R.id.video_dota1_top_btn_3:
					mDota1ViewPager.setCurrentItem(2);
					break;
				case R.id.video_dota1_top_btn_4:
					mDota1ViewPager.setCurrentItem(3);
					break;
				}
			}
		}
	};

	/**
	 * Same mapping as the first section's listener, applied to the second section's tabs and
	 * pager.
	 */
	CompoundButton.OnCheckedChangeListener onDota2CheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.video_dota2_top_btn_1:
					mDota2ViewPager.setCurrentItem(0);
					break;
				case R.id.video_dota2_top_btn_2:
					mDota2ViewPager.setCurrentItem(1);
					break;
				case R.id.video_dota2_top_btn_3:
					mDota2ViewPager.setCurrentItem(2);
					break;
				case R.id.video_dota2_top_btn_4:
					mDota2ViewPager.setCurrentItem(3);
					break;
				}
			}
		}
	};

	/**
	 * Hides the left top button unless the visible section's current page has its grid hidden.
	 * Pages 1 and 2 of the first section, and pages 1 to 3 of the second, are asked through
	 * IVideoGridViewState, so those fragments must implement it for the cast. Any other page, such
	 * as page 0, keeps the button hidden. Example: with the second section on page 3 and its list
	 * open, isGridViewShow returns false, so the button shows.
	 */
	private void checkTopLeftBtnState() {
		boolean hideLeftBtn = true;
		if (isDota1Show) {
			if (mDota1CurrentTag == 1 || mDota1CurrentTag == 2) {
				hideLeftBtn = ((IVideoGridViewState) mDota1Fragments
						.get(mDota1CurrentTag)).isGridViewShow();
			}
		} else {
			if (mDota2CurrentTag == 1 || mDota2CurrentTag == 2
					|| mDota2CurrentTag == 3) {
				hideLeftBtn = ((IVideoGridViewState) mDota2Fragments
						.get(mDota2CurrentTag)).isGridViewShow();
			}
		}
		if (hideLeftBtn) {
			mLeftBtn.setVisibility(View.GONE);
		} else {
			mLeftBtn.setVisibility(View.VISIBLE);
		}
	}

	ViewPager.OnPageChangeListener onDota1PageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int tag) {
			// Checking the tab calls back into onDota1CheckedChangeListener, which sets the pager
			// to the page it already shows.
			switch (tag) {
			case 0:
				mDota1TopTab1.setChecked(true);
				break;
			case 1:
				mDota1TopTab2.setChecked(true);
				break;
			case 2:
				mDota1TopTab3.setChecked(true);
				break;
			case 3:
				mDota1TopTab4.setChecked(true);
				break;
			}
			// Stored before checkTopLeftBtnState runs, because that method reads this tag.
			mDota1CurrentTag = tag;

			checkTopLeftBtnState();
		}

		@Override
		public void onPageScrollStateChanged(int tag) {

		}
	};

	/**
	 * Mirrors the first section's listener for the second pager and updates mDota2CurrentTag.
	 */
	ViewPager.OnPageChangeListener onDota2PageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int tag) {
			switch (tag) {
			case 0:
				mDota2TopTab1.setChecked(true);
				break;
			case 1:
				mDota2TopTab2.setChecked(true);
				break;
			case 2:
				mDota2TopTab3.setChecked(true);
				break;
			case 3:
				mDota2TopTab4.setChecked(true);
				break;
			}
			mDota2CurrentTag = tag;

			checkTopLeftBtnState();
		}

		@Override
		public void onPageScrollStateChanged(int tag) {

		}
	};

	@Override
	protected void onLeftBtnClick() {
		// The left button acts like back, so a VideoMatchFragment page in list mode returns to its
		// grid.
		this.onBackKeyDown();
	}

	private boolean isVideoWndShow = false;

	@Override
	protected void onRightBtnClick() {
		// loadDota2Data runs before the section is made visible, so its pager already has pages on
		// the first switch.
		if (isDota1Show) {
			loadDota2Data();
			mDota2ContentView.setVisibility(View.VISIBLE);
			mDota1ContentView.setVisibility(View.GONE);
			isDota1Show = false;
			mRightBtn.setText(R.string.video_change_to_dota1);
		} else {
			mDota2ContentView.setVisibility(View.GONE);
			mDota1ContentView.setVisibility(View.VISIBLE);
			isDota1Show = true;
			mRightBtn.setText(R.string.video_change_to_dota2);
		}

		// Runs after isDota1Show flips, so it looks at the page of the section just shown.
		checkTopLeftBtnState();
	}

	@Override
	public void onPageSelect() {

	}

	@Override
	public void onPageUnselect() {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void resume() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void onBackKeyDown() {
		// Forwards back to the visible section's current page. The bounds check returns quietly
		// when the tag falls outside the list, and each page must extend BaseInnerFragment for the
		// cast.
		if (isDota1Show) {
			if (mDota1CurrentTag >= mDota1Fragments.size()
					|| mDota1CurrentTag < 0) {
				return;
			}
			((BaseInnerFragment) mDota1Fragments.get(mDota1CurrentTag))
					.onBackKeyDown();
		} else {
			if (mDota2CurrentTag >= mDota2Fragments.size()
					|| mDota2CurrentTag < 0) {
				return;
			}
			((BaseInnerFragment) mDota2Fragments.get(mDota2CurrentTag))
					.onBackKeyDown();
		}

	}

	/**
	 * Lets other code force the left button visible, whatever checkTopLeftBtnState last decided.
	 */
	public void showReturnBtn() {
		mLeftBtn.setVisibility(View.VISIBLE);
	}

}
