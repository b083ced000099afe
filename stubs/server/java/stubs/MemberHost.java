/*
 * api.yoyo.gameportal.example/Member: login checks the password, register stores a new user (refusing a
 * taken name), info answers for the user whose ukey matches. Users start from users.json and live in
 * memory for the server's lifetime; ukey is a token derived from uid and password.
 */
package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MemberHost implements StubServer.Host {

	private final List<Map<String, Object>> users = new ArrayList<>();

	MemberHost() throws IOException {
		for (Object o : Json.list(Json.read("users.json"))) {
			users.add(Json.obj(o));
		}
	}

	@Override
	public boolean serves(String host) {
		return host.equals("api.yoyo.gameportal.example");
	}

	@Override
	public synchronized void handle(StubServer.Request req, StubServer.Response res) throws IOException {
		String name = req.param("username", "").trim();
		String password = req.param("password", "");
		if (req.path.equals("/Member/logintest.html")) {
			Map<String, Object> u = find("username", name);
			if (u == null || !password.equals(u.get("password"))) {
				res.json(failure("用户名或密码错误"));
			} else {
				res.json(loggedIn(u));
			}
		} else if (req.path.equals("/Member/register.html")) {
			String email = req.param("email", "").trim();
			if (name.isEmpty() || password.isEmpty()) {
				res.json(failure("用户名和密码不能为空"));
			} else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				res.json(failure("邮箱格式不正确"));
			} else if (find("username", name) != null) {
				res.json(failure("用户名已被注册"));
			} else {
				long max = 10000;
				for (Map<String, Object> u : users) {
					max = Math.max(max, Long.parseLong((String) u.get("uid")));
				}
				Map<String, Object> u = Json.of("uid", String.valueOf(max + 1), "username", name, "password", password,
						"email", email, "headimg", "http://img.gameportal.example/avatar.png", "regip", req.param("regip", ""));
				users.add(u);
				res.json(loggedIn(u));
			}
		} else if (req.path.equals("/Member/info.html")) {
			String tuid = req.param("tuid", "");
			Map<String, Object> u = find("uid", tuid.isEmpty() ? req.param("uid", "") : tuid);
			if (u == null || (tuid.isEmpty() && !ukey(u).equals(req.param("ukey")))) {
				res.json(failure("未登录"));
			} else {
				res.json(Json.write(Json.of("state", "1", "info",
						Json.of("uid", u.get("uid"), "username", u.get("username"), "headimg", u.get("headimg")))));
			}
		} else {
			res.send(404, "text/plain", "no such page: " + req.path);
		}
	}

	private Map<String, Object> find(String key, String value) {
		for (Map<String, Object> u : users) {
			if (u.get(key).equals(value)) {
				return u;
			}
		}
		return null;
	}

	private static String loggedIn(Map<String, Object> u) {
		return Json.write(Json.of("state", "1", "uid", u.get("uid"), "username", u.get("username"), "ukey", ukey(u)));
	}

	private static String failure(String error) {
		return Json.write(Json.of("state", "0", "error", error));
	}

	private static String ukey(Map<String, Object> u) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest((u.get("uid") + ":" + u.get("password")).getBytes(StandardCharsets.UTF_8));
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < 16; i++) {
				b.append(String.format("%02x", d[i]));
			}
			return b.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
