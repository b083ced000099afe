/*
 * syappapi03.gameportal.example (info articles, video rank) and syappapi.gameportal.example (Dota2 news):
 * list.ashx pages the articles (newest first; ids filters news by category; tj lists the video articles by
 * the order key), details.ashx gives one article. Data: news/articles.json (_site info|news, _cat, _tj).
 */
package stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class NewsHost implements StubServer.Host {

	private static final String[] LIST_KEYS = { "id", "title", "img", "intro", "updatetime", "MonthHits" };
	private static final String[] DETAIL_KEYS = { "id", "title", "updatetime", "author", "copyfrom", "content", "murl" };

	private final List<Object> articles;

	NewsHost() throws IOException {
		articles = Json.list(Json.read("news/articles.json"));
	}

	@Override
	public boolean serves(String host) {
		return host.equals("syappapi03.gameportal.example") || host.equals("syappapi.gameportal.example");
	}

	@Override
	public void handle(StubServer.Request req, StubServer.Response res) throws IOException {
		String set = req.host.startsWith("syappapi03.") ? "info" : "news";
		List<Map<String, Object>> mine = new ArrayList<>();
		for (Object o : articles) {
			if (set.equals(Json.obj(o).get("_site"))) {
				mine.add(Json.obj(o));
			}
		}
		if (req.path.equals("/list.ashx")) {
			List<Map<String, Object>> found = new ArrayList<>();
			String tj = req.param("tj");
			String ids = req.param("ids");
			for (Map<String, Object> a : mine) {
				if ((tj == null || tj.equals(a.get("_tj"))) && (ids == null || Arrays.asList(ids.split(",")).contains(a.get("_cat")))) {
					found.add(a);
				}
			}
			List<Map<String, Object>> page;
			if (tj != null) {
				String order = req.param("order", "MonthHits");
				found.sort(Comparator.comparingLong((Map<String, Object> a) -> Long.parseLong(String.valueOf(a.get(order)))).reversed());
				page = StubServer.page(found, 1, req.intParam("pz", 10));
			} else {
				found.sort(Comparator.comparing((Map<String, Object> a) -> (String) a.get("updatetime")).reversed());
				page = StubServer.page(found, req.intParam("pi", 1), req.intParam("pz", 20));
			}
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> a : page) {
				data.add(pick(a, LIST_KEYS));
			}
			res.json(Json.write(Json.of("count", found.size(), "data", data)));
		} else if (req.path.equals("/details.ashx")) {
			for (Map<String, Object> a : mine) {
				if (a.get("id").equals(req.param("id"))) {
					res.json(Json.write(Json.of("data", pick(a, DETAIL_KEYS))));
					return;
				}
			}
			res.json(Json.write(Json.of("error", "文章不存在")));
		} else {
			res.send(404, "text/plain", "no such page: " + req.path);
		}
	}

	static Map<String, Object> pick(Map<String, Object> from, String... keys) {
		Map<String, Object> m = Json.of();
		for (String k : keys) {
			if (from.containsKey(k)) {
				m.put(k, from.get(k));
			}
		}
		return m;
	}
}
