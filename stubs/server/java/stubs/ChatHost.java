/*
 * chat.example: the chat room server of the chat SDK (com.jy.chatroomsdk.AppBaseRequest, AppConfig.BASE_CHAT_URL).
 * One room, whatever "sn" a client names. Every call is "/" with a query "type":
 *   conn (auth = the client's name) gives the client a key (in the sys_conn message's "msg") and posts a
 *   sys_in notice; get gives the messages the key has not had yet (each client gets each message once);
 *   getHistory gives the last 50 and counts them as had; send posts a text (user_msg); sendSound takes a
 *   multipart upload (part "filename", slength = seconds), keeps the file and posts "<file>|<seconds>" (user_sound).
 * Voice files are served under /Public/Sound/<file>. Replies are JSON arrays of {type, msg, code} whose msg is
 * the message object's JSON text; a refusal is [{"type":"error","msg":...,"code":n}] with n > 0.
 * Messages and uploads last for the server's lifetime.
 * Data: chat/messages.json (seed messages: name, msg, time in Unix seconds, from; no "from" = voice) and the
 * seed voice files in chat/sound/.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ChatHost implements StubServer.Host {

	private static final int HISTORY_SIZE = 50;
	private static final String SOUND_PATH = "/Public/Sound/";

	/** One client's connection: its name and how many messages of the room it has had. */
	private static class Client {
		final String name;
		int had;

		Client(String name) {
			this.name = name;
		}
	}

	/** The room's messages, oldest first; "_type" is the ChatType the client gets it as. */
	private final List<Map<String, Object>> messages = new ArrayList<>();
	private final Map<String, Client> clients = new HashMap<>();
	/** Uploaded voice files by name. */
	private final Map<String, byte[]> sounds = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int soundCount = 0;

	ChatHost() throws IOException {
		for (Object o : Json.list(Json.read("chat/messages.json"))) {
			Map<String, Object> m = Json.obj(o);
			m.put("_type", m.get("from") == null ? "user_sound" : "user_msg");
			messages.add(m);
		}
	}

	@Override
	public boolean serves(String host) {
		return host.equals("chat.example");
	}

	@Override
	public synchronized void handle(StubServer.Request req, StubServer.Response res) throws IOException {
		if (req.path.startsWith(SOUND_PATH)) {
			sendSoundFile(req.path.substring(SOUND_PATH.length()), res);
			return;
		}
		if (!req.path.equals("/")) {
			res.send(404, "text/plain", "not found: " + req.path);
			return;
		}
		String type = req.param("type", "");
		if (type.equals("conn")) {
			conn(req, res);
			return;
		}
		Client client = clients.get(req.param("key", ""));
		if (client == null) {
			error(res, "未加入聊天室", 2);
			return;
		}
		switch (type) {
		case "get":
			reply(res, take(client, client.had));
			break;
		case "getHistory":
			reply(res, take(client, Math.max(0, messages.size() - HISTORY_SIZE)));
			break;
		case "send":
			String text = req.param("msg", "").trim();
			if (text.isEmpty()) {
				error(res, "内容为空", 3);
				return;
			}
			post(client.name, text, "app", "user_msg");
			reply(res, new ArrayList<>());
			break;
		case "sendSound":
			sendSound(req, res, client);
			break;
		default:
			error(res, "未知请求: " + type, 4);
		}
	}

	private void conn(StubServer.Request req, StubServer.Response res) throws IOException {
		String auth = req.param("auth", "").trim();
		if (auth.isEmpty()) {
			error(res, "未授权", 1);
			return;
		}
		String key = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		clients.put(key, new Client(auth));
		post(auth, "进入聊天室", "sys", "sys_in");
		List<Object> out = new ArrayList<>();
		out.add(element("sys_conn", Json.of("name", auth, "msg", key, "time", now(), "from", "sys")));
		res.json(Json.write(out));
	}

	private void sendSound(StubServer.Request req, StubServer.Response res, Client client) throws IOException {
		byte[] data = req.files.get("filename");
		if (data == null || data.length == 0) {
			error(res, "没有语音文件", 3);
			return;
		}
		String name = new File(String.valueOf(req.fileNames.get("filename"))).getName();
		if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") || sounds.containsKey(name) || seedSound(name).isFile()) {
			name = System.currentTimeMillis() + "_" + (++soundCount) + ".amr";
		}
		sounds.put(name, data);
		post(client.name, name + "|" + Math.max(1, req.intParam("slength", 1)), null, "user_sound");
		reply(res, new ArrayList<>());
	}

	private void sendSoundFile(String name, StubServer.Response res) throws IOException {
		byte[] data = sounds.get(name);
		if (data == null && name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") && seedSound(name).isFile()) {
			data = Files.readAllBytes(seedSound(name).toPath());
		}
		if (data == null) {
			res.send(404, "text/plain", "no such sound: " + name);
			return;
		}
		res.send(200, "audio/amr", data);
	}

	private static File seedSound(String name) {
		return new File(StubServer.DATA, "chat/sound/" + name);
	}

	/** The room's messages from index from on; the client has had them all afterwards. */
	private List<Map<String, Object>> take(Client client, int from) {
		List<Map<String, Object>> out = new ArrayList<>(messages.subList(Math.min(from, messages.size()), messages.size()));
		client.had = messages.size();
		return out;
	}

	private void post(String name, String msg, String from, String type) {
		Map<String, Object> m = Json.of("name", name, "msg", msg, "time", now());
		if (from != null) {
			m.put("from", from);
		}
		m.put("_type", type);
		messages.add(m);
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static Map<String, Object> element(String type, Map<String, Object> msg) {
		return Json.of("type", type, "msg", Json.write(msg), "code", 0);
	}

	private static void reply(StubServer.Response res, List<Map<String, Object>> list) throws IOException {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> m : list) {
			out.add(element((String) m.get("_type"), m));
		}
		res.json(Json.write(out));
	}

	private static void error(StubServer.Response res, String msg, int code) throws IOException {
		List<Object> out = new ArrayList<>();
		out.add(Json.of("type", "error", "msg", msg, "code", code));
		res.json(Json.write(out));
	}
}
