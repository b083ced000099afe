/*
 * www.downloads.example: the update manifest main.json, and the files it names. The file URLs point at
 * the server's own address (127.0.0.1:<port>, also served here), since the database download uses
 * Apache's DefaultHttpClient, which ignores the JVM's proxy settings.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

class UpdateHost implements StubServer.Host {

	private static final String DIR = "/download/yoyo_dota/";

	private final Map<String, Object> manifest;
	private volatile String apkVersion;
	private volatile int dbVersion;

	UpdateHost() throws IOException {
		manifest = Json.obj(Json.read("update/main.json"));
		apkVersion = (String) manifest.get("apk_version");
		dbVersion = ((Number) manifest.get("db_version")).intValue();
	}

	void setVersions(String apk, int db) {
		apkVersion = apk;
		dbVersion = db;
	}

	@Override
	public boolean serves(String host) {
		return host.equals("www.downloads.example") || host.equals("127.0.0.1") || host.equals("localhost");
	}

	@Override
	public void handle(StubServer.Request req, StubServer.Response res) throws IOException {
		if (req.path.equals(DIR + "main.json")) {
			res.json(Json.write(Json.of(
					"apk_version", apkVersion,
					"apk_path", req.self + DIR + manifest.get("apk_file"),
					"db_version", dbVersion,
					"db_path", req.self + DIR + manifest.get("db_file"),
					"ios_video_matching_string", manifest.get("ios_video_matching_string"))));
			return;
		}
		String name = req.path.startsWith(DIR) ? req.path.substring(DIR.length()) : "";
		File f = new File(StubServer.DATA, "update/" + name);
		if (name.equals(manifest.get("apk_file")) || name.equals(manifest.get("db_file"))) {
			if (f.isFile()) {
				String type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/zip";
				res.send(200, type, Files.readAllBytes(f.toPath()));
				return;
			}
		}
		res.send(404, "text/plain", "no such file: " + req.path);
	}
}
