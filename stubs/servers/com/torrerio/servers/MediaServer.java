package com.torrerio.servers;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the web portal that mdatacollector.MDataCollector logs in to and keeps media files on,
 * on 127.0.0.1 at a free port. Answers web/login.rjson (sets a session cookie, which the mycontent
 * paths require), web/mycontent/datas.rjson (GET lists by fileName, POST creates an item),
 * datas/capacity.rjson, datas/{id}/upload.rjson (multipart "file") and datas/{id}/download.
 */
public class MediaServer implements Closeable {
	private static final Pattern ITEM = Pattern.compile("/web/mycontent/datas/(\\d+)/(upload\\.rjson|download)");
	private final HttpServer server;
	private final String user, password;
	private final long maxCapacity;
	private final Set<String> sessions = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * This stub keeps items, their names and their uploaded bytes only in memory. Nothing survives
	 * close() or a new instance, unlike content that a real portal stores.
	 */
	private final Map<String, String> names = new LinkedHashMap<String, String>();
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	public MediaServer(String user, String password, long maxCapacity) throws IOException {
		this.user = user;
		this.password = password;
		this.maxCapacity = maxCapacity;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/web/", exchange -> {
			try (HttpExchange e = exchange) {
				serve(e, e.getRequestBody().readAllBytes());
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public synchronized byte[] file(String fileName) {
		for (Map.Entry<String, String> item : names.entrySet()) {
			if (item.getValue().equals(fileName)) {
				return files.get(item.getKey());
			}
		}
		return null;
	}

	public void close() {
		server.stop(0);
	}

	private synchronized void serve(HttpExchange e, byte[] body) throws IOException {
		String path = e.getRequestURI().getPath();
		String query = e.getRequestURI().getQuery();
		boolean post = e.getRequestMethod().equals("POST");
		JsonObject out = new JsonObject();
		if (path.equals("/web/login.rjson")) {
			JsonObject in = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
			boolean ok = user.equals(in.get("username").getAsString()) && password.equals(in.get("password").getAsString());
			out.addProperty("succeed", ok);
			if (ok) {
				String session = UUID.randomUUID().toString();
				sessions.add(session);
				e.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
			}
			send(e, ok ? 200 : 401, out);
			return;
		}
		String cookie = String.valueOf(e.getRequestHeaders().getFirst("Cookie"));
		if (!sessions.contains(cookie.replaceAll(".*JSESSIONID=([^;]*).*", "$1"))) {
			send(e, 401, error("not logged in"));
			return;
		}
		Matcher item = ITEM.matcher(path);
		if (path.equals("/web/mycontent/datas/capacity.rjson")) {
			long used = 0;
			for (byte[] data : files.values()) {
				used += data.length;
			}
			out.addProperty("maxCapacity", maxCapacity);
			out.addProperty("usedCapacity", used);
			send(e, 200, out);
		} else if (path.equals("/web/mycontent/datas.rjson") && post) {
			String id = String.valueOf(names.size() + 1);
			names.put(id, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("fileName").getAsString());
			out.addProperty("childID", id);
			send(e, 201, out);
		} else if (path.equals("/web/mycontent/datas.rjson") && query != null && query.startsWith("fileName=")) {
			JsonArray content = new JsonArray();
			for (Map.Entry<String, String> entry : names.entrySet()) {
				if (entry.getValue().equals(query.substring(9))) {
					byte[] data = files.get(entry.getKey());
					JsonObject json = new JsonObject();
					json.addProperty("id", entry.getKey());
					json.addProperty("fileName", entry.getValue());
					json.addProperty("size", data == null ? 0 : data.length);
					json.addProperty("status", data == null ? "CREATED" : "OK");
					content.add(json);
				}
			}
			out.add("content", content);
			send(e, 200, out);
		} else if (item.matches() && names.containsKey(item.group(1)) && item.group(2).equals("upload.rjson") && post) {
			byte[] data = filePart(e.getRequestHeaders().getFirst("Content-Type"), body);
			if (data == null) {
				send(e, 400, error("no file part"));
				return;
			}
			files.put(item.group(1), data);
			out.addProperty("childID", item.group(1));
			send(e, 200, out);
		} else if (item.matches() && files.containsKey(item.group(1)) && item.group(2).equals("download")) {
			byte[] data = files.get(item.group(1));
			e.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
			e.getResponseBody().write(data);
		} else {
			send(e, 404, error("not found: " + path));
		}
	}

	// the bytes of the multipart part named "file"
	private static byte[] filePart(String contentType, byte[] body) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(contentType));
		if (!m.find()) {
			return null;
		}
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int part = text.indexOf("name=\"file\"");
		int start = text.indexOf("\r\n\r\n", Math.max(part, 0));
		int end = text.indexOf("\r\n--" + m.group(1), start);
		return part < 0 || start < 0 || end < 0 ? null : text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
	}

	private static JsonObject error(String message) {
		JsonObject error = new JsonObject();
		error.addProperty("errorMsg", message);
		JsonObject out = new JsonObject();
		out.add("error", error);
		return out;
	}

	private static void send(HttpExchange e, int status, JsonObject json) throws IOException {
		byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
		e.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
		e.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = e.getResponseBody()) {
			out.write(bytes);
		}
	}
}
