package com.jy.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String base;

	/** Records what the callbacks got and whether they ran on the main thread. */
	private static class Recorder extends AsyncHttpResponseHandler {
		volatile boolean done;
		volatile boolean onMainThread;
		String content;
		Throwable error;

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			this.content = content;
			finish();
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			this.error = error;
			finish();
		}

		private void finish() {
			// The thread is checked inside the callback itself, so it records where the client
			// delivered the result.
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
			done = true;
		}

		void await() throws InterruptedException {
			// The loop polls for up to 10 s, idling the main looper every 10 ms so callbacks
			// posted there can run, and fails with "no callback" if none arrives.
			long end = System.currentTimeMillis() + 10000;
			while (!done && System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
			assertTrue("no callback", done);
			assertTrue(onMainThread);
		}
	}

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which base then reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// echoes "METHOD|raw query|content type|body"
		server.createContext("/echo", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				// The whole body is read before replying, so it is echoed complete.
				while ((n = in.read(buf)) != -1) {
					body.write(buf, 0, n);
				}
				// String concatenation turns an absent query or Content-Type into "null"; for
				// example, a plain GET to /echo echoes "GET|null|null|".
				String reply = ex.getRequestMethod() + "|" + ex.getRequestURI().getRawQuery() + "|"
						+ ex.getRequestHeaders().getFirst("Content-Type") + "|" + body.toString("UTF-8");
				send(ex, 200, reply);
			}
		});
		server.createContext("/fail", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				send(ex, 500, "boom");
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static void send(HttpExchange ex, int code, String text) throws java.io.IOException {
		// The response length is the UTF-8 byte count, not the character count, so non-ASCII text
		// is sent in full.
		byte[] bytes = text.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getAppendsEncodedQuery() throws Exception {
		Recorder r = new Recorder();
		// The params are appended to the existing query with &. The space becomes + and non-ASCII
		// characters become UTF-8 percent escapes, while a GET sends no Content-Type and no body.
		new AsyncHttpClient().get(RuntimeEnvironment.getApplication(), base + "/echo?x=1",
				new RequestParams().add("q", "中 文").add("b", "2"), r);
		r.await();
		assertNull(r.error);
		assertEquals("GET|x=1&q=%E4%B8%AD+%E6%96%87&b=2|null|", r.content);

		Recorder plain = new Recorder();
		// With null params the URL is sent unchanged.
		new AsyncHttpClient().get(base + "/echo", null, plain);
		plain.await();
		assertEquals("GET|null|null|", plain.content);
	}

	@Test
	public void postSendsFormOrMultipart() throws Exception {
		Recorder form = new Recorder();
		// Without files, a POST is form-encoded in UTF-8, so é becomes %C3%A9.
		new AsyncHttpClient().post(base + "/echo", new RequestParams().add("a", "1").add("b", "é"), form);
		form.await();
		assertEquals("POST|null|application/x-www-form-urlencoded; charset=UTF-8|a=1&b=%C3%A9", form.content);

		File file = tmp.newFile("voice.amr");
		Files.write(file.toPath(), "hello file".getBytes("UTF-8"));
		RequestParams params = new RequestParams();
		params.put("k", "v");
		// A File value switches the request to multipart. The part keeps the key as its name and
		// the file's own name as filename.
		params.put("filename", file);
		Recorder multi = new Recorder();
		new AsyncHttpClient().post(base + "/echo?type=sendSound", params, multi);
		multi.await();
		assertNull(multi.error);
		// A limit of 4 keeps any '|' inside the multipart body in parts[3].
		String[] parts = multi.content.split("\\|", 4);
		assertEquals("POST", parts[0]);
		assertEquals("type=sendSound", parts[1]);
		assertTrue(parts[2].startsWith("multipart/form-data; boundary="));
		String boundary = parts[2].substring("multipart/form-data; boundary=".length());
		String body = parts[3];
		assertTrue(body.contains("Content-Disposition: form-data; name=\"k\"\r\n"));
		// Each part's value ends with CRLF followed by the boundary, and the last part ends with
		// the boundary plus "--" and CRLF.
		assertTrue(body.contains("\r\n\r\nv\r\n--" + boundary));
		assertTrue(body.contains("Content-Disposition: form-data; name=\"filename\"; filename=\"voice.amr\"\r\n"));
		assertTrue(body.contains("\r\n\r\nhello file\r\n--" + boundary + "--\r\n"));
	}

	@Test
	public void non2xxIsFailure() throws Exception {
		Recorder r = new Recorder();
		// A 500 reply must reach onFailure as an IOException with the message "HTTP 500" and never
		// reach onSuccess.
		new AsyncHttpClient().get(base + "/fail", new RequestParams(), r);
		r.await();
		assertNull(r.content);
		assertTrue(r.error instanceof IOException);
		assertEquals("HTTP 500", r.error.getMessage());
	}
}
