/*
 * db.dota.gameportal.example/api: the recommended item builds of a hero (goods are goodsinfo.gid values of
 * dota.db) and up/down votes on a build, counted for the server's lifetime. Data: equipment.json, keyed by hid.
 */
package stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

class HeroHost implements StubServer.Host {

	private final Map<String, Object> builds;

	HeroHost() throws IOException {
		builds = Json.obj(Json.read("equipment.json"));
	}

	@Override
	public boolean serves(String host) {
		return host.equals("db.dota.gameportal.example");
	}

	@Override
	public synchronized void handle(StubServer.Request req, StubServer.Response res) throws IOException {
		if (req.path.equals("/api/GetHeroGoodsInfoByHid.ashx")) {
			Object list = builds.get(req.param("hid", "").trim());
			res.json(Json.write(Json.of("data", list != null ? list : new ArrayList<Object>())));
		} else if (req.path.equals("/api/UpHeroGoodsInfoVote.ashx")) {
			String type = req.param("type", "");
			if (!type.equals("up") && !type.equals("down")) {
				res.json(Json.write(Json.of("state", "0", "error", "投票类型错误")));
				return;
			}
			for (Object hero : builds.values()) {
				for (Object o : Json.list(hero)) {
					Map<String, Object> b = Json.obj(o);
					if (b.get("gid").equals(req.param("gid"))) {
						String key = "vote_" + type;
						b.put(key, ((Number) b.get(key)).longValue() + 1);
						res.json(Json.write(Json.of("state", "1", "vote_up", b.get("vote_up"), "vote_down", b.get("vote_down"))));
						return;
					}
				}
			}
			res.json(Json.write(Json.of("state", "0", "error", "装备方案不存在")));
		} else {
			res.send(404, "text/plain", "no such page: " + req.path);
		}
	}
}
