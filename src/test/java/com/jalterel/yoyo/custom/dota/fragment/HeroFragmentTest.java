/*
 * Drives the hero pages end to end: openMenuEntry opens the hero grid from the main screen, and
 * the one test checks the grid, then the detail screen's attribute, spell, item-build and video
 * pages. It checks them against the app's SQLite database, read directly through db and column,
 * and against the stub server's JSON files. texts and videoTitles build each row through its
 * adapter instead of reading laid-out children, so off-screen rows count too. The steps must run
 * in order: the detail screen is built from the intent the grid click started, and the level-10
 * values hold only after the slider moves.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import stubs.StubServer;

import com.jalterel.yoyo.custom.dota.AppTestBase;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.activity.HeroDetailActivity;
import com.jalterel.yoyo.custom.dota.activity.MainActivity;
import com.jalterel.yoyo.custom.dota.adapter.EquipmentBean;
import com.jalterel.yoyo.custom.dota.bean.VideoBean;
import com.jy.library.pulltorefresh.PullToRefreshListView;

/**
 * Uses AppTestBase's startMain, waitFor, idle and remake helpers.
 */
public class HeroFragmentTest extends AppTestBase {

	/** Starts the app, opens entry `entry` of tab 1's expand menu and returns the main screen. */
	static MainActivity openMenuEntry(MainActivity main, int entry) {
		// The pages read this database handle, so the menu entry must not be opened before it
		// exists.
		waitFor("the database", () -> YoYoDotaApplication.getInstance().getmFinalDb() != null);
		View tab1 = main.findViewById(R.id.main_bottom_tab_1);
		View menu = main.findViewById(R.id.main_bottom_expand_ll);
		tab1.performClick();
		idle();
		// A first tap on tab 1 may leave the expand menu hidden. A second tap is made only then,
		// so a menu the first tap already opened is not closed again.
		if (menu.getVisibility() != View.VISIBLE) {
			tab1.performClick();
			idle();
		}
		ListView entries = (ListView) main.findViewById(R.id.main_bottom_expand_listview);
		// The row view is built fresh by the adapter, and the position and id are both set to
		// entry.
		entries.performItemClick(entries.getAdapter().getView(entry, null, entries), entry, entry);
		idle();
		return main;
	}

	static SQLiteDatabase db(Activity a) {
		// Opened read-only from the app's own database file, so the test's queries see exactly
		// what the app reads and cannot change it. The caller must close it.
		return SQLiteDatabase.openDatabase(a.getApplicationInfo().dataDir + "/databases/dota.db", null,
				SQLiteDatabase.OPEN_READONLY);
	}

	/**
	 * Returns column 0 of every row as a string, in the query's order, or an empty list when
	 * nothing matches. The cursor is closed before returning.
	 */
	static List<String> column(SQLiteDatabase db, String sql, String... args) {
		List<String> out = new ArrayList<String>();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			out.add(c.getString(0));
		}
		c.close();
		return out;
	}

	static List<String> texts(AdapterView<?> list, int id) {
		Adapter a = list.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			// Every row must hold a TextView with this id. A row without one makes the cast or the
			// lookup throw.
			out.add(((TextView) a.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void heroGridByTypeAndNameThenDetailPages() throws Exception {
		MainActivity main = openMenuEntry(startMain(), 4);
		SQLiteDatabase db = db(main);
		final GridView grid = (GridView) main.findViewById(R.id.hero_gridview);
		// Tab 1 shows herotype 1 in hid order, so the grid's order must match that order exactly.
		final List<String> strength = column(db, "SELECT name FROM heroinfo WHERE herotype=1 ORDER BY hid");
		// Polled because the grid fills asynchronously.
		waitFor("tab 1's heroes", () -> texts(grid, R.id.item_content_hero_name).equals(strength));
		main.findViewById(R.id.hero_top_btn_2).performClick();
		// Checked without waiting: switching to the second type is expected to refill the grid at
		// once.
		assertEquals(column(db, "SELECT name FROM heroinfo WHERE herotype=2 ORDER BY hid"),
				texts(grid, R.id.item_content_hero_name));
		// the search covers every type
		((EditText) main.findViewById(R.id.hero_filter_edit)).setText("神");
		List<String> found = column(db, "SELECT name FROM heroinfo WHERE instr(name, '神') > 0 ORDER BY hid");
		// More than one match but fewer than all heroes, so neither an unfiltered grid nor a
		// single hit could pass the next check.
		assertTrue(found.size() > 1 && found.size() < column(db, "SELECT hid FROM heroinfo").size());
		assertEquals(found, texts(grid, R.id.item_content_hero_name));

		// the first match opens its detail
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		// The detail screen receives the hero's hid as the string extra "id".
		String hid = intent.getStringExtra("id");
		assertEquals(column(db, "SELECT hid FROM heroinfo WHERE name=?", found.get(0)).get(0), hid);
		final HeroDetailActivity detail = Robolectric.buildActivity(HeroDetailActivity.class, intent).setup().get();
		idle();

		// attributes at level 1, as the database holds them
		Cursor c = db.rawQuery("SELECT * FROM heroinfo WHERE hid=?", new String[] { hid });
		// Assumes the hid exists. Every later getter reads this one row.
		c.moveToFirst();
		int hp = c.getInt(c.getColumnIndex("shengming"));
		int mp = c.getInt(c.getColumnIndex("falizhi"));
		float str = c.getFloat(c.getColumnIndex("liliang"));
		float strUp = c.getFloat(c.getColumnIndex("liliangzhang"));
		float agi = c.getFloat(c.getColumnIndex("minjie"));
		float agiUp = c.getFloat(c.getColumnIndex("minjiezhang"));
		float intUp = c.getFloat(c.getColumnIndex("zhilizhang"));
		int min = c.getInt(c.getColumnIndex("gongjixia"));
		int max = c.getInt(c.getColumnIndex("gongjishang"));
		float armor = c.getFloat(c.getColumnIndex("hujia"));
		int type = c.getInt(c.getColumnIndex("herotype"));
		assertEquals(c.getString(c.getColumnIndex("chenghao")) + "-" + found.get(0), text(detail, R.id.hero_detail_attr_name));
		assertEquals(str + " (" + strUp + ")", text(detail, R.id.hero_detail_attr_strength));
		assertEquals(min + "-" + max, text(detail, R.id.hero_detail_attr_attack));
		assertEquals(c.getString(c.getColumnIndex("yidong")), text(detail, R.id.hero_detail_attr_speed));
		assertEquals(c.getString(c.getColumnIndex("shiyehei")) + "/" + c.getString(c.getColumnIndex("shiyebai")),
				text(detail, R.id.hero_detail_attr_vision));
		// The exp text is expected after a fixed prefix.
		assertEquals("　　" + c.getString(c.getColumnIndex("exp")), text(detail, R.id.hero_detail_attr_exp));
		c.close();
		String tags = "";
		for (String tag : column(db, "SELECT tag FROM heroandtag a JOIN herotags t ON a.tid=t.tid WHERE hid=? ORDER BY a.id", hid)) {
			// Each tag gets a leading space, so tags A and B give " A B", and a hero without tags
			// gives "".
			tags += " " + tag;
		}
		assertEquals(tags, text(detail, R.id.hero_detail_attr_tag));
		ProgressBar hpBar = (ProgressBar) detail.findViewById(R.id.hero_detail_attr_hp);
		// At level 1 the HP bar holds the database's shengming value unchanged.
		assertEquals(hp, hpBar.getProgress());

		// level 10 (nine steps up the slider): 19 HP per strength, 13 MP per intelligence, 1 armour per 7
		// agility, attack grows with the primary attribute (1 strength, 2 agility, 3 intelligence)
		SeekBar level = (SeekBar) detail.findViewById(R.id.hero_detail_attr_seekbar);
		for (int i = 0; i < 9; i++) {
			// Each right-key press moves the slider one step, so nine presses take the level from
			// 1 to 10.
			level.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		}
		assertEquals("10", text(detail, R.id.hero_detail_attr_level));
		// The product is truncated before hp is added. With strUp 2.5: 9 × 2.5 × 19 = 427.5, so
		// 427 + hp.
		assertEquals((int) (9 * strUp * 19) + hp, hpBar.getProgress());
		assertEquals((int) (9 * intUp * 13) + mp, ((ProgressBar) detail.findViewById(R.id.hero_detail_attr_mp)).getProgress());
		DecimalFormat f = new DecimalFormat("##0.0");
		// The total uses one decimal, while the growth in brackets uses Java's float text. With
		// str 21 and strUp 2.5 this gives "43.5 (2.5)".
		assertEquals(f.format(str + 9 * strUp) + " (" + strUp + ")", text(detail, R.id.hero_detail_attr_strength));
		assertEquals(f.format(agi + 9 * agiUp) + " (" + agiUp + ")", text(detail, R.id.hero_detail_attr_legerity));
		// With agiUp 1.4 and armor 2.0: 9 × 1.4 / 7 = 1.8, and 1.8 + 2.0 gives "3.8".
		assertEquals(f.format(9 * agiUp / 7.0f + armor), text(detail, R.id.hero_detail_attr_armor));
		// Any type other than 1 or 2 takes intelligence growth.
		float gain = 9 * (type == 1 ? strUp : type == 2 ? agiUp : intUp);
		// Each bound is truncated after adding the gain. With min 40 and gain 22.5, the lower
		// bound shows 62.
		assertEquals((int) (min + gain) + "-" + (int) (max + gain), text(detail, R.id.hero_detail_attr_attack));

		// spells
		ListView spells = (ListView) detail.findViewById(R.id.hero_detail_spell_listview);
		assertEquals(column(db, "SELECT name FROM heroskill WHERE hid=? ORDER BY sid", hid), texts(spells, R.id.hero_detail_spell_name));
		List<String> kinds = new ArrayList<String>();
		for (String active : column(db, "SELECT isinitiative FROM heroskill WHERE hid=? ORDER BY sid", hid)) {
			// An isinitiative of "0" maps to the first label, and any other value maps to the
			// second.
			kinds.add(active.equals("0") ? "被动技能" : "主动技能");
		}
		assertEquals(kinds, texts(spells, R.id.hero_detail_spell_type));

		// the server's item builds, each item looked up in the database
		detail.findViewById(R.id.hero_detail_tab_btn_3).performClick();
		JSONArray builds = new JSONObject(new String(Files.readAllBytes(new File(StubServer.DATA, "equipment.json").toPath()),
				StandardCharsets.UTF_8)).getJSONArray(hid);
		final ListView equipment = (ListView) detail.findViewById(R.id.hero_detail_equipment_listview);
		waitFor("the builds", () -> equipment.getAdapter().getCount() == builds.length());
		JSONObject build = builds.getJSONObject(0);
		assertEquals(build.getString("commendname"), texts(equipment, R.id.item_hero_equipment_name).get(0));
		View row = equipment.getAdapter().getView(0, null, equipment);
		AdapterView<?> items = (AdapterView<?>) row.findViewById(R.id.item_hero_equipment_gridview);
		HashSet<String> gids = new HashSet<String>();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			gids.add(String.valueOf(((EquipmentBean) items.getAdapter().getItem(i)).getGid()));
		}
		// Compared as sets, so the order and any repeated gid in the comma-separated goods list
		// are ignored.
		assertEquals(new HashSet<String>(Arrays.asList(build.getString("goods").split(","))), gids);

		// a vote counts once, here and on the server
		int up = build.getInt("vote_up");
		assertEquals(String.valueOf(up), ((TextView) row.findViewById(R.id.item_hero_equipment_good)).getText().toString());
		// The first tap sends the vote. Success is known only from the toast, hence the poll.
		row.findViewById(R.id.item_hero_equipment_good).performClick();
		waitFor("the vote", () -> "赞踩成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Repeated taps on either button must be refused locally with the repeat message.
		row.findViewById(R.id.item_hero_equipment_good).performClick();
		assertEquals(detail.getString(R.string.support_repeat), ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.item_hero_equipment_bad).performClick();
		assertEquals(detail.getString(R.string.support_repeat), ShadowToast.getTextOfLatestToast());
		// Row 0 is rebuilt from the adapter, so this reads the adapter's data rather than the row
		// view held above.
		assertEquals(String.valueOf(up + 1), texts(equipment, R.id.item_hero_equipment_good).get(0));
		InputStream in = new URL("http://db.dota.gameportal.example/api/GetHeroGoodsInfoByHid.ashx?hid=" + hid).openStream();
		// The "\A" delimiter makes Scanner return the whole stream as one token.
		JSONObject counted = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data").getJSONObject(0);
		in.close();
		// The server counted exactly one up vote and no down vote.
		assertEquals(up + 1, counted.getInt("vote_up"));
		assertEquals(build.getInt("vote_down"), counted.getInt("vote_down"));

		// the server's videos of this hero
		detail.findViewById(R.id.hero_detail_tab_btn_4).performClick();
		JSONArray all = new JSONArray(new String(Files.readAllBytes(new File(StubServer.DATA, "video/dota1.json").toPath()),
				StandardCharsets.UTF_8));
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			if (hid.equals(all.getJSONObject(i).optString("_hid"))) {
				mine.add(all.getJSONObject(i));
			}
		}
		// Newest first, comparing update_time as strings.
		mine.sort((x, y) -> y.optString("update_time").compareTo(x.optString("update_time")));
		final List<String> titles = new ArrayList<String>();
		for (JSONObject v : mine) {
			titles.add(v.getString("title"));
		}
		// At least two videos, so the order check means something.
		assertTrue(titles.size() > 1);
		final ListView videos = ((PullToRefreshListView) detail.findViewById(R.id.fragment_hero_video_listview)).getRefreshableView();
		waitFor("the videos", () -> titles.equals(videoTitles(videos)));

		// the pages' views made again: one comment thread under each of the first three
		FragmentManager fm = detail.getSupportFragmentManager();
		// A copy is iterated because remaking a page may change the manager's fragment list.
		for (Fragment page : new ArrayList<Fragment>(fm.getFragments())) {
			if (page instanceof HeroAttributeFragment || page instanceof HeroSpellFragment || page instanceof HeroEquipmentFragment) {
				remake(detail, page);
			}
		}
		int threads = 0;
		for (Fragment thread : fm.getFragments()) {
			threads += thread instanceof CommentFragment && thread.isAdded() ? 1 : 0;
		}
		// Each of the three remade pages must hold exactly one added comment fragment. A remake
		// that added a second would raise the count.
		assertEquals(3, threads);
		db.close();
	}

	static List<String> videoTitles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Only VideoBean items are read, so any other adapter entries are skipped.
			if (list.getAdapter().getItem(i) instanceof VideoBean) {
				out.add(((VideoBean) list.getAdapter().getItem(i)).getTitle());
			}
		}
		return out;
	}
}
