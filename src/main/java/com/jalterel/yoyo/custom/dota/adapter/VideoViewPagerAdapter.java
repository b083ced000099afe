/*
 * Adds nothing to MainViewPagerAdapter: the pages are the given fragments, in list order.
 */
package com.jalterel.yoyo.custom.dota.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 视频页（dota1/dota2）内层ViewPager的适配器。
 */
public class VideoViewPagerAdapter extends MainViewPagerAdapter {

	public VideoViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
