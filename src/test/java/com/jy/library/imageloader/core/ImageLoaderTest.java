package com.jy.library.imageloader.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jy.library.imageloader.cache.LruMemoryCache;
import com.jy.library.imageloader.cache.Md5FileNameGenerator;
import com.jy.library.imageloader.cache.UnlimitedDiscCache;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ImageLoader: file:// and http:// images reach the ImageView; a second display comes from the
 * memory cache without another request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

	private Context context;
	private byte[] png;
	private HttpServer server;
	/**
	 * The count is atomic because the handler runs on the server's thread while the test reads it
	 * on its own.
	 */
	private final AtomicInteger requests = new AtomicInteger();

	@Before
	public void setUp() throws IOException {
		context = RuntimeEnvironment.getApplication();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(3)
				.discCache(new UnlimitedDiscCache(new File(context.getCacheDir(), "img")))
				.memoryCache(new LruMemoryCache(4 * 1024 * 1024))
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build(null);
		// The loader is a singleton: a second init (another test) is ignored, which is fine here.
		ImageLoader.getInstance().init(config);
		// The singleton outlives a single test, so its memory cache is cleared to keep an earlier
		// test's bitmap from being served here.
		ImageLoader.getInstance().clearMemoryCache();

		// The image is encoded as a lossless PNG at quality 100, so the decoded pixels stay pure
		// red.
		Bitmap red = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		png = bytes.toByteArray();

		// 127.0.0.1 bypasses any http.proxyHost (the JVM's default http.nonProxyHosts).
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/red.png", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				requests.incrementAndGet();
				exchange.getResponseHeaders().set("Content-Type", "image/png");
				// The body length is sent up front as the PNG's byte count.
				exchange.sendResponseHeaders(200, png.length);
				OutputStream os = exchange.getResponseBody();
				os.write(png);
				os.close();
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void fileUriReachesImageView() throws Exception {
		File file = new File(context.getCacheDir(), "red.png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(png);
		out.close();

		ImageView view = new ImageView(context);
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().build();
		// These options cache only in memory, and the file is read straight from disk.
		ImageLoader.getInstance().displayImage("file://" + file.getAbsolutePath(), view, options);

		assertRedImage(waitForBitmap(view));
	}

	@Test
	public void httpUriReachesImageViewAndSecondDisplayUsesMemoryCache() throws Exception {
		String uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/red.png";
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.ARGB_8888).build();

		ImageView first = new ImageView(context);
		ImageLoader.getInstance().displayImage(uri, first, options);
		Bitmap loaded = waitForBitmap(first);
		assertRedImage(loaded);
		// The first display must fetch exactly once.
		assertEquals(1, requests.get());

		// Served from memory at once, on this thread.
		ImageView second = new ImageView(context);
		ImageLoader.getInstance().displayImage(uri, second, options);
		// The second display returns the very same Bitmap synchronously, with no wait and no new
		// request.
		assertSame(loaded, bitmapOf(second));
		assertEquals(1, requests.get());

		// Without memory or disc cache the image is fetched again.
		ImageLoader.getInstance().clearMemoryCache();
		// With both caches cleared, the third display must go to the server, which raises the
		// count to 2.
		ImageLoader.getInstance().clearDiscCache();
		ImageView third = new ImageView(context);
		ImageLoader.getInstance().displayImage(uri, third, options);
		assertRedImage(waitForBitmap(third));
		assertEquals(2, requests.get());
	}

	private static Bitmap waitForBitmap(ImageView view) throws InterruptedException {
		// The loop runs at most 500 rounds of 10 ms, about 5 s, idling the main looper so the
		// loader's posted display can run.
		for (int i = 0; i < 500 && bitmapOf(view) == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		Bitmap bitmap = bitmapOf(view);
		assertNotNull("no image within 5 s", bitmap);
		return bitmap;
	}

	private static Bitmap bitmapOf(ImageView view) {
		Drawable drawable = view.getDrawable();
		// A missing drawable, or one that is not a BitmapDrawable, counts as no image yet.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	private static void assertRedImage(Bitmap bitmap) {
		assertEquals(16, bitmap.getWidth());
		assertEquals(12, bitmap.getHeight());
		// The pixel at (8, 6) is the center of the 16×12 image.
		assertEquals(Color.RED, bitmap.getPixel(8, 6));
	}
}
