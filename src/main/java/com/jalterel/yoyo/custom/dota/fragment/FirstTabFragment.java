/*
 * Hosts the home-tab pages in its own container. Each page is created once through
 * FirstFragmentFactory and then reused from a cache keyed by index. replaceFragment records the
 * chosen index and swaps that page in. Page-selection and back-key events go to the page at the
 * current index, which must implement the matching interface. When the view is made again, the
 * page at the last chosen index is shown again.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalterel.yoyo.custom.dota.IFragmentCallback;
import com.jalterel.yoyo.custom.dota.OnBackKeyDownListener;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.ViewPageChangeListener;

import java.util.HashMap;

/**
 * 最外层的首页Fragment
 */
public class FirstTabFragment extends Fragment implements ViewPageChangeListener,
        OnBackKeyDownListener, IFragmentCallback {

    /**
     * Keyed by tab index. Entries live as long as this fragment does, so a page keeps the same
     * instance across tab switches.
     */
    HashMap<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();
    int currentTab = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_tab, null);
        replaceFragment(currentTab);
        return view;
    }

    public void replaceFragment(int index) {
        Log.e("howe", "FirstTabFragmetn change to tab " + index);
        // Before attach or after detach the call is ignored, and currentTab stays unchanged.
        if (getActivity() != null) {
            currentTab = index;
            Fragment currentFragment = null;
            if (fragmentCache.containsKey(index)) {
                currentFragment = fragmentCache.get(index);
            }
            if (currentFragment == null) {
                currentFragment = FirstFragmentFactory.newFragment(index);
                fragmentCache.put(index, currentFragment);
            }

            // The pages belong to this fragment's own manager, so their views follow its view
            // when that is destroyed and made again, or restored with the activity.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.first_tab_container, currentFragment);
            // Every switch pushes an entry onto the child back stack, even when the same tab is
            // shown again.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onPageSelect() {
        Fragment fragment = fragmentCache.get(currentTab);
        if (fragment != null) {
            ((ViewPageChangeListener) fragment).onPageSelect();
        }
    }

    @Override
    public void onBackKeyDown() {
        Fragment fragment = fragmentCache.get(currentTab);
        if (fragment != null) {
            ((OnBackKeyDownListener) fragment).onBackKeyDown();
        }
    }

    @Override
    public void onPageUnselect() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }
}
