package com.jalterel.yoyo.custom.dota;

import static org.junit.Assert.fail;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;

import stubs.StubServer;

import com.jalterel.yoyo.custom.dota.activity.MainActivity;
import com.jy.library.imageloader.core.ImageLoader;

/**
 * The app as Android starts it (Robolectric makes YoYoDotaApplication, then the test starts MainActivity),
 * with the replacement server from stubs/ standing for every web host through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StubServer server;

	/** The services that runServices made, by class name. */
	private final Map<String, Service> services = new HashMap<String, Service>();
	private int startId;

	@BeforeClass
	public static void startServer() throws Exception {
		ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
		server = StubServer.startAsProxy();
	}

	/**
	 * The carousel's timer flings its Gallery every 3 s, and the fling re-posts itself until its time
	 * is over: inside Robolectric's own idle (activity set-up) the clock stands still, so it never
	 * ends. Tests that want the carousel turn this off after startMain().
	 */
	@Before
	public void noCarousel() {
		server.failRequests("/Index/carousel.html");
	}

	/**
	 * Each test is a new start of the app, whose process would start without the image loader that
	 * the last one configured (init takes only the first configuration) and without the local
	 * broadcast receivers that its screens registered.
	 */
	@After
	public void forgetProcessSingletons() {
		ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	/** The process ends: so do the services it runs. */
	@After
	public void destroyServices() {
		for (Service service : services.values()) {
			service.onDestroy();
		}
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Starts the launcher screen and lets its first page load. */
	protected MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	/**
	 * Android's part, which Robolectric only records: each service the app started since the last
	 * call is made on its first start and told each start; each one it stopped is destroyed.
	 */
	protected void runServices() throws Exception {
		ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		for (Intent intent; (intent = app.getNextStartedService()) != null;) {
			String name = intent.getComponent().getClassName();
			if (!services.containsKey(name)) {
				// made without the controller's create(), which would idle the main looper
				Service service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).get();
				service.onCreate();
				services.put(name, service);
			}
			services.get(name).onStartCommand(intent, 0, ++startId);
		}
		for (Intent intent; (intent = app.getNextStoppedService()) != null;) {
			Service service = services.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.onDestroy();
			}
		}
	}

	/** Runs what the main looper has, and what worker threads post to it meanwhile. */
	protected static void idle() {
		for (int i = 0; i < 5; i++) {
			runMainLooper();
			sleep(20);
		}
	}

	/**
	 * Runs the tasks due on the main looper, one at a time, moving the clock on by 1 ms after each, so
	 * that a task that posts itself again until an animation's time is over (the carousel's Gallery
	 * fling does) ends, as it does on a device.
	 */
	protected static void runMainLooper() {
		ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 5000 && !looper.isIdle(); i++) {
			looper.runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		}
	}

	/** Runs the main looper until the condition holds, or fails after 10 s. */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			runMainLooper();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
			} catch (Exception e) {
				// not there yet
			}
			sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** The fragment's view destroyed and made again, as a pager does with a page that it lets go and comes back to. */
	protected static void remake(FragmentActivity host, Fragment page) {
		FragmentManager fm = host.getSupportFragmentManager();
		fm.beginTransaction().detach(page).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(page).commit();
		fm.executePendingTransactions();
		idle();
	}

	/** A page as a browser or another client gets it (through the server, the JVM's proxy). */
	protected static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A");
			return s.hasNext() ? s.next() : "";
		} finally {
			in.close();
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
