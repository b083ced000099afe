/*
 * Checks the settings page and the web pages reached from the app. Each test starts MainActivity
 * and reaches pages through tab 1's expand menu with openEntry. The update checks run against a
 * stub server whose manifest is set once before the tests. The image tests wait for the first
 * article's image in the info list, change a setting, and then look at the image again. The last
 * test reads, through Robolectric's shadows, the URL each WebView loaded last.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.AppTestBase;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.activity.AboutActivity;
import com.jalterel.yoyo.custom.dota.activity.MainActivity;
import com.jalterel.yoyo.custom.dota.activity.TestActivity;
import com.jalterel.yoyo.custom.dota.activity.WebViewActivity;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.pulltorefresh.PullToRefreshListView;
import com.jy.library.util.StorageUtils;

/** The settings page (expand entry 6) with a manifest equal to the app's versions; the forum and web pages. */
public class SettingsFragmentTest extends AppTestBase {

	@BeforeClass
	public static void sameVersionsAsTheApp() {
		// Runs once before the class's tests, so the manifest the app reads at start already
		// carries these versions.
		server.setUpdateVersions("1.0.0", 1);
	}

	/** Opens entry pos of tab 1's expand menu, as a user taps it. */
	public static void openEntry(MainActivity main, int pos) {
		main.findViewById(R.id.main_bottom_tab_1).performClick();
		idle();
		((ListView) main.findViewById(R.id.main_bottom_expand_listview)).performItemClick(null, pos, pos);
		idle();
	}

	static ListView infoList(MainActivity main) {
		// The info list sits inside a pull-to-refresh wrapper, and the inner ListView holds the
		// adapter.
		return ((PullToRefreshListView) main.findViewById(R.id.part_content_info_lv)).getRefreshableView();
	}

	/** Binds the first article's row as the list does and gives its image. */
	static ImageView firstArticleImage(ListView list) {
		// Position 2 is taken as the first article, so callers first wait for more than two items;
		// a null convertView makes a fresh row.
		return (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.item_info_listview_content_icon);
	}

	@Test
	public void settingsSaysDatabaseAndAppAreNewestAndAboutOpens() {
		final YoYoDotaApplication app = YoYoDotaApplication.getInstance();
		MainActivity main = startMain();
		// A non-empty video URL format is taken as the sign that the manifest has been read.
		waitFor("the update manifest", () -> app.getVideoUrlFormat().length() > 0);
		// No alert at start: with equal versions, no update is offered.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		openEntry(main, 6);
		main.findViewById(R.id.settings_item_layout_3_rl).performClick();
		// Each check answers with a toast, read back from ShadowToast right after the click.
		assertEquals(main.getString(R.string.update_tips_db_newest), ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.settings_item_layout_4_rl).performClick();
		assertEquals(main.getString(R.string.update_tips_apk_newest), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		main.findViewById(R.id.settings_item_layout_5_rl).performClick();
		// Robolectric only records the started Intent, so AboutActivity is built from it to check
		// its title.
		Intent about = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		AboutActivity shown = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals(main.getString(R.string.top_title_about), ((TextView) shown.findViewById(R.id.topbar_center_text)).getText().toString());
	}

	@Test
	public void noImageSwitchShowsTheEmptyUriImage() {
		MainActivity main = startMain();
		final ListView list = infoList(main);
		waitFor("the server's articles", () -> list.getAdapter().getCount() > 2);
		final ImageView loading = firstArticleImage(list);
		// Robolectric's shadow gives resource id -1 to a drawable not made from a resource, so
		// this waits for the loaded bitmap rather than a placeholder.
		waitFor("the article's image", () -> Shadows.shadowOf(loading.getDrawable()).getCreatedFromResId() == -1);

		openEntry(main, 6);
		CheckBox box = (CheckBox) main.findViewById(R.id.settings_button_value_2_cb);
		assertTrue(!box.isChecked());
		// A tap on the whole row toggles its checkbox.
		main.findViewById(R.id.settings_item_layout_2_rl).performClick();
		assertTrue(box.isChecked());

		// Entry 0 goes back to the info list, whose adapter is waited for again.
		openEntry(main, 0);
		final ListView again = infoList(main);
		waitFor("the articles again", () -> again.getAdapter().getCount() > 2);
		// the image is in the memory cache: only the switch keeps it off
		ImageView shown = firstArticleImage(again);
		idle();
		// With the switch on, the row shows the default game icon resource instead of the cached
		// image.
		assertEquals(R.drawable.default_game_icon, Shadows.shadowOf(shown.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void clearCacheEmptiesTheImageCache() {
		MainActivity main = startMain();
		final ListView list = infoList(main);
		waitFor("the server's articles", () -> list.getAdapter().getCount() > 2);
		final ImageView image = firstArticleImage(list);
		waitFor("the article's image", () -> Shadows.shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
		final File disc = StorageUtils.getCacheDirectory(main);
		// Both caches must hold something first, or the zero checks after clearing would prove
		// nothing.
		assertTrue(ImageLoader.getInstance().getMemoryCacheSize() > 0);
		assertTrue(disc.list().length > 0);

		openEntry(main, 6);
		main.findViewById(R.id.settings_item_layout_1_rl).performClick();
		waitFor("the cleared toast", () -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ImageLoader.getInstance().getMemoryCacheSize());
		assertEquals(0, disc.list().length);
		// The size label beside the clear row shows the emptied cache as 0.0Mb.
		assertEquals("0.0Mb", ((TextView) main.findViewById(R.id.settings_button_value_1_tv)).getText().toString());
	}

	@Test
	public void forumWebPageAndTestScreenLoadTheirPages() {
		MainActivity main = startMain();
		openEntry(main, 5);
		WebView forum = (WebView) main.findViewById(R.id.forum_fragment_webview);
		// Entry 5 is the forum page, and its WebView must have loaded the forum's mobile index.
		assertEquals("http://moba.uuu9.com/forum.php?mod=index&mobile=yes", Shadows.shadowOf(forum).getLastLoadedUrl());

		String url = "http://news.site.example/201406/1001.html";
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(main, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_URL, url)).setup().get();
		assertEquals(url, Shadows.shadowOf((WebView) web.findViewById(R.id.activity_webview)).getLastLoadedUrl());
		assertEquals("新闻资讯", ((TextView) web.findViewById(R.id.topbar_center_text)).getText().toString());

		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		// TestActivity's content view holds the WebView as its first child.
		WebView transit = (WebView) ((ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://v.youku.com/v_show/id_XNjk2ODg3ODM2.html", Shadows.shadowOf(transit).getLastLoadedUrl());
	}
}
