/*
 * Checks that UpdateUtils.doUpdateDb, given a local address where nothing listens, dismisses the
 * progress dialog it showed once the database download fails.
 */
package com.jy.library.update;

import static org.junit.Assert.assertFalse;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {

	@Test
	public void aFailedDatabaseDownloadClosesItsProgressDialog() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int port;
		// Binding port 0 picks a free port, and closing the socket right away leaves nothing
		// listening there, so the download's connection is expected to fail.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		UpdateUtils.doUpdateDb(activity, "/db.zip", "http://127.0.0.1:" + port + "/db.zip", null);
		Dialog progress = ShadowDialog.getLatestDialog();
		// Polls for up to 500 rounds of 10 ms (about 5 s), idling the main looper each round so
		// dismissals posted to it can run.
		for (int i = 0; i < 500 && progress.isShowing(); i++) {
			Thread.sleep(10);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
	}
}
