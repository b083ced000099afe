/*
 * Drives the launcher screen as a user would, against the base class's stub server. One test taps
 * the bottom tabs and checks the pager page and the expand menu. The other checks that a destroyed
 * screen no longer reacts to the update notice.
 */
package com.jalterel.yoyo.custom.dota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.jalterel.yoyo.custom.dota.activity.MainActivity;

public class MainActivityTest extends AppTestBase {

	@Test
	public void firstStartTabsSwitchAndTab1OpensTheExpandMenu() {
		// each test has a new data folder: the app starts with no databases/ and unzips dota.zip
		MainActivity main = startMain();
		// A non-null handle shows the app opened its database on a fresh data folder.
		assertTrue(YoYoDotaApplication.getInstance().getmFinalDb() != null);

		ViewPager pager = (ViewPager) main.findViewById(R.id.main_bottom_content_vp);
		int[] tabs = { R.id.main_bottom_tab_2, R.id.main_bottom_tab_3, R.id.main_bottom_tab_4 };
		// Tabs 2 to 4 map to pager pages 1 to 3, so the entry at index i must show page i + 1; for
		// example, tab 3 at i = 1 gives page 2.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			idle();
			assertEquals(i + 1, pager.getCurrentItem());
		}

		View tab1 = main.findViewById(R.id.main_bottom_tab_1);
		View menu = main.findViewById(R.id.main_bottom_expand_ll);
		// The first tap on tab 1 only returns to page 0 and leaves the menu hidden; the second
		// tap, made while page 0 shows, opens it.
		tab1.performClick();
		idle();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.GONE, menu.getVisibility());
		tab1.performClick();
		idle();
		assertEquals(View.VISIBLE, menu.getVisibility());
		ListView entries = (ListView) main.findViewById(R.id.main_bottom_expand_listview);
		// Seven entries, and the one at index 6 equals the string at index 6 of the array
		// resource, so the menu follows the resource's order.
		assertEquals(7, entries.getAdapter().getCount());
		assertEquals(main.getResources().getStringArray(R.array.main_bottom_expands)[6], entries.getAdapter().getItem(6));
	}

	@Test
	public void aScreenGoneTakesNoMoreUpdateNotices() {
		// no update known yet when the screen starts: it waits for the app's notice, which brings the prompt
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor("the update prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Destroying the screen must unregister its receiver. reset clears the recorded dialog, so
		// any new prompt would show up as non-null below.
		first.pause().stop().destroy();
		ShadowAlertDialog.reset();
		LocalBroadcastManager.getInstance(first.get()).sendBroadcast(new Intent(AppConfig.ACTION_GET_UPDATE_INFO_DONE));
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
