// Stand-in for the phrases API (http://api.quotes-host.example): serves stubs/phrases.json.
package com.welriren.frasesdelavida.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public class PhrasesApiServer extends StubHandler {
	public static final String ADDRESS = "127.0.0.1";

	public PhrasesApiServer() {
		super("phrases");
	}

	@Override
	protected void serve(HttpExchange ex, String path) throws IOException {
		boolean known = path.equals("/app") || path.equals("/post");
		if (!known || !isPost(ex)) {
			notFound(ex);
			return;
		}
		Map<String, String> form = form(ex);
		JsonArray apps = readJson("stubs.phrases", "stubs/phrases.json").getAsJsonArray();
		if (path.equals("/app")) {
			json(ex, 200, ids(apps, form.get("package"), form.get("lang")));
			return;
		}
		JsonObject phrase = find(apps, form.get("id"));
		if (phrase == null) {
			notFound(ex); // plain text on purpose: the client must fail to parse it
		} else {
			json(ex, 200, phrase);
		}
	}

	// Ids of the phrases of one app in one language.
	private static JsonArray ids(JsonArray apps, String pkg, String lang) {
		JsonArray ids = new JsonArray();
		for (JsonElement e : apps) {
			JsonObject app = e.getAsJsonObject();
			if (app.get("package").getAsString().equals(pkg) && app.get("lang").getAsString().equals(lang)) {
				for (JsonElement p : app.getAsJsonArray("phrases")) {
					ids.add(p.getAsJsonObject().get("id"));
				}
			}
		}
		return ids;
	}

	private static JsonObject find(JsonArray apps, String id) {
		for (JsonElement e : apps) {
			for (JsonElement p : e.getAsJsonObject().getAsJsonArray("phrases")) {
				if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
					return p.getAsJsonObject();
				}
			}
		}
		return null;
	}
}
