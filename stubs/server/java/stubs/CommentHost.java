/*
 * newcomment.gameportal.example/yoyoAPI: comment threads keyed by (aid, site, cid). Lists top-level comments
 * newest first with their replies, stores new comments and counts up-votes, for the server's lifetime.
 * Data: comments.json (_site, _cid, _refid: "0" or the commentid replied to).
 */
package stubs;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class CommentHost implements StubServer.Host {

	private final List<Map<String, Object>> comments = new ArrayList<>();

	CommentHost() throws IOException {
		for (Object o : Json.list(Json.read("comments.json"))) {
			comments.add(Json.obj(o));
		}
	}

	@Override
	public boolean serves(String host) {
		return host.equals("newcomment.gameportal.example");
	}

	@Override
	public synchronized void handle(StubServer.Request req, StubServer.Response res) throws IOException {
		String aid = req.param("aid", ""), site = req.param("site", ""), cid = req.param("cid", "");
		if (req.path.equals("/yoyoAPI/CommentAndReplyListByPage.ashx")) {
			List<Map<String, Object>> top = new ArrayList<>();
			for (Map<String, Object> c : comments) {
				if ("0".equals(c.get("_refid")) && inThread(c, aid, site, cid)) {
					top.add(c);
				}
			}
			top.sort(Comparator.comparing((Map<String, Object> c) -> (String) c.get("writetime"))
					.thenComparing(c -> Long.parseLong((String) c.get("commentid"))).reversed());
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> c : StubServer.page(top, req.intParam("pindex", 1), req.intParam("psize", 20))) {
				List<Object> replies = new ArrayList<>();
				for (Map<String, Object> r : comments) {
					if (c.get("commentid").equals(r.get("_refid"))) {
						replies.add(r);
					}
				}
				Map<String, Object> item = Json.of();
				item.putAll(c);
				item.put("replaylist", replies);
				data.add(item);
			}
			res.json(Json.write(Json.of("count", top.size(), "data", data)));
		} else if (req.path.equals("/yoyoAPI/AddComment.ashx")) {
			String content = req.param("content", "").trim();
			if (content.isEmpty()) {
				res.json(Json.write(Json.of("state", "0", "error", "评论内容不能为空")));
			} else if (aid.isEmpty()) {
				res.json(Json.write(Json.of("state", "0", "error", "评论对象不存在")));
			} else {
				long max = 0;
				for (Map<String, Object> c : comments) {
					max = Math.max(max, Long.parseLong((String) c.get("commentid")));
				}
				String id = String.valueOf(max + 1);
				comments.add(Json.of("commentid", id, "articleid", aid, "_site", site, "_cid", cid, "_refid", "0",
						"content", content, "writetime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()),
						"homepage", req.param("title", ""), "support", 0L));
				res.json(Json.write(Json.of("state", "1", "commentid", id)));
			}
		} else if (req.path.equals("/yoyoAPI/UpVote.ashx")) {
			for (Map<String, Object> c : comments) {
				if (c.get("commentid").equals(req.param("commentid")) && (aid.isEmpty() || inThread(c, aid, site, cid))) {
					long support = ((Number) c.get("support")).longValue() + 1;
					c.put("support", support);
					res.json(Json.write(Json.of("state", "1", "support", support)));
					return;
				}
			}
			res.json(Json.write(Json.of("state", "0", "error", "评论不存在")));
		} else {
			res.send(404, "text/plain", "no such page: " + req.path);
		}
	}

	private static boolean inThread(Map<String, Object> c, String aid, String site, String cid) {
		return aid.equals(c.get("articleid")) && site.equals(c.get("_site")) && cid.equals(c.get("_cid"));
	}
}
