/*
 * Drives the record search page of MainActivity through its widgets under Robolectric and checks
 * what it shows and what it stores in the app's FinalDb table of RecordOverollInfoBean. Each test
 * opens the page with openRecordSearch, types an id, taps add, and then waits on views or toasts.
 * The detail activity is built either from the Intent the list started or from one made by hand,
 * so that both of its inner pages can be read. The text helpers read a TextView by id, and saved
 * returns the stored rows.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.AppTestBase;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.activity.MainActivity;
import com.jalterel.yoyo.custom.dota.activity.RecordDetailActivity;
import com.jalterel.yoyo.custom.dota.bean.RecordOverollInfoBean;

public class RecordSearchFragmentTest extends AppTestBase {

	/** Opens the record search page: tab 1 tapped twice opens the expand menu, entry 3 is the page. */
	private MainActivity openRecordSearch() {
		MainActivity main = startMain();
		main.findViewById(R.id.main_bottom_tab_1).performClick();
		idle();
		main.findViewById(R.id.main_bottom_tab_1).performClick();
		idle();
		ListView entries = (ListView) main.findViewById(R.id.main_bottom_expand_listview);
		entries.performItemClick(null, 3, 3);
		// The page's empty-list layout existing is taken as the sign that the page is attached,
		// since later lookups by id need it.
		waitFor("the record search page", () -> main.findViewById(R.id.fragment_record_search_rl_no_list) != null);
		return main;
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		// A missing id gives a null view, so getText throws and the test fails at the lookup
		// itself.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static List<RecordOverollInfoBean> saved() {
		// Reads every stored RecordOverollInfoBean row, so the size counts the players the page
		// has kept.
		return YoYoDotaApplication.getInstance().getmFinalDb().findAll(RecordOverollInfoBean.class);
	}

	@Test
	public void searchKnownPlayerSavesHisLadderFiguresAndOpensBothDetailPages() {
		MainActivity main = openRecordSearch();
		((EditText) main.findViewById(R.id.record_search_add_edittext_input)).setText("yoyo");
		main.findViewById(R.id.record_search_add_btn_add).performClick();
		final ListView list = (ListView) main.findViewById(R.id.fragment_record_search_listview);
		// Waits for the list to be shown with exactly one row, so child 0 below is the saved
		// player.
		waitFor("the saved player", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
		assertEquals(View.GONE, main.findViewById(R.id.fragment_record_search_rl_no_list).getVisibility());
		// the ladder figures of records.json and the rating as score
		View row = list.getChildAt(0);
		assertEquals("yoyo", text(row, R.id.item_record_listview_content_tv_name));
		assertEquals("局数：160", text(row, R.id.item_record_listview_content_tv_inings));
		assertEquals("胜场：88", text(row, R.id.item_record_listview_content_tv_win_sum));
		// 55.0% is 88 wins over 160 games, 0.55, shown with one decimal.
		assertEquals("胜率：55.0%", text(row, R.id.item_record_listview_content_tv_win_percent));
		assertEquals("1580", text(row, R.id.item_record_listview_content_tv_score));
		assertEquals(1, saved().size());

		list.performItemClick(row, 0, 0);
		// Robolectric only records the started Intent, so the detail activity is built from it by
		// hand below.
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(RecordDetailActivity.class.getName(), intent.getComponent().getClassName());
		final RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class, intent).setup().get();
		// Waits on one figure from each inner page, the personal data's 420 and the hero list's
		// three rows, before any of them is asserted.
		waitFor("both detail pages", () -> text(detail, R.id.personal_data_attr_mj_innings).equals("420")
				&& ((ListView) detail.findViewById(R.id.fragment_hero_analysis_listview_hero)).getAdapter().getCount() == 3);
		assertEquals("玩家ID：yoyo", text(detail, R.id.record_detail_idbar_textview_id));
		assertEquals("1580", text(detail, R.id.fragment_personal_data_tianti_score));
		assertEquals("160", text(detail, R.id.personal_data_attr_tt_innings));
		assertEquals("55.0%", text(detail, R.id.personal_data_attr_tt_win_percent));
		assertEquals("37", text(detail, R.id.personal_data_attr_mj_mvp));
		assertEquals("已鉴定", text(detail, R.id.personal_data_textview_identify_result));
		assertEquals("1580", text(detail, R.id.fragment_hero_analysis_tianti_score));
		assertTrue(text(detail, R.id.fragment_hero_analysis_textview_desc).startsWith("最喜欢用：斧王\n最擅长：敌法师"));
		ListView heroes = (ListView) detail.findViewById(R.id.fragment_hero_analysis_listview_hero);
		// getView with a null convertView binds a fresh row for the first hero.
		View hero = heroes.getAdapter().getView(0, null, heroes);
		assertEquals("斧王", text(hero, R.id.item_common_used_hero_listview_tv_name));
		assertEquals("1180", text(hero, R.id.item_common_used_hero_listview_tv_score));

		// edit mode, select the row, delete: the page is empty again and so is the table
		main.findViewById(R.id.topbar_right_btn).performClick();
		idle();
		// In edit mode the same item click as above selects the row rather than starting the
		// detail activity.
		list.performItemClick(list.getChildAt(0), 0, 0);
		main.findViewById(R.id.editbar_del).performClick();
		idle();
		// Deleting the only row brings back the empty-list layout and removes the stored row as
		// well.
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_record_search_rl_no_list).getVisibility());
		assertEquals(0, saved().size());
	}

	@Test
	public void aPlayerIsListedWhenTheHeroIconsAreGone() throws Exception {
		MainActivity main = openRecordSearch();
		// data cleared: the row's icon has no file to pick from
		File icons = new File(main.getApplicationInfo().dataDir, "databases/heroicon");
		for (File f : icons.listFiles()) {
			// Each delete must succeed, so no icon file is left for the row to use.
			assertTrue(f.delete());
		}
		((EditText) main.findViewById(R.id.record_search_add_edittext_input)).setText("yoyo");
		main.findViewById(R.id.record_search_add_btn_add).performClick();
		final ListView list = (ListView) main.findViewById(R.id.fragment_record_search_listview);
		waitFor("the saved player", () -> list.getChildCount() == 1);
		assertEquals("yoyo", text(list.getChildAt(0), R.id.item_record_listview_content_tv_name));
	}

	@Test
	public void unknownIdShowsTheScreensMessageAndEmptyIdOrNoLadderFiguresAddNothingButShowNormalGames() {
		MainActivity main = openRecordSearch();
		EditText input = (EditText) main.findViewById(R.id.record_search_add_edittext_input);
		View add = main.findViewById(R.id.record_search_add_btn_add);
		input.setText("   ");
		add.performClick();
		idle();
		// nothing sent: the button is disabled only while a request runs
		assertTrue(add.isEnabled());

		input.setText("nobody");
		add.performClick();
		// Checked right after the click, before any idle, while the request is still running.
		assertFalse(add.isEnabled());
		waitFor("the failure message", () -> "查找失败，请输入正确的ID。".equals(ShadowToast.getTextOfLatestToast()));
		// By the time the failure toast is shown, the button is enabled again.
		assertTrue(add.isEnabled());
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_record_search_rl_no_list).getVisibility());
		assertEquals(0, saved().size());

		// a player known with normal-game figures only (no ladder block) is not kept
		ShadowToast.reset();
		input.setText("刀塔玩家");
		add.performClick();
		// Waits on the re-enabled button rather than on a toast, because this reply shows none.
		waitFor("the reply", add::isEnabled);
		// A null latest toast, after the reset, means this request raised no message at all.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(0, saved().size());
		// his detail page shows the normal-game figures that he has
		Intent intent = new Intent(main, RecordDetailActivity.class).putExtra("extra_record_id", "刀塔玩家");
		final RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class, intent).setup().get();
		waitFor("his figures", () -> text(detail, R.id.personal_data_attr_mj_innings).equals("120"));
		assertEquals("未鉴定", text(detail, R.id.personal_data_textview_identify_result));
	}
}
