/*
 * Checks the goods list under the first tab's menu entry 2 against the app's own database. For
 * each filter and sort, the test writes the expected query in SQL here and compares its names with
 * the list's rows. The detail screen is checked against the same row and against the server's
 * comment file. Helpers from HeroFragmentTest open menu entries and read columns and texts. The
 * second test closes the app while a reload's query is held and expects no uncaught exception.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import static com.jalterel.yoyo.custom.dota.fragment.HeroFragmentTest.column;
import static com.jalterel.yoyo.custom.dota.fragment.HeroFragmentTest.db;
import static com.jalterel.yoyo.custom.dota.fragment.HeroFragmentTest.openMenuEntry;
import static com.jalterel.yoyo.custom.dota.fragment.HeroFragmentTest.text;
import static com.jalterel.yoyo.custom.dota.fragment.HeroFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import stubs.StubServer;

import com.jalterel.yoyo.custom.dota.AppTestBase;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.activity.GoodsDetailActivity;
import com.jalterel.yoyo.custom.dota.activity.MainActivity;
import com.jalterel.yoyo.custom.dota.bean.GoodsSimpleItemBean;
import com.jalterel.yoyo.custom.dota.bean.HeroLinkItemBean;

public class GoodsFragmentTest extends AppTestBase {

	/** The names of the goods the query selects, in its order (the app sorts in SQL too). */
	static List<String> names(SQLiteDatabase db, String where, String order) {
		// where and order are pasted into the SQL, so callers pass only fixed clauses.
		return column(db, "SELECT name FROM goodsinfo WHERE " + where + " ORDER BY " + order);
	}

	static GoodsDetailActivity open(Activity from, AdapterView<?> list, int position) {
		// A fresh view from the adapter stands as the clicked view; the click must start the
		// detail screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Robolectric only records the start, so the recorded intent is replayed into a new
		// activity by hand.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		idle();
		return detail;
	}

	@Test
	public void goodsByTypeSortAndTagThenDetailAndComponent() throws Exception {
		MainActivity main = openMenuEntry(startMain(), 2);
		SQLiteDatabase db = db(main);
		final ListView list = (ListView) main.findViewById(R.id.fragment_acticle_listview_articles);
		final int name = R.id.item_article_listview_content_tv_name;
		// The list's starting state is type 1, dearest first.
		final List<String> base = names(db, "goodstype = 1", "sumprice DESC");
		waitFor("type 1, dearest first", () -> texts(list, name).equals(base));

		main.findViewById(R.id.article_type_radiobutton_composition).performClick();
		// while the list reloads (the query has run, the new rows are not shown yet) a tap opens the row shown
		FutureTask<Void> queried = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(queried);
		queried.get(10, TimeUnit.SECONDS);
		int last = base.size() - 1;
		// Tapping the last row of the old list with a null view must open the item that row
		// showed, not the item at that position in the new result.
		list.performItemClick(null, last, last);
		int tapped = Shadows.shadowOf(main).getNextStartedActivity().getIntExtra(GoodsDetailActivity.EXTRA_GOODS_ID, -1);
		assertEquals(base.get(last), column(db, "SELECT name FROM goodsinfo WHERE gid = ?", String.valueOf(tapped)).get(0));
		final List<String> composite = names(db, "goodstype = 2", "sumprice DESC");
		waitFor("type 2", () -> texts(list, name).equals(composite));
		main.findViewById(R.id.sort_tag_name).performClick();
		final List<String> byName = names(db, "goodstype = 2", "name DESC");
		// Guards against a sort that changes nothing and would pass by accident.
		assertTrue(!byName.equals(composite));
		waitFor("type 2 by name", () -> texts(list, name).equals(byName));

		main.findViewById(R.id.fragment_acticle_btn_filter).performClick();
		// The filter choices live in a popup window, which is reached through the application
		// shadow.
		Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.acticle_filter_radiobutton_shuxing).performClick();
		// The tag filter is a subquery over the goods-to-tag join table, combined with the type.
		final String tag = "goodstype = 2 AND gid IN (SELECT gid FROM goodsandtag a JOIN goodstags t"
				+ " ON a.tid = t.tid WHERE t.tag = '属性')";
		final List<String> tagged = names(db, tag, "name DESC");
		// The tag must narrow the list without emptying it or leaving it whole; otherwise the
		// comparison would prove nothing.
		assertTrue(tagged.size() > 1 && tagged.size() < composite.size());
		waitFor("the tagged items", () -> texts(list, name).equals(tagged));
		// While a filter is on, the filter button shows this label.
		assertEquals("取消筛选", text(main, R.id.fragment_acticle_btn_filter));

		// the first one's detail
		GoodsDetailActivity detail = open(main, list, 0);
		String gid = column(db, "SELECT gid FROM goodsinfo WHERE name = ?", tagged.get(0)).get(0);
		assertEquals(tagged.get(0), text(detail, R.id.article_detail_attr_name));
		assertEquals(column(db, "SELECT sumprice FROM goodsinfo WHERE gid = ?", gid).get(0), text(detail, R.id.article_detail_attr_price));
		String describe = column(db, "SELECT describe FROM goodsinfo WHERE gid = ?", gid).get(0);
		// The description must contain colour tags so that the stripped display is really tested.
		assertTrue(describe.contains("[ct "));
		// The expected text drops opening tags whose names use lowercase letters or underscores,
		// and every closing tag.
		assertEquals(describe.replaceAll("\\[ct [a-z_]+\\]|\\[/ct\\]", ""), text(detail, R.id.article_detail_attr_desc));
		AdapterView<?> parts = (AdapterView<?>) detail.findViewById(R.id.article_detail_combine_gridview);
		List<String> partGids = new ArrayList<String>();
		for (int i = 0; i < parts.getAdapter().getCount(); i++) {
			partGids.add(String.valueOf(((GoodsSimpleItemBean) parts.getAdapter().getItem(i)).getGid()));
		}
		// combining is a comma-separated list of gids; the grid must show the same gids in the
		// same order.
		assertEquals(Arrays.asList(column(db, "SELECT combining FROM goodsinfo WHERE gid = ?", gid).get(0).split(",")), partGids);
		AdapterView<?> heroes = (AdapterView<?>) detail.findViewById(R.id.article_detail_linkhero_gridview);
		List<String> heroNames = new ArrayList<String>();
		for (int i = 0; i < heroes.getAdapter().getCount(); i++) {
			heroNames.add(((HeroLinkItemBean) heroes.getAdapter().getItem(i)).getName());
		}
		String linkhero = column(db, "SELECT linkhero FROM goodsinfo WHERE gid = ?", gid).get(0);
		// linkhero is pasted in as an IN list, so the grid must show those heroes ordered by hid.
		assertEquals(column(db, "SELECT name FROM heroinfo WHERE hid IN (" + linkhero + ") ORDER BY hid"), heroNames);

		// its first component, with that item's comments (and their replies) from the server
		GoodsDetailActivity part = open(detail, parts, 0);
		assertEquals(column(db, "SELECT name FROM goodsinfo WHERE gid = ?", partGids.get(0)).get(0),
				text(part, R.id.article_detail_attr_name));
		// Counts the server's comment records that have this article id, site and category; the
		// list must show exactly that many rows.
		JSONArray all = new JSONArray(new String(Files.readAllBytes(new File(StubServer.DATA, "comments.json").toPath()),
				StandardCharsets.UTF_8));
		int comments = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (c.getString("articleid").equals(partGids.get(0)) && c.getString("_site").equals("dbdata")
					&& c.getString("_cid").equals("12122702")) {
				comments++;
			}
		}
		// A count of zero would let an empty list pass.
		assertTrue(comments > 0);
		final int count = comments;
		final ListView commentList = (ListView) part.findViewById(R.id.comment_content_lv);
		waitFor("the component's comments", () -> commentList.getAdapter().getCount() == count);

		// by name ascending, then another menu entry and back: the filter button and the arrow tell the list's state
		main.findViewById(R.id.sort_tag_name).performClick();
		final List<String> taggedUp = names(db, tag, "name ASC");
		waitFor("the tagged items ascending", () -> texts(list, name).equals(taggedUp));
		// Opening entry 4 and then entry 2 again rebuilds the goods view. The list, the filter
		// label and the arrow must come back in the same state.
		openMenuEntry(openMenuEntry(main, 4), 2);
		final ListView back = (ListView) main.findViewById(R.id.fragment_acticle_listview_articles);
		waitFor("the same list", () -> texts(back, name).equals(taggedUp));
		assertEquals("取消筛选", text(main, R.id.fragment_acticle_btn_filter));
		TextView byNameTag = (TextView) ((ViewGroup) main.findViewById(R.id.sort_tag_name)).getChildAt(0);
		// Index 2 of getCompoundDrawables is the right-hand drawable.
		assertEquals(R.drawable.sort_arrow_asc, Shadows.shadowOf(byNameTag.getCompoundDrawables()[2]).getCreatedFromResId());
		// Tapping the button while a filter is on clears the filter and keeps the name-ascending
		// order.
		main.findViewById(R.id.fragment_acticle_btn_filter).performClick();
		final List<String> untagged = names(db, "goodstype = 2", "name ASC");
		waitFor("the filter cleared", () -> texts(back, name).equals(untagged));
		db.close();
	}

	@Test
	public void aReloadStillQueryingWhenTheAppClosesEndsQuietly() throws Exception {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = openMenuEntry(app.get(), 2);
		final ListView list = (ListView) main.findViewById(R.id.fragment_acticle_listview_articles);
		waitFor("the list", () -> list.getAdapter().getCount() > 0);
		// Finds the goods page among the first tab's cached pages under key 2; the loop keeps the
		// last match.
		Object goods = null;
		for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
			goods = tab instanceof FirstTabFragment ? ((FirstTabFragment) tab).fragmentCache.get(2) : goods;
		}
		final List<Throwable> thrown = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions on every thread are collected instead of printed, so a crash on a
		// background thread fails the test.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		try {
			// the query waits for the list that the reload fills, while the app closes
			synchronized (ReflectionHelpers.getField(goods, "mGoodsList")) {
				main.findViewById(R.id.sort_tag_name).performClick();
				app.pause().stop().destroy();
			}
			// An empty task behind the reload on the serial executor returns once the reload has
			// finished.
			FutureTask<Void> done = new FutureTask<Void>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(done);
			done.get(10, TimeUnit.SECONDS);
			Thread.sleep(200);
		} finally {
			// Restored in finally so that later tests keep the normal handler even when this one
			// fails.
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
		// Comparing with an empty list puts any collected exceptions into the failure message.
		assertEquals(new ArrayList<Throwable>(), thrown);
	}
}
