/*
 * Adds nothing to MainViewPagerAdapter: its pages are the given fragments, shown in list order.
 */
package com.jalterel.yoyo.custom.dota.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 战绩详情（个人数据、英雄分析）ViewPager的适配器。
 */
public class RecordDetailViewPagerAdapter extends MainViewPagerAdapter {

	public RecordDetailViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
