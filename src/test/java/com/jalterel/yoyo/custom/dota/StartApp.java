package com.jalterel.yoyo.custom.dota;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalterel.yoyo.custom.dota.activity.MainActivity;

/**
 * The start command, not a test (its name keeps it out of the test run):
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * starts the replacement server, the app as Android starts it, lets the first page load and writes a
 * picture of the screen for each bottom tab into target/. It does the host's part that Robolectric
 * leaves out: the clock runs while the activity is set up, and the services the app starts run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

	/** The start shows the carousel, which the tests keep off. */
	@Override
	public void noCarousel() {
	}

	@Test
	public void start() throws Exception {
		MainActivity main = startWithRunningClock();
		runServices();
		int[] tabs = { R.id.main_bottom_tab_1, R.id.main_bottom_tab_2, R.id.main_bottom_tab_3, R.id.main_bottom_tab_4 };
		for (int i = 0; i < tabs.length; i++) {
			if (i > 0) {
				// tab 1 is showing at start: a tap on it would open the expand menu instead
				main.findViewById(tabs[i]).performClick();
			}
			for (int n = 0; n < 50; n++) {
				idle();
				runServices();
			}
			View root = main.getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 720, 1280);
			Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File out = new File("target/screen-tab" + (i + 1) + ".png").getAbsoluteFile();
			FileOutputStream os = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
			System.out.println("screen of tab " + (i + 1) + ": " + out);
		}
	}

	/**
	 * Starts the launcher screen. Inside Robolectric's set-up the clock stands still, where a device's
	 * runs on (the carousel's Gallery scroll ends only when it does): a thread moves it on with the
	 * real one meanwhile.
	 */
	private MainActivity startWithRunningClock() throws InterruptedException {
		final AtomicBoolean starting = new AtomicBoolean(true);
		Thread clock = new Thread(() -> {
			long last = System.nanoTime();
			while (starting.get()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
				long now = System.nanoTime();
				ShadowSystemClock.advanceBy(Duration.ofNanos(now - last));
				last = now;
			}
		});
		clock.start();
		try {
			return startMain();
		} finally {
			starting.set(false);
			clock.join();
		}
	}
}
