/*
 * dotazj.gameportal.example/api/Mobile.ashx: a player's game record by the id typed in the app (trimmed).
 * Data: records.json, keyed by player id.
 */
package stubs;

import java.io.IOException;
import java.util.Map;

class RecordHost implements StubServer.Host {

	private final Map<String, Object> records;

	RecordHost() throws IOException {
		records = Json.obj(Json.read("records.json"));
	}

	@Override
	public boolean serves(String host) {
		return host.equals("dotazj.gameportal.example");
	}

	@Override
	public void handle(StubServer.Request req, StubServer.Response res) throws IOException {
		if (!req.path.equals("/api/Mobile.ashx")) {
			res.send(404, "text/plain", "no such page: " + req.path);
			return;
		}
		Object record = records.get(req.param("id", "").trim());
		res.json(Json.write(record != null ? record : Json.of("state", 0L, "error", "查无此ID")));
	}
}
