/*
 * Shows a record's details on two pages, personal data and hero analysis, in a ViewPager under a
 * top bar with a back button. A two-button radio group and the pager select each other through
 * their listeners, so a tap and a swipe both keep the two in step. onCreate sets up the top bar,
 * then fills the fragment list, then builds the adapter from that list in initView. Clicks are
 * routed to onClick, which finishes the activity for the back button.
 */
package com.jalterel.yoyo.custom.dota.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.adapter.RecordDetailViewPagerAdapter;
import com.jalterel.yoyo.custom.dota.fragment.RecordHeroAnalysisFragment;
import com.jalterel.yoyo.custom.dota.fragment.RecordPersonalDataFragment;
import com.jy.library.util.L;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录详情Activity
 * 
 *
 */
public class RecordDetailActivity extends FragmentActivity implements
		View.OnClickListener {
	
	/**
	 * 战绩数据的ID
	 */
	public static final String EXTRA_RECORD_ID = "extra_record_id";
	
	private Button mLeftBtn;
	private TextView mCenterText;
	private EditText mReplyEdit;
	private ImageView mReplyBtn;
	private Button mSendBtn;
	
	private RadioGroup rgTopTab;
	private RadioButton topTabBtn1, topTabBtn2;
	private ViewPager mViewPager;
	private RecordDetailViewPagerAdapter mAdapter;
	/**
	 * The list order is the page index: 0 personal data, 1 hero analysis.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_detail);
		initTopBar();
		// This must run before initView, because the adapter is built from the filled list.
		initFragments();
		initView();
	}
	
	/**
	 * 初始化顶部bar
	 */
	private void initTopBar() {
		mLeftBtn = (Button) findViewById(R.id.topbar_left_btn);
		mCenterText = (TextView) findViewById(R.id.topbar_center_text);
		mLeftBtn.setText("返回");
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setOnClickListener(this);
		mCenterText.setText("战绩详情");
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		rgTopTab = (RadioGroup) findViewById(R.id.record_detail_radiogroup_toptab);
		// The listener is set before the buttons are looked up; it reads only the checked id.
		rgTopTab.setOnCheckedChangeListener(onTopBarCheckedChanged);
		topTabBtn1 = (RadioButton) findViewById(R.id.record_detail_tab_btn_1);
		topTabBtn2 = (RadioButton) findViewById(R.id.record_detail_tab_btn_2);
		
		mViewPager = (ViewPager) findViewById(R.id.record_detail_content_viewpager);
		mViewPager.setOnPageChangeListener(myPageChangeListener);
		
		mReplyEdit = (EditText) findViewById(R.id.bottom_edit_center);
		mReplyBtn = (ImageView) findViewById(R.id.bottom_btn_left);
		mSendBtn = (Button) findViewById(R.id.bottom_btn_right);
		
		mReplyBtn.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		
		mAdapter = new RecordDetailViewPagerAdapter(getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(mAdapter);
	}
	
	/**
	 * 初始化Fragments
	 */
	private void initFragments() {
		mFragments.add(new RecordPersonalDataFragment());
		mFragments.add(new RecordHeroAnalysisFragment());
	}


	
	private RadioGroup.OnCheckedChangeListener onTopBarCheckedChanged = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			L.e("dss", "onTopBarCheckedChanged");
			// The checked button ids map to pages 0 and 1, matching the order in initFragments.
			switch (checkedId) {
			case R.id.record_detail_tab_btn_1:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.record_detail_tab_btn_2:
				mViewPager.setCurrentItem(1);
				break;
			}
		}
	};
	
	/**
	 * Viewpager监听器
	 */
	private ViewPager.OnPageChangeListener myPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int page) {
			switch (page) {
			case 0:
				// setChecked feeds back into onTopBarCheckedChanged, which then asks for the page
				// already selected.
				topTabBtn1.setChecked(true);
				break;
			case 1:
				topTabBtn2.setChecked(true);
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the top bar's back button has an action; every other id falls to the default
		// branch.
		case R.id.topbar_left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Paired with MobclickAgent.onPause in onPause, and both run before their superclass call.
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
