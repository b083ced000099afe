/*
 * Exercises the video tab of MainActivity: one pager per game, with a recent list, a grid of
 * commentators or categories, and a rank or match page, plus the player fragment that a row opens.
 * Expected lists come from the stub server's JSON files through videos and names. shown reduces
 * the screen's lists to the same plain title or name lists, so a whole list is compared at once.
 * pages drives paging by pulling up to the last page, openAndBack and pickedOfflineThenReloaded
 * walk a grid into its entry's videos, and browse does the page loading the player needs in order
 * to start.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import stubs.Json;
import stubs.StubServer;

import com.jalterel.yoyo.custom.dota.AppTestBase;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.activity.MainActivity;
import com.jalterel.yoyo.custom.dota.bean.CollectTypeListBean;
import com.jalterel.yoyo.custom.dota.bean.DescantListBean;
import com.jalterel.yoyo.custom.dota.bean.VideoBean;
import com.jalterel.yoyo.custom.dota.downloader.DownloadManager;
import com.jalterel.yoyo.custom.dota.downloader.VideoFileInfo;
import com.jalterel.yoyo.custom.dota.videoplayer.VideoPlayerFragment;
import com.jy.library.pulltorefresh.PullToRefreshBase;

/**
 * The video tab (bottom tab 3): the lists of both pagers, a row played, and the player's captions,
 * favourite and share (server data: video/, news/articles.json).
 */
public class VideoFragmentTest extends AppTestBase {

	@Test
	public void dota1ListsPageAndColumnsCategoriesOpenAndGoBackAndRankPlays() throws Exception {
		MainActivity main = openVideoTab();
		View video = main.getVideoFragment().getView();
		ViewPager pager = (ViewPager) video.findViewById(R.id.video_dota1_content_vp);
		// The dota1 pager has four pages: recent videos, commentators, categories and rank.
		assertEquals(4, pager.getAdapter().getCount());
		// Id 0 makes ptr take the page's first content child, the recent list.
		pages(ptr(page(pager, 0), 0), videos("dota1", null, null));

		video.findViewById(R.id.video_dota1_top_btn_2).performClick();
		// The commentator grid is itself paged 20 at a time, like the lists.
		pages(ptr(page(pager, 1), R.id.part_content_video_gv), names("descants", "dota1", "name"));
		openAndBack(video, page(pager, 1), names("descants", "dota1", "name"), videos("dota1", "descant_id", "11"));

		video.findViewById(R.id.video_dota1_top_btn_3).performClick();
		openAndBack(video, page(pager, 2), names("types", "23", "cat_name"), videos("dota1", "_cat", "231"));

		// the rank: the video articles by monthly hits; a pull up only ends; a row plays the video its article holds
		video.findViewById(R.id.video_dota1_top_btn_4).performClick();
		List<Map<String, Object>> rank = new ArrayList<Map<String, Object>>();
		// Only articles whose _tj is the string 1 go into the rank.
		for (Object a : Json.list(Json.read("news/articles.json"))) {
			if ("1".equals(Json.obj(a).get("_tj"))) {
				rank.add(Json.obj(a));
			}
		}
		// MonthHits are strings, so they are parsed to long: 900 then sorts below 1200, which a
		// string comparison would reverse. reversed puts the most hits first.
		rank.sort(Comparator.comparingLong((Map<String, Object> a) -> Long.parseLong((String) a.get("MonthHits"))).reversed());
		final PullToRefreshBase<?> ranks = ptr(page(pager, 3), R.id.part_content_news_lv);
		waitFor("the rank", () -> shown(ranks).equals(names(rank, "title")));
		pullUp(ranks);
		// Checked at once after the pull: no further page request may be left running.
		assertFalse(ranks.isRefreshing());
		((AdapterView<?>) ranks.getRefreshableView()).performItemClick(null, 1, 1);
		// The video id is cut from the article's embedded player value, up to the next ampersand.
		Matcher id = Pattern.compile("value=\"id=([^&]+)&type=youku\"").matcher((String) rank.get(0).get("content"));
		assertTrue(id.find());
		final WebView web = (WebView) main.findViewById(R.id.main_transitWebview);
		// The matcher found above is read inside the condition, and the expected page is built
		// from its first group.
		waitFor("the rank video's page", () -> ("http://v.youku.com/v_show/id_" + id.group(1) + ".html")
				.equals(Shadows.shadowOf(web).getLastLoadedUrl()));
		assertTrue(player(main).isShow());
	}

	@Test
	public void dota2PagerHasItsOwnListsAndMatchesAndSwitchingBackKeepsDota1() throws Exception {
		MainActivity main = openVideoTab();
		View video = main.getVideoFragment().getView();
		TextView switchButton = (TextView) video.findViewById(R.id.topbar_right_btn);
		switchButton.performClick();
		idle();
		assertEquals(View.VISIBLE, video.findViewById(R.id.video_dota2_layout).getVisibility());
		assertEquals(View.GONE, video.findViewById(R.id.video_dota1_layout).getVisibility());
		assertEquals(main.getString(R.string.video_change_to_dota1), switchButton.getText().toString());
		ViewPager pager = (ViewPager) video.findViewById(R.id.video_dota2_content_vp);
		video.findViewById(R.id.video_dota2_top_btn_3).performClick();
		openAndBack(video, page(pager, 2), names("types", "2", "cat_name"), videos("dota2", "_cat", "21"));
		// matches: the server's pages 1, 2 in turn (no page twice)
		video.findViewById(R.id.video_dota2_top_btn_4).performClick();
		openAndBack(video, page(pager, 3), names("types", "1", "cat_name"), videos("dota2", "_cat", "11"));

		switchButton.performClick();
		idle();
		assertEquals(View.VISIBLE, video.findViewById(R.id.video_dota1_layout).getVisibility());
		assertEquals(View.GONE, video.findViewById(R.id.video_dota2_layout).getVisibility());
		ViewPager dota1 = (ViewPager) video.findViewById(R.id.video_dota1_content_vp);
		assertEquals(4, dota1.getAdapter().getCount());
		// Switching back keeps dota1's first 20 videos; subList needs at least 20 in the file.
		assertEquals(videos("dota1", null, null).subList(0, 20), shown(ptr(page(dota1, 0), 0)));
		switchButton.performClick();
		// Asserted without waiting, so dota2's first page must already be loaded when the switch
		// returns to it.
		assertEquals(videos("dota2", null, null).subList(0, 20), shown(ptr(page(pager, 0), 0)));
	}

	@Test
	public void aRowPlaysAndThePlayerSendsCaptionsSharesAndKeepsFavourites() throws Exception {
		final MainActivity main = openVideoTab();
		ViewPager pager = (ViewPager) main.getVideoFragment().getView().findViewById(R.id.video_dota1_content_vp);
		final AdapterView<?> recent = (AdapterView<?>) ptr(page(pager, 0), 0).getRefreshableView();
		// More than one item is needed because row 1 is the one played.
		waitFor("the videos", () -> recent.getCount() > 1);
		// Position 1 is taken as the first video, and its bean gives the URL and title checked
		// below.
		VideoBean row = (VideoBean) recent.getItemAtPosition(1);
		recent.performItemClick(null, 1, 1);
		final VideoPlayerFragment player = player(main);
		assertTrue(player.isShow());
		WebView web = (WebView) main.findViewById(R.id.main_transitWebview);
		// A row click loads the video's page URL into the activity's transit WebView.
		assertEquals(row.getVideo_url(), Shadows.shadowOf(web).getLastLoadedUrl());
		// The player starts only after browse passes it the page's video source.
		browse(web);
		// The send-caption button becomes visible once the player has started.
		waitFor("the player started", () -> view(player, R.id.fragment_video_send_barrage_btn).getVisibility() == View.VISIBLE);

		view(player, R.id.fragment_video_full_btn).performClick();
		view(player, R.id.fragment_video_show_barrage_btn).performClick();
		view(player, R.id.fragment_video_send_barrage_btn).performClick();
		((EditText) view(player, R.id.fragment_video_send_edit)).setText("这波团战漂亮");
		view(player, R.id.fragment_video_send_submit).performClick();
		// Exactly one: the caption just sent is shown once on the caption layer.
		waitFor("the caption shown", () -> captions(player, "这波团战漂亮") == 1);
		// The download button is a CheckBox that marks the video as a favourite, as the mine tab
		// shows below.
		view(player, R.id.fragment_video_download_btn).performClick();
		view(player, R.id.fragment_video_share_btn).performClick();
		// After sharing, the latest dialog must not still be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Back with a null event leaves the full screen that the full button entered above.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(player.isFullScreen());

		// the mine tab lists the favourite (and closes the player)
		main.findViewById(R.id.main_bottom_tab_4).performClick();
		idle();
		AdapterView<?> mine = (AdapterView<?>) main.findViewById(R.id.fragment_mine_listview_favorite);
		assertEquals(1, mine.getCount());
		assertEquals(row.getTitle(), ((VideoFileInfo) mine.getItemAtPosition(0)).getTitle());
		assertFalse(player.isShow());

		// played again, the caption comes back from the server, and the box, checked, takes the favourite away
		main.findViewById(R.id.main_bottom_tab_3).performClick();
		recent.performItemClick(null, 1, 1);
		// More than one counts the caption the server now returns as well as any copy the player
		// shows itself.
		waitFor("the server's caption", () -> captions(player, "这波团战漂亮") > 1);
		CheckBox favourite = (CheckBox) view(player, R.id.fragment_video_download_btn);
		// Still checked, because the favourite was kept from the first play.
		assertTrue(favourite.isChecked());
		favourite.performClick();
		main.findViewById(R.id.main_bottom_tab_4).performClick();
		idle();
		// Unchecking removes the favourite, so the mine list is empty and its empty text shows.
		assertEquals(0, mine.getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_mine_textview_favorite_empty).getVisibility());
	}

	@Test
	public void aDownloadShowsOnItsVideosRow() throws Exception {
		MainActivity main = openVideoTab();
		ViewPager pager = (ViewPager) main.getVideoFragment().getView().findViewById(R.id.video_dota1_content_vp);
		final AdapterView<?> recent = (AdapterView<?>) ptr(page(pager, 0), 0).getRefreshableView();
		waitFor("the videos", () -> recent.getCount() > 1);
		VideoBean row = (VideoBean) recent.getItemAtPosition(1);
		// as DownloadManager's callers start one: by the video's youku id, from the server's pl.youku.com/download
		VideoFileInfo info = new VideoFileInfo();
		// Both the id and the URL come from the row's webvideo_id, so the download belongs to that
		// row.
		info.setYoukuid(row.getWebvideo_id());
		info.setUrl("http://pl.youku.com/download/" + row.getWebvideo_id() + ".mp4");
		DownloadManager.startDownloader(main, info);
		runServices();
		// Binding row 1 afresh on each poll reads the label from the adapter's current data, not
		// from a stale view.
		waitFor("the row's cache label", () -> "已缓存".equals(((TextView) recent.getAdapter().getView(1, null, recent)
				.findViewById(R.id.item_video_play_cache_rate)).getText().toString()));
	}

	@Test
	public void anEntryPickedOfflineLoadsOnReload() throws Exception {
		MainActivity main = openVideoTab();
		View video = main.getVideoFragment().getView();
		ViewPager pager = (ViewPager) video.findViewById(R.id.video_dota1_content_vp);
		video.findViewById(R.id.video_dota1_top_btn_2).performClick();
		// Each grid page is covered in turn: commentators, then categories, then dota2's matches
		// after the switch.
		pickedOfflineThenReloaded(page(pager, 1), names("descants", "dota1", "name"), videos("dota1", "descant_id", "11"));
		video.findViewById(R.id.video_dota1_top_btn_3).performClick();
		pickedOfflineThenReloaded(page(pager, 2), names("types", "23", "cat_name"), videos("dota1", "_cat", "231"));
		video.findViewById(R.id.topbar_right_btn).performClick();
		idle();
		video.findViewById(R.id.video_dota2_top_btn_4).performClick();
		ViewPager dota2 = (ViewPager) video.findViewById(R.id.video_dota2_content_vp);
		pickedOfflineThenReloaded(page(dota2, 3), names("types", "1", "cat_name"), videos("dota2", "_cat", "11"));
	}

	@Test
	public void viewsMadeAgainShowTheirPagesAndCategoriesOnce() throws Exception {
		MainActivity main = openVideoTab();
		main.getVideoFragment().getView().findViewById(R.id.topbar_right_btn).performClick();
		idle();
		ViewPager dota2 = (ViewPager) main.getVideoFragment().getView().findViewById(R.id.video_dota2_content_vp);
		// the collect page's and the match page's categories
		String[] of = { "2", "1" };
		for (int i = 2; i < 4; i++) {
			final List<String> categories = names("types", of[i - 2], "cat_name");
			final AdapterView<?> grid = grid(page(dota2, i));
			waitFor("the categories", () -> shown(grid).equals(categories));
			// remake gets the pager's fragment for page i, and the grid looked up again belongs to
			// its new view.
			remake(main, ((FragmentPagerAdapter) dota2.getAdapter()).getItem(i));
			final AdapterView<?> again = grid(page(dota2, i));
			// Waiting only for the count and then asserting equality makes doubled categories fail
			// here at once instead of timing out the wait.
			waitFor("the categories again", () -> shown(again).size() >= categories.size());
			assertEquals(categories, shown(again));
		}

		remake(main, main.getVideoFragment());
		ViewPager dota1 = (ViewPager) main.getVideoFragment().getView().findViewById(R.id.video_dota1_content_vp);
		// After the whole video fragment is remade, the dota1 pager again has its four pages.
		assertEquals(4, dota1.getAdapter().getCount());
	}

	/** The first entry picked offline offers a reload, which, back online, lists the entry's videos (page 1 of each). */
	private static void pickedOfflineThenReloaded(View page, List<String> entries, List<String> entryVideos) {
		final AdapterView<?> grid = grid(page);
		// The grid shows at most its first 20 entries, and Math.min keeps subList inside short
		// lists.
		final List<String> shownEntries = entries.subList(0, Math.min(20, entries.size()));
		waitFor("the grid", () -> shown(grid).equals(shownEntries));
		ConnectivityManager network = (ConnectivityManager) page.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored after the offline click.
		NetworkInfo online = network.getActiveNetworkInfo();
		// A null active network is how the page sees being offline.
		Shadows.shadowOf(network).setActiveNetworkInfo(null);
		grid.performItemClick(null, 0, 0);
		View reload = page.findViewById(R.id.base_inner_reload_view);
		// The offline click shows the reload view instead of the entry's videos.
		assertEquals(View.VISIBLE, reload.getVisibility());
		Shadows.shadowOf(network).setActiveNetworkInfo(online);
		reload.performClick();
		final PullToRefreshBase<?> list = ptr(page, R.id.part_content_video_lv);
		// Only the first page of videos is checked, capped at 20 as the list pages them.
		final List<String> first = entryVideos.subList(0, Math.min(20, entryVideos.size()));
		waitFor("the entry's videos", () -> shown(list).equals(first));
	}

	private MainActivity openVideoTab() {
		MainActivity main = startMain();
		main.findViewById(R.id.main_bottom_tab_3).performClick();
		idle();
		return main;
	}

	private static VideoPlayerFragment player(MainActivity main) {
		return (VideoPlayerFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_videoplayer);
	}

	private static View view(VideoPlayerFragment player, int id) {
		return player.getView().findViewById(id);
	}

	/** How many captions with this text the caption layer holds. */
	private static int captions(VideoPlayerFragment player, String text) {
		// Each child of the caption layer is taken to be a TextView holding one caption.
		ViewGroup layer = (ViewGroup) view(player, R.id.fragment_video_caption);
		int n = 0;
		for (int i = 0; i < layer.getChildCount(); i++) {
			// Equal texts are counted, so a caption shown twice counts 2.
			n += text.equals(((TextView) layer.getChildAt(i)).getText().toString()) ? 1 : 0;
		}
		return n;
	}

	/**
	 * The web view's part, which Robolectric's WebView does not do: reads the page it loads and hands its
	 * first video's src to the page's script bridge.
	 */
	private static void browse(WebView web) throws Exception {
		String page = new String(StubServer.readAll(new URL(Shadows.shadowOf(web).getLastLoadedUrl()).openStream()), "UTF-8");
		Matcher src = Pattern.compile("<video src=\"([^\"]+)\"").matcher(page);
		// The page text is the failure message, so a page without a video tag is shown in the
		// report.
		assertTrue(page, src.find());
		Object bridge = Shadows.shadowOf(web).getJavascriptInterface("js_method");
		Method show = bridge.getClass().getMethod("showSource", String.class);
		// setAccessible lets invoke succeed even when the bridge's class is not public.
		show.setAccessible(true);
		// Passes the first match's src, as the page's script would.
		show.invoke(bridge, src.group(1));
	}

	/** An inner page's view, once its pager made it. */
	private static View page(final ViewPager pager, final int i) {
		// getItem is called twice, so this relies on the adapter returning the fragment the pager
		// made.
		waitFor("page " + i, () -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView() != null);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** The pull-to-refresh view of that id in the page (0: the page's content itself). */
	private static PullToRefreshBase<?> ptr(View page, int id) {
		// Id 0 means the first child of the page's content layout, which is where the recent page
		// holds its list.
		return (PullToRefreshBase<?>) (id != 0 ? page.findViewById(id)
				: ((ViewGroup) page.findViewById(R.id.base_inner_content_layout)).getChildAt(0));
	}

	/**
	 * A grid page shows the server's entries; the first opens to its videos (paged) with the top-left
	 * button shown; that button goes back to the grid and hides.
	 */
	private static void openAndBack(View video, View page, final List<String> entries, List<String> entryVideos) {
		final AdapterView<?> grid = grid(page);
		waitFor("the grid", () -> shown(grid).equals(entries));
		grid.performItemClick(null, 0, 0);
		View back = video.findViewById(R.id.topbar_left_btn);
		assertEquals(View.VISIBLE, back.getVisibility());
		// The entry's videos are paged like the other lists, in the page's part_content_video_lv.
		pages(ptr(page, R.id.part_content_video_lv), entryVideos);
		back.performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.part_content_video_gv).getVisibility());
		assertEquals(View.GONE, back.getVisibility());
	}

	/** A grid page's grid. */
	private static AdapterView<?> grid(View page) {
		View gv = page.findViewById(R.id.part_content_video_gv);
		// The grid id may name a pull-to-refresh wrapper or the grid itself, and both cases yield
		// the AdapterView.
		return (AdapterView<?>) (gv instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) gv).getRefreshableView() : gv);
	}

	/** The list shows the server's entries 20 a page, a pull up adding the next, and at the end says so. */
	private static void pages(final PullToRefreshBase<?> ptr, List<String> all) {
		// n grows by 20 per pull. With 45 entries the waits are for 20, 40, then 45, and the pull
		// after 45 is the one expected to end.
		for (int n = 20;; n += 20) {
			final List<String> want = all.subList(0, Math.min(n, all.size()));
			waitFor(want.size() + " entries", () -> shown(ptr).equals(want));
			// The toast count taken before the pull lets the end check see that exactly one toast
			// came from it.
			int toasts = ShadowToast.shownToastCount();
			pullUp(ptr);
			// With 40 entries the end is the pull made while n is 40: no new rows, no refresh
			// running, and one last-page toast.
			if (n >= all.size()) {
				idle();
				assertEquals(all, shown(ptr));
				assertFalse(ptr.isRefreshing());
				assertEquals(toasts + 1, ShadowToast.shownToastCount());
				assertEquals(ptr.getContext().getString(R.string.last_page), ShadowToast.getTextOfLatestToast());
				return;
			}
		}
	}

	/** What a list or grid shows: its videos' titles, columns' or categories' names. */
	private static List<String> shown(Object view) {
		// A pull-to-refresh view is unwrapped to its inner list first.
		AdapterView<?> list = (AdapterView<?>) (view instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) view).getRefreshableView() : view);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Items of other types, null included, are skipped, so extra rows do not enter the
			// list.
			Object o = list.getItemAtPosition(i);
			if (o instanceof VideoBean) {
				shown.add(((VideoBean) o).getTitle());
			} else if (o instanceof DescantListBean.DescantBean) {
				shown.add(((DescantListBean.DescantBean) o).getName());
			} else if (o instanceof CollectTypeListBean.CollectTypeBean) {
				shown.add(((CollectTypeListBean.CollectTypeBean) o).getCat_name());
			}
		}
		return shown;
	}

	/** Drags the view up from its bottom edge once its content is scrolled to the end. */
	private static void pullUp(PullToRefreshBase<?> ptr) {
		View inner = ptr.getRefreshableView();
		((AbsListView) inner).setSelection(((AbsListView) inner).getCount() - 1);
		idle();
		long t = SystemClock.uptimeMillis();
		// The floor of 100 covers a zero height in the test layout and keeps the step h / 10 at
		// least 10, so the move loop ends.
		int h = Math.max(ptr.getHeight(), 100);
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, h - 1, 0));
		// For h 100 the moves go from y 99 down to 9 in steps of 10: ten moves upward.
		for (int y = h - 1; y >= 0; y -= h / 10) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
	}

	/** The titles of the server's videos of a game whose key has the value (key null: all), newest first. */
	private static List<String> videos(String game, String key, String value) throws Exception {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Object v : Json.list(Json.read("video/" + game + ".json"))) {
			// A null key takes every video. Otherwise the value is compared to the field as a
			// string, and a missing field never matches.
			if (key == null || value.equals(Json.obj(v).get(key))) {
				found.add(Json.obj(v));
			}
		}
		// update_time is compared as a string, largest first.
		found.sort(Comparator.comparing((Map<String, Object> v) -> (String) v.get("update_time")).reversed());
		return names(found, "title");
	}

	/** The names of categories.json's commentators of a game ("descants") or sub-categories of a category ("types"). */
	private static List<String> names(String kind, String of, String key) throws Exception {
		// Reads categories.json, takes the object under kind, then the list under of, and names
		// each entry by key.
		return names(Json.list(Json.obj(Json.obj(Json.read("video/categories.json")).get(kind)).get(of)), key);
	}

	private static List<String> names(List<?> entries, String key) {
		List<String> names = new ArrayList<String>();
		for (Object e : entries) {
			// Each entry must be a JSON object whose key holds a string, or the cast fails.
			names.add((String) Json.obj(e).get(key));
		}
		return names;
	}
}
