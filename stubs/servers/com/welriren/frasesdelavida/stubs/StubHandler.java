// Shared plumbing for the stand-in servers: logging, form parsing, JSON/text answers.
package com.welriren.frasesdelavida.stubs;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public abstract class StubHandler implements HttpHandler {
	private final String name;

	protected StubHandler(String name) {
		this.name = name;
	}

	// Answers the request; any exception becomes a plain-text 500.
	protected abstract void serve(HttpExchange ex, String path) throws IOException;

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		System.out.println("[" + name + "] " + ex.getRequestMethod() + " " + path);
		try {
			serve(ex, path);
		} catch (Exception e) {
			text(ex, 500, "Stub error: " + e);
		} finally {
			ex.close();
		}
	}

	protected static boolean isPost(HttpExchange ex) {
		return "POST".equalsIgnoreCase(ex.getRequestMethod());
	}

	// Decodes an application/x-www-form-urlencoded body (UTF-8).
	protected static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return form;
	}

	// Reads the JSON data file named by a system property, on every call.
	protected static JsonElement readJson(String property, String fallback) throws IOException {
		byte[] data = Files.readAllBytes(Paths.get(System.getProperty(property, fallback)));
		return new JsonParser().parse(new String(data, StandardCharsets.UTF_8));
	}

	protected static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
		send(ex, code, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	protected static void text(HttpExchange ex, int code, String body) throws IOException {
		send(ex, code, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	protected static void notFound(HttpExchange ex) throws IOException {
		text(ex, 404, "Not found");
	}

	protected static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
