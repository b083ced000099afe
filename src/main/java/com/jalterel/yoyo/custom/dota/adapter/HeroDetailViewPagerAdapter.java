/*
 * Adds nothing to MainViewPagerAdapter: the pages are the given fragments, in list order.
 */
package com.jalterel.yoyo.custom.dota.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 英雄详情（属性、技能、装备、视频）ViewPager的适配器。
 */
public class HeroDetailViewPagerAdapter extends MainViewPagerAdapter {

	public HeroDetailViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
