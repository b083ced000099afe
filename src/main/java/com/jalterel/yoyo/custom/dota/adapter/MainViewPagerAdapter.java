/*
 * Serves ViewPager pages straight from the fragment list, with the count following the list size.
 */
package com.jalterel.yoyo.custom.dota.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主界面底部四个页签（及英雄详情、战绩详情、视频页内层）的ViewPager适配器。
 * 保留传入的列表本身（不复制），调用方改动列表后调用notifyDataSetChanged即可；getItem返回列表中的那个Fragment。
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments;

	public MainViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment for that position exists yet, so
		// replacing a list entry later may not replace a page already created.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
