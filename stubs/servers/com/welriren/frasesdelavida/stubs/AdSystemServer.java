// Stand-in for the ad system (https://api.adsystem.example): serves stubs/ads.json and placeholder images (stubs/ad.png).
package com.welriren.frasesdelavida.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AdSystemServer extends StubHandler {
	public static final String ADDRESS = "127.0.0.2";

	// Endpoints whose answer is a key of the same name in ads.json.
	private static final List<String> ADS = Arrays.asList(
			"starred_app", "app_of_the_day", "banner_app", "recommendations", "offerwall");
	private static final List<String> ACKS = Arrays.asList(
			"/referrer/register", "/ads/report_error", "/ads/track");

	public AdSystemServer() {
		super("ads");
	}

	@Override
	protected void serve(HttpExchange ex, String path) throws IOException {
		if ("GET".equalsIgnoreCase(ex.getRequestMethod()) && path.startsWith("/images/")) {
			send(ex, 200, "image/png", Files.readAllBytes(Paths.get("stubs/ad.png")));
			return;
		}
		if (!isPost(ex)) {
			notFound(ex);
			return;
		}
		Map<String, String> form = form(ex);
		String key = path.startsWith("/apps/") ? path.substring("/apps/".length()) : "";
		if (ADS.contains(key)) {
			JsonElement ad = readJson("stubs.ads", "stubs/ads.json").getAsJsonObject().get(key);
			if (ad == null) {
				notFound(ex);
			} else {
				json(ex, 200, ad);
			}
		} else if (ACKS.contains(path)) {
			success(ex, true);
		} else if (path.equals("/data/email")) {
			String email = form.get("email");
			success(ex, email != null && !email.trim().isEmpty());
		} else {
			notFound(ex);
		}
	}

	private static void success(HttpExchange ex, boolean ok) throws IOException {
		JsonObject body = new JsonObject();
		body.add("success", new JsonPrimitive(ok));
		json(ex, 200, body);
	}
}
