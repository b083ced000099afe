/*
 * img.gameportal.example: the images the data's URLs name, small placeholder PNGs in data/img; the hero,
 * skill and item images of dota.db (/dota/<kind>/<n>.jpg) get the placeholder of their kind.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

class ImageHost implements StubServer.Host {

	@Override
	public boolean serves(String host) {
		return host.equals("img.gameportal.example");
	}

	@Override
	public void handle(StubServer.Request req, StubServer.Response res) throws IOException {
		String name = req.path.matches("/\\w+\\.png") ? req.path.substring(1)
				: req.path.matches("/dota/(hero|skill|goods)/\\d+\\.jpg") ? "dota-" + req.path.split("/")[2] + ".png" : "";
		File f = new File(StubServer.DATA, "img/" + name);
		if (!name.isEmpty() && f.isFile()) {
			res.send(200, "image/png", Files.readAllBytes(f.toPath()));
		} else {
			res.send(404, "text/plain", "no such image: " + req.path);
		}
	}
}
