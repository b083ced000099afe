/*
 * Drives the app's update flow against the stub server, whose manifest is newer than the app. The
 * tests cover the APK prompt shown after start, its download to a notification and to a file in
 * the app's files directory, and the database update offered from the settings screen. Each test
 * starts MainActivity and waits for the prompt. It then either accepts the prompt through
 * downloadApk or declines it to reach the database path through updateDb. Failures come from
 * server.failRequests, and the database test puts back the base class's failing path after its own
 * failed step.
 */
package com.jalterel.yoyo.custom.dota.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import stubs.StubServer;

import com.jalterel.yoyo.custom.dota.AppTestBase;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.activity.MainActivity;
import com.jalterel.yoyo.custom.dota.bean.GoodsBean;
import com.jalterel.yoyo.custom.dota.fragment.SettingsFragmentTest;

/** The server's update manifest (stubs/server/data/update/main.json) is newer than the app. */
public class UpdateTest extends AppTestBase {

	/** Accepts the APK prompt and waits for the download's notification to read text. */
	private void downloadApk(int text) throws Exception {
		// The title check makes sure the latest alert is the APK prompt and not some other dialog
		// before its positive button is clicked.
		final YoYoDotaApplication app = YoYoDotaApplication.getInstance();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.update_dialog_title), Shadows.shadowOf(prompt).getTitle().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// The notification is found by the launcher icon id, so the wait reads whatever text the
		// download last posted; the caller passes the success or the failure string, so one helper
		// covers both outcomes.
		runServices();
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		final String done = app.getString(text);
		waitFor("the download's end", () -> done.equals(Shadows.shadowOf(Shadows.shadowOf(nm).getNotification(R.drawable.ic_launcher))
				.getContentText().toString()));
	}

	@Test
	public void newerApkIsPromptedAndDownloadedWithANotification() throws Exception {
		final YoYoDotaApplication app = YoYoDotaApplication.getInstance();
		startMain();
		waitFor("the update prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		downloadApk(R.string.dowload_complete_click_to_setup);
		assertArrayEquals(Files.readAllBytes(new File(StubServer.DATA, "update/yoyo_dota.apk").toPath()),
				Files.readAllBytes(new File(app.getFilesDir(), "yoyo_dota.apk").toPath()));
	}

	@Test
	public void failedApkDownloadIsShownAndItsServiceStops() throws Exception {
		startMain();
		waitFor("the update prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		server.failRequests("yoyo_dota.apk");
		downloadApk(R.string.disconnect_download_failed);
		// The started services are held in a field named services, reached by reflection. The
		// check is that UpdateAppService stopped itself after the failed download rather than
		// staying alive.
		Map<String, Service> services = ReflectionHelpers.getField(this, "services");
		assertTrue(Shadows.shadowOf(services.get(UpdateAppService.class.getName())).isStoppedBySelf());
	}

	@Test
	public void databaseUpdateBringsTheServersRowsOnceAndAFailedDownloadChangesNothing() {
		final YoYoDotaApplication app = YoYoDotaApplication.getInstance();
		MainActivity main = startMain();
		waitFor("the update prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Declining the APK prompt leaves only the database path in play; row 54 must be absent
		// before any database download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(app.getmFinalDb().findById(54, GoodsBean.class));
		// tab 4 lists the favourites from their table, which the database update does not hold
		main.findViewById(R.id.main_bottom_tab_4).performClick();
		idle();
		// updateDb clicks a row of the settings screen, so these steps bring that screen up before
		// any download is tried.
		SettingsFragmentTest.openEntry(main, 6);

		// the server fails the download: the progress dialog goes, dota.db stays, the update is still offered
		server.failRequests("dota.zip");
		final Dialog failing = updateDb(main);
		waitFor("the failed download", () -> !failing.isShowing());
		assertNull(app.getmFinalDb().findById(54, GoodsBean.class));
		// After the failure the flag stays set, so the database update is still offered on the
		// next tap.
		assertTrue(app.mNeedUpdateDB);
		server.failRequests("/Index/carousel.html"); // AppTestBase's setting again

		final Dialog progress = updateDb(main);
		waitFor("the new database", () -> !progress.isShowing());
		// The successful download replaces dota.db, so row 54 now exists with the server's name.
		assertEquals("显影之尘", app.getmFinalDb().findById(54, GoodsBean.class).getName());
		// With the database current, the same row gives only a toast instead of a prompt.
		main.findViewById(R.id.settings_item_layout_3_rl).performClick();
		assertEquals(app.getString(R.string.update_tips_db_newest), ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.main_bottom_tab_4).performClick();
		idle();
		// The favourites list still shows its empty text after the database swap.
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_mine_textview_favorite_empty).getVisibility());

		// the next start reads the same manifest and no longer offers the database
		app.mNeedUpdateApk = false;
		// Resetting mNeedUpdateApk first gives the wait a flag that flips only once onCreate has
		// read the manifest again; only after that is the database flag checked, and it must now
		// be false.
		app.onCreate();
		waitFor("the manifest again", () -> app.mNeedUpdateApk);
		assertFalse(app.mNeedUpdateDB);
	}

	/** Taps the settings' database row, accepts its prompt and gives the download's progress dialog. */
	private static Dialog updateDb(MainActivity main) {
		main.findViewById(R.id.settings_item_layout_3_rl).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.update_db_dialog_title), Shadows.shadowOf(prompt).getTitle().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The positive click must open a ProgressDialog; callers wait for it to stop showing as
		// the sign that the download ended, whether it failed or succeeded.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		return ShadowDialog.getLatestDialog();
	}
}
