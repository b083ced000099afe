/*
 * dotavideo.api.gameportal.example (Dota1) and dota2video.api.gameportal.example (Dota2), /Index/*.html:
 * newest videos, commentators and their videos, sub-categories of a category and their videos, a hero's
 * videos, the carousel. Lists are paged by p (20 a page). Data: video/dota1.json, video/dota2.json
 * (_cat category, _hid hero), video/categories.json (carousel, sub-categories by parent cid, commentators).
 */
package stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class VideoHost implements StubServer.Host {

	private final Map<String, Object> categories;

	VideoHost() throws IOException {
		categories = Json.obj(Json.read("video/categories.json"));
	}

	/** The videos of one game ("dota1" or "dota2"), newest first. */
	static List<Map<String, Object>> videos(String game) throws IOException {
		List<Map<String, Object>> all = new ArrayList<>();
		for (Object o : Json.list(Json.read("video/" + game + ".json"))) {
			all.add(Json.obj(o));
		}
		all.sort(Comparator.comparing((Map<String, Object> v) -> (String) v.get("update_time")).reversed());
		return all;
	}

	/** The Youku id in a video page URL (http://v.youku.com/v_show/id_<youkuid>.html). */
	static String youkuId(Object videoUrl) {
		String u = String.valueOf(videoUrl);
		int from = u.indexOf("id_");
		int to = u.indexOf(".html", from);
		return from < 0 || to < 0 ? null : u.substring(from + 3, to);
	}

	@Override
	public boolean serves(String host) {
		return host.equals("dotavideo.api.gameportal.example") || host.equals("dota2video.api.gameportal.example");
	}

	@Override
	public void handle(StubServer.Request req, StubServer.Response res) throws IOException {
		String game = req.host.startsWith("dota2video.") ? "dota2" : "dota1";
		int p = req.intParam("p", 1);
		switch (req.path) {
		case "/Index/newVideo.html":
			res.json(videoList(videos(game), null, null, p));
			break;
		case "/Index/descantVideo.html":
			res.json(videoList(videos(game), "descant_id", req.param("descantid", ""), p));
			break;
		case "/Index/catVedio.html":
			res.json(videoList(videos(game), "_cat", req.param("cid", ""), p));
			break;
		case "/Index/heroVideo.html":
			res.json(videoList(videos(game), "_hid", req.param("hid", ""), p));
			break;
		case "/Index/descantList.html":
			List<Object> descants = Json.list(Json.obj(categories.get("descants")).get(game));
			res.json(Json.write(Json.of("count", descants.size(), "list", StubServer.page(descants, p, 20))));
			break;
		case "/Index/getSubCat.html":
			Object types = Json.obj(categories.get("types")).get(req.param("cid", ""));
			res.json(Json.write(Json.of("list", types != null ? types : new ArrayList<Object>())));
			break;
		case "/Index/carousel.html":
			res.json(Json.write(Json.of("list", categories.get("carousel"))));
			break;
		default:
			res.send(404, "text/plain", "no such page: " + req.path);
		}
	}

	private static String videoList(List<Map<String, Object>> all, String key, String value, int page) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> v : all) {
			if (key == null || value.trim().equals(v.get(key))) {
				found.add(v);
			}
		}
		return Json.write(Json.of("count", found.size(), "list", StubServer.page(found, page, 20)));
	}
}
