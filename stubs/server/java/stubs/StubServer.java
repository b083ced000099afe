/*
 * Replacement server for the web services the app calls (none of their hosts can be had here).
 * One HTTP server on 127.0.0.1 stands for every host: the app reaches it through the JVM's
 * http.proxyHost/http.proxyPort, so each request carries the absolute URL and the Host header of the
 * host it was meant for, and the server hands it to the Host that serves that name. Requests made to
 * the server's own address (the update manifest points file URLs there) go to the Host serving "127.0.0.1".
 * Its data lives in files under stubs/server/data; answers are computed from the request and that data,
 * and what the app writes (users, comments, votes, captions, chat) lasts for the server's lifetime.
 * The wire format of each call is in HttpRequest's callers' terms (see the Host classes):
 *   www.downloads.example, 127.0.0.1  UpdateHost   update manifest, database zip, APK
 *   syappapi03 / syappapi             NewsHost     info and news articles, video rank
 *   newcomment                        CommentHost  comments, replies, up-votes
 *   api.yoyo                          MemberHost   login, register, user info
 *   dotazj                            RecordHost   player records
 *   db.dota                           HeroHost     hero item builds and their votes
 *   dotavideo.api / dota2video.api    VideoHost    video lists, categories, commentators, carousel
 *   dmv.chatserver.example            CaptionHost  video captions
 *   v.youku.com / pl.youku.com        YoukuHost    video pages, HLS playlists and segments, video downloads
 *   img.gameportal.example            ImageHost    placeholder images
 *   chat.example                      ChatHost     the chat room
 * (*.gameportal.example unless a full name is given.) Tests: startAsProxy(), setUpdateVersions(),
 * failRequests(), stop().
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	/** One replaced web host (or a family of hosts). */
	public interface Host {
		boolean serves(String host);

		void handle(Request req, Response res) throws IOException;
	}

	/** The folder with the server's data files. */
	public static final File DATA = new File(System.getProperty("stubs.data", "stubs/server/data"));

	private final HttpServer server;
	private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	private final List<Host> hosts = new ArrayList<Host>();
	private final UpdateHost update;
	private volatile String failing;

	private StubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::dispatch);
		server.setExecutor(threads);
		update = new UpdateHost();
		hosts.add(update);
		hosts.add(new NewsHost());
		hosts.add(new CommentHost());
		hosts.add(new MemberHost());
		hosts.add(new RecordHost());
		hosts.add(new HeroHost());
		hosts.add(new VideoHost());
		hosts.add(new CaptionHost());
		hosts.add(new YoukuHost());
		hosts.add(new ImageHost());
		hosts.add(new ChatHost());
	}

	/** Starts the server on a free port of 127.0.0.1 with every replaced host. */
	public static StubServer start() throws IOException {
		StubServer s = new StubServer();
		s.server.start();
		return s;
	}

	/** Starts the server and points this JVM's HTTP proxy settings at it. */
	public static StubServer startAsProxy() throws IOException {
		StubServer s = start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The base URL of the server itself, e.g. http://127.0.0.1:12345 */
	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
		threads.shutdownNow();
	}

	/**
	 * The versions the update manifest (www.downloads.example/download/yoyo_dota/main.json) announces.
	 * By default those of stubs/server/data/update/main.json, newer than the app's own.
	 */
	public void setUpdateVersions(String apkVersion, int dbVersion) {
		update.setVersions(apkVersion, dbVersion);
	}

	/**
	 * Makes every request whose host and path ("host/path") contain urlPart answer 500, as a failing
	 * service does; null ends it.
	 */
	public void failRequests(String urlPart) {
		failing = urlPart;
	}

	/** The items of a 1-based page (a page below 1 counts as 1). */
	public static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.min(all.size(), (Math.max(page, 1) - 1) * size);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	private void dispatch(HttpExchange ex) throws IOException {
		Request req = new Request(ex, baseUrl());
		Response res = new Response(ex);
		try {
			String f = failing;
			if (f != null && (req.host + req.path).contains(f)) {
				res.send(500, "text/plain", "failing on purpose: " + f);
				return;
			}
			for (Host h : hosts) {
				if (h.serves(req.host)) {
					h.handle(req, res);
					return;
				}
			}
			res.send(404, "text/plain", "no such host: " + req.host);
		} catch (Exception e) {
			if (ex.getResponseCode() == -1) {
				e.printStackTrace();
				res.send(500, "text/plain", String.valueOf(e));
			}
		} finally {
			ex.close();
		}
	}

	/** A request as the replaced host sees it. */
	public static class Request {
		public final String method;
		public final String host;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public final Map<String, String> fileNames = new LinkedHashMap<String, String>();
		public final byte[] body;
		public final HttpExchange exchange;
		/** The base URL of the server itself. */
		public final String self;

		Request(HttpExchange ex, String self) throws IOException {
			this.exchange = ex;
			this.self = self;
			method = ex.getRequestMethod();
			URI uri = ex.getRequestURI();
			String h = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceAll(":\\d+$", "");
			path = uri.getRawPath();
			parseQuery(uri.getRawQuery());
			body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseQuery(new String(body, "UTF-8"));
			} else if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			}
		}

		public String param(String name) {
			return params.get(name);
		}

		public String param(String name, String def) {
			String v = params.get(name);
			return v == null ? def : v;
		}

		public int intParam(String name, int def) {
			try {
				return Integer.parseInt(params.get(name));
			} catch (Exception e) {
				return def;
			}
		}

		public String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}

		private void parseQuery(String q) throws IOException {
			if (q == null || q.isEmpty()) {
				return;
			}
			for (String pair : q.split("&")) {
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i);
				String v = i < 0 ? "" : pair.substring(i + 1);
				params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}

		private void parseMultipart(String boundary) throws IOException {
			String text = new String(body, "ISO-8859-1");
			for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int headEnd = part.indexOf("\r\n\r\n");
				if (headEnd < 0) {
					continue;
				}
				String head = part.substring(0, headEnd);
				String content = part.substring(headEnd + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				if (!name.find()) {
					continue;
				}
				java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				byte[] bytes = content.getBytes("ISO-8859-1");
				if (file.find()) {
					files.put(name.group(1), bytes);
					fileNames.put(name.group(1), file.group(1));
				} else {
					params.put(name.group(1), new String(bytes, "UTF-8"));
				}
			}
		}
	}

	/** The answer to a request. */
	public static class Response {
		private final HttpExchange ex;

		Response(HttpExchange ex) {
			this.ex = ex;
		}

		public void send(int status, String type, String text) throws IOException {
			send(status, type + "; charset=utf-8", text.getBytes("UTF-8"));
		}

		public void json(String json) throws IOException {
			send(200, "application/json", json);
		}

		public void send(int status, String type, byte[] data) throws IOException {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
			if (data.length > 0) {
				OutputStream os = ex.getResponseBody();
				os.write(data);
				os.close();
			}
		}

		public void header(String name, String value) {
			ex.getResponseHeaders().set(name, value);
		}

		/** Sends data[from, from+len) in pieces, at most bytesPerSecond (0: no limit). */
		public void stream(int status, String type, byte[] data, int from, int len, int bytesPerSecond) throws IOException {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, len == 0 ? -1 : len);
			OutputStream os = ex.getResponseBody();
			int piece = bytesPerSecond > 0 ? Math.max(1, bytesPerSecond / 10) : 64 * 1024;
			for (int off = 0; off < len; off += piece) {
				os.write(data, from + off, Math.min(piece, len - off));
				os.flush();
				if (bytesPerSecond > 0) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						throw new IOException(e);
					}
				}
			}
			os.close();
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
