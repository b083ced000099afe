/*
 * v.youku.com and pl.youku.com: the mobile video page of each video the data holds
 * (/v_show/id_<youkuid>.html, whose first <video> has the playlist URL as src), that HLS playlist
 * (/playlist/m3u8?vid=<youkuid>&type=mp4) with its segments (/playlist/ts/<youkuid>/<n>.ts), and the
 * video file for downloads (/download/<youkuid>.mp4, honouring Range; ?kbps=N sends it at N KiB/s;
 * ?norange=1 sends the whole file to every request, as a server without Range support does).
 * Data: youku/page.html, youku/playlist.m3u8 ({base} = the segments' folder), youku/<n>.ts, video/sample.mp4.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class YoukuHost implements StubServer.Host {

	private static final Pattern PAGE = Pattern.compile("/v_show/id_([^/]+)\\.html");
	private static final Pattern SEGMENT = Pattern.compile("/playlist/ts/([^/]+)/(\\d+)\\.ts");
	private static final Pattern DOWNLOAD = Pattern.compile("/download/([^/]+)\\.mp4");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	/** Youku id to title, for every video of the video lists and of the articles. */
	private final Map<String, String> titles = new LinkedHashMap<>();

	YoukuHost() throws IOException {
		for (String game : new String[] { "dota1", "dota2" }) {
			for (Map<String, Object> v : VideoHost.videos(game)) {
				titles.put(VideoHost.youkuId(v.get("video_url")), (String) v.get("title"));
			}
		}
		Pattern embedded = Pattern.compile("value=\"id=([^&]+)&type=youku\"");
		for (Object o : Json.list(Json.read("news/articles.json"))) {
			Matcher m = embedded.matcher(String.valueOf(Json.obj(o).get("content")));
			while (m.find()) {
				titles.putIfAbsent(m.group(1), (String) Json.obj(o).get("title"));
			}
		}
	}

	@Override
	public boolean serves(String host) {
		return host.equals("v.youku.com") || host.equals("pl.youku.com");
	}

	@Override
	public void handle(StubServer.Request req, StubServer.Response res) throws IOException {
		Matcher page = PAGE.matcher(req.path);
		Matcher segment = SEGMENT.matcher(req.path);
		Matcher download = DOWNLOAD.matcher(req.path);
		if (req.host.equals("v.youku.com") && page.matches() && titles.containsKey(page.group(1))) {
			String id = page.group(1);
			String src = "http://pl.youku.com/playlist/m3u8?vid=" + id + "&type=mp4";
			res.send(200, "text/html", text("youku/page.html").replace("{youkuid}", id).replace("{title}", titles.get(id)).replace("{src}", src));
		} else if (req.host.equals("pl.youku.com") && req.path.equals("/playlist/m3u8") && titles.containsKey(req.param("vid", ""))) {
			String base = "http://pl.youku.com/playlist/ts/" + req.param("vid") + "/";
			res.send(200, "application/vnd.apple.mpegurl", text("youku/playlist.m3u8").replace("{base}", base));
		} else if (req.host.equals("pl.youku.com") && segment.matches() && titles.containsKey(segment.group(1))
				&& new File(StubServer.DATA, "youku/" + segment.group(2) + ".ts").isFile()) {
			res.send(200, "video/mp2t", Files.readAllBytes(new File(StubServer.DATA, "youku/" + segment.group(2) + ".ts").toPath()));
		} else if (req.host.equals("pl.youku.com") && download.matches() && titles.containsKey(download.group(1))) {
			sendRange(req, res, Files.readAllBytes(new File(StubServer.DATA, "video/sample.mp4").toPath()));
		} else {
			res.send(404, "text/plain", "no such video: " + req.host + req.path);
		}
	}

	private static void sendRange(StubServer.Request req, StubServer.Response res, byte[] data) throws IOException {
		int rate = req.intParam("kbps", 0) * 1024;
		String range = req.header("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		res.header("Accept-Ranges", "bytes");
		if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty()) || req.param("norange") != null) {
			res.stream(200, "video/mp4", data, 0, data.length, rate);
			return;
		}
		long start, end;
		if (m.group(1).isEmpty()) {
			start = Math.max(0, data.length - Long.parseLong(m.group(2)));
			end = data.length - 1;
		} else {
			start = Long.parseLong(m.group(1));
			end = m.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(m.group(2)), data.length - 1);
		}
		if (start >= data.length || start > end) {
			res.header("Content-Range", "bytes */" + data.length);
			res.send(416, "text/plain", "");
			return;
		}
		res.header("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
		res.stream(206, "video/mp4", data, (int) start, (int) (end - start + 1), rate);
	}

	private static String text(String relPath) throws IOException {
		return new String(Files.readAllBytes(new File(StubServer.DATA, relPath).toPath()), StandardCharsets.UTF_8);
	}
}
