/*
 * Maps a home-tab index to a newly created page fragment: indexes 0 to 6 give InfoFragment through
 * SettingsFragment in that order, and every call returns a new instance.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.support.v4.app.Fragment;

/**
 * 首页（第一个页签）的Fragment工厂类
 */
public class FirstFragmentFactory {
    public static Fragment newFragment(int index) {
        BaseFirstTabFragment fragment;
        switch (index) {
        case 0:
            fragment = new InfoFragment();
            break;
        case 1:
            fragment = new NewsFragment();
            break;
        case 2:
            fragment = new GoodsFragment();
            break;
        case 3:
            fragment = new RecordSearchFragment();
            break;
        case 4:
            fragment = new HeroFragment();
            break;
        case 5:
            fragment = new ForumFragment();
            break;
        case 6:
            fragment = new SettingsFragment();
            break;
        default:
            // Any other index, including a negative one, throws, so callers must keep indexes
            // within 0..6.
            throw new RuntimeException("没找到相应的页面！！！");
        }
        return fragment;
    }
}
