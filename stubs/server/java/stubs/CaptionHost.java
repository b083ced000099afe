/*
 * dmv.chatserver.example/Api: video captions ("danmaku"). cellchat/ stores a caption under the video's
 * youkuid; cellphone/ lists them by vid (a video's id or webvideo_id, mapped to its youkuid through the
 * video data), ordered by stime. Seeded from captions.json (keyed by youkuid or vid).
 */
package stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class CaptionHost implements StubServer.Host {

	private final Map<String, Object> captions;

	CaptionHost() throws IOException {
		captions = Json.obj(Json.read("captions.json"));
	}

	@Override
	public boolean serves(String host) {
		return host.equals("dmv.chatserver.example");
	}

	@Override
	public synchronized void handle(StubServer.Request req, StubServer.Response res) throws IOException {
		String path = req.path.endsWith("/") ? req.path : req.path + "/";
		if (path.equals("/Api/cellphone/")) {
			String vid = req.param("vid", "");
			List<Object> chat = new ArrayList<>(of(vid));
			for (String game : new String[] { "dota1", "dota2" }) {
				for (Map<String, Object> v : VideoHost.videos(game)) {
					String youkuid = VideoHost.youkuId(v.get("video_url"));
					if ((vid.equals(v.get("id")) || vid.equals(v.get("webvideo_id"))) && !vid.equals(youkuid)) {
						chat.addAll(of(youkuid));
					}
				}
			}
			chat.sort(Comparator.comparingDouble(c -> Double.parseDouble((String) Json.obj(c).get("stime"))));
			res.json(Json.write(Json.of("chat", chat)));
		} else if (path.equals("/Api/cellchat/")) {
			String youkuid = req.param("youkuid", "").trim();
			String content = req.param("content", "").trim();
			String stime = req.param("stime", "").trim();
			if (content.isEmpty() || youkuid.isEmpty() || !stime.matches("\\d+(\\.\\d+)?")) {
				res.json(Json.write(Json.of("state", "0", "error", content.isEmpty() ? "弹幕内容不能为空" : "参数错误")));
				return;
			}
			if (!captions.containsKey(youkuid)) {
				captions.put(youkuid, new ArrayList<Object>());
			}
			Json.list(captions.get(youkuid)).add(Json.of("stime", stime, "message", content));
			res.json(Json.write(Json.of("state", "1")));
		} else {
			res.send(404, "text/plain", "no such page: " + req.path);
		}
	}

	private List<Object> of(String key) {
		Object l = captions.get(key);
		return l == null ? new ArrayList<Object>() : Json.list(l);
	}
}
