package com.jalterel.yoyo.custom.dota.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.AppTestBase;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.activity.ArticleDetailActivity;
import com.jalterel.yoyo.custom.dota.activity.MainActivity;
import com.jalterel.yoyo.custom.dota.bean.CommentBean;
import com.jalterel.yoyo.custom.dota.bean.InfoBean;
import com.jalterel.yoyo.custom.dota.widget.CarouselView;
import com.jy.library.pulltorefresh.PullToRefreshBase;
import com.jy.library.pulltorefresh.PullToRefreshListView;

/** The info and news pages, the article they open, its comments and share (server data: news/articles.json, comments.json). */
public class InfoFragmentTest extends AppTestBase {

	private CarouselView carousel;

	@After
	public void carouselStops() {
		server.failRequests("/Index/carousel.html");
		if (carousel != null) {
			stopCarousel();
		}
	}

	@Test
	public void infoListPagesAndOpensArticleWithCommentsVoteAndSend() throws Exception {
		MainActivity main = startMain();
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.part_content_info_lv);
		final ListView info = ptr.getRefreshableView();
		// page 1: 20 info articles and the 10 news, newest first, after the pull header and the carousel
		waitFor("page 1", () -> info.getAdapter().getCount() == 2 + 30);
		assertEquals("DotA视频第1期：敌法师集锦", ((InfoBean) info.getAdapter().getItem(2)).getTitle());
		pullUp(ptr);
		waitFor("page 2", () -> info.getAdapter().getCount() == 2 + 33);
		assertEquals("DotA资讯第23期：版本改动一览", ((InfoBean) info.getAdapter().getItem(34)).getTitle());
		// a pull down: page 1 comes in two replies, and the list scrolled between them stays whole
		drag(ptr, false);
		final ListAdapter rows = ((HeaderViewListAdapter) info.getAdapter()).getWrappedAdapter();
		stepUntil(() -> rows.getCount() == 0);
		info.scrollListBy(info.getHeight());
		waitFor("page 1 again", () -> info.getAdapter().getCount() == 2 + 30);

		info.performItemClick(null, 2, 0);
		final Activity article = open(main);
		waitFor("the article", () -> "DotA视频第1期：敌法师集锦".equals(text(article, R.id.info_detail_title)));
		assertEquals("2014/06/23 09:30:00  编辑2", text(article, R.id.info_detail_time));
		String html = Shadows.shadowOf((WebView) article.findViewById(R.id.info_detail_content)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<p>欢迎评论。</p>") && html.contains("ClickImage(\"XMTIzNDU2001\")")
				&& html.contains("window.aaa.clickImage(id)"));

		// 23 comments: page 1 holds the newest 20 (the newest has a reply), a pull adds page 2
		final ListView comments = (ListView) article.findViewById(R.id.comment_content_lv);
		waitFor("comments", () -> comments.getAdapter().getCount() == 21);
		pullUp((PullToRefreshBase<?>) article.findViewById(R.id.info_detail_scrollview));
		waitFor("comment page 2", () -> comments.getAdapter().getCount() == 24);
		assertEquals("第1条评论，说得好！", ((CommentBean) comments.getAdapter().getItem(23)).getContent());

		assertEquals("(3)", supportOf(comments, 0).getText().toString());
		supportOf(comments, 0).performClick();
		waitFor("the vote", () -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("(4)", supportOf(comments, 0).getText().toString());
		supportOf(comments, 0).performClick();
		assertEquals(article.getString(R.string.support_repeat), ShadowToast.getTextOfLatestToast());
		assertEquals("(4)", supportOf(comments, 0).getText().toString());

		EditText edit = (EditText) article.findViewById(R.id.bottom_edit_center);
		edit.setText("  ");
		article.findViewById(R.id.bottom_btn_right).performClick();
		assertEquals(article.getString(R.string.input_empty), ShadowToast.getTextOfLatestToast());
		edit.setText("这期不错");
		article.findViewById(R.id.bottom_btn_right).performClick();
		waitFor("the comment sent", () -> "这期不错".equals(((CommentBean) comments.getAdapter().getItem(0)).getContent()));
		assertEquals("", edit.getText().toString());
		assertEquals("[来自YOYO手机客户端]", ((TextView) comments.getChildAt(0).findViewById(R.id.item_comment_local)).getText().toString());
		// the server counted the vote once
		assertEquals("(4)", supportOf(comments, 1).getText().toString());

		// the first tab's view made again shows the list that it had
		for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
			if (tab instanceof FirstTabFragment) {
				remake(main, tab);
			}
		}
		ListView again = ((PullToRefreshListView) main.findViewById(R.id.part_content_info_lv)).getRefreshableView();
		assertEquals(2 + 30, again.getAdapter().getCount());
	}

	@Test
	public void newsEntryListsNewsWhoseArticleSharesAndInfoCarouselComesBack() {
		final MainActivity main = startMain();
		server.failRequests(null);
		pickMenuEntry(main, 1);
		final ListView news = ((PullToRefreshListView) main.findViewById(R.id.part_content_news_lv)).getRefreshableView();
		waitFor("the news", () -> news.getAdapter().getCount() == 1 + 10);
		assertEquals("DotA2新闻1：赛事快讯", ((InfoBean) news.getAdapter().getItem(1)).getTitle());

		news.performItemClick(null, 1, 0);
		final Activity article = open(main);
		waitFor("the news article", () -> "DotA2新闻1：赛事快讯".equals(text(article, R.id.info_detail_title)));
		// a news article has no murl: the shared link is built from its date
		article.findViewById(R.id.bottom_btn_left).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		pickMenuEntry(main, 0);
		final ListView info = ((PullToRefreshListView) main.findViewById(R.id.part_content_info_lv)).getRefreshableView();
		waitFor("the info page again", () -> info.getAdapter().getCount() == 2 + 30);
		waitFor("the carousel of the new view", () -> !carousel(info).isEmpty());
	}

	@Test
	public void newsListFailureShowsReloadAndReloadListsEachArticleOnce() {
		server.failRequests("syappapi.gameportal.example/list.ashx");
		MainActivity main = startMain();
		final PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.part_content_info_lv);
		final View page = (View) ptr.getParent().getParent();
		carousel(ptr.getRefreshableView());
		waitFor("the reload view", () -> page.findViewById(R.id.base_reload_view).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.base_loading_view).getVisibility());

		server.failRequests(null);
		page.findViewById(R.id.base_reload_view).performClick();
		waitFor("the list", () -> ptr.getRefreshableView().getAdapter().getCount() > 2);
		assertEquals(2 + 30, ptr.getRefreshableView().getAdapter().getCount());
	}

	/** The info list's carousel, kept to stop its timer after the test. */
	private CarouselView carousel(ListView info) {
		carousel = (CarouselView) ((HeaderViewListAdapter) info.getAdapter()).getView(1, null, info);
		return carousel;
	}

	/**
	 * Stops the carousel's timer once its data is in (the timer starts then): a tick that lands in
	 * Robolectric's own idle (setup() of a later activity) starts a Gallery fling that re-posts itself
	 * forever on the frozen clock.
	 */
	private void stopCarousel() {
		waitFor("the carousel", () -> !carousel.isEmpty());
		carousel.destroy();
		idle();
	}

	/** Opens the expand menu (two taps on tab 1) and picks an entry. */
	private static void pickMenuEntry(MainActivity main, int entry) {
		View tab1 = main.findViewById(R.id.main_bottom_tab_1);
		tab1.performClick();
		idle();
		tab1.performClick();
		idle();
		((ListView) main.findViewById(R.id.main_bottom_expand_listview)).performItemClick(null, entry, entry);
		idle();
	}

	/** Starts the activity that the main screen asked for. */
	private static Activity open(MainActivity main) {
		return Robolectric.buildActivity(ArticleDetailActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static TextView supportOf(ListView comments, int row) {
		return (TextView) comments.getChildAt(row).findViewById(R.id.item_comment_support);
	}

	/** Drags the view up from its bottom edge, as a finger does, once its content is scrolled to the end. */
	private static void pullUp(PullToRefreshBase<?> ptr) {
		View inner = ptr.getRefreshableView();
		if (inner instanceof ListView) {
			((ListView) inner).setSelection(((ListView) inner).getCount() - 1);
		} else {
			inner.scrollTo(0, Integer.MAX_VALUE / 2);
		}
		idle();
		drag(ptr, true);
	}

	/**
	 * Drags a finger over the view from one edge to the other: up from the bottom, or down from the
	 * top of a list scrolled to its top (twice: the first drag shows its first row, unless it pulls).
	 */
	private static void drag(PullToRefreshBase<?> ptr, boolean up) {
		if (!up) {
			((ListView) ptr.getRefreshableView()).setSelection(0);
			idle();
		}
		long t = SystemClock.uptimeMillis();
		int h = ptr.getHeight();
		for (int n = up ? 1 : 2; n > 0; n--) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, up ? h - 1 : 0, 0));
			for (int y = 0; y < h; y += h / 10) {
				ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, up ? h - 1 - y : y, 0));
			}
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, up ? 0 : h - 1, 0));
		}
	}

	/**
	 * Runs the main looper's tasks one at a time as they come, the clock moving on 1 ms after each,
	 * until the condition holds: the test then acts between two tasks, as a user may.
	 */
	private static void stepUntil(Callable<Boolean> condition) throws Exception {
		ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (looper.isIdle()) {
				Thread.sleep(5);
			} else {
				looper.runOneTask();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		}
	}
}
