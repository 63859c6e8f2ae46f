/*
 * Keeps every account, item, uploaded file, map document and session in memory, so each new
 * instance starts again from the same seeded maps, service and admin account, and nothing persists
 * between instances as it would on a real portal. Each /iportal request passes from serve, which
 * holds the items lock for the whole answer, to answer: login first, then the account pages, then
 * the item routes matched by one pattern, which lead to one for a single item.
 */
package com.torrerio.servers;

import static com.torrerio.servers.OnlineServer.body;
import static com.torrerio.servers.OnlineServer.cookie;
import static com.torrerio.servers.OnlineServer.query;
import static com.torrerio.servers.OnlineServer.send;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for an iPortal portal (the REST API IPortalService calls) on 127.0.0.1 at a free port,
 * under /iportal: login with a password check, logout (at the host root), the account (nickname, e-mail,
 * password, security question), the public and "my content" listings, data items with uploaded files
 * served back, deletion, web map documents read and replaced, and the maps of a service. Items belong to
 * a user; public listings show shared items and the caller's own. Made with https, it answers over TLS with
 * the tests' certificate, as one of the host names that certificate holds.
 */
public class PortalServer implements Closeable {
	public static final String USER = "admin", PASSWORD = "portal-pass";
	private static final String[] KINDS = {"maps", "datas", "services", "scenes", "insightsworkspaces", "mapdashboards"};
	private final HttpServer server;
	private final Map<String, String> sessions = new ConcurrentHashMap<>();
	private final Map<String, List<JSONObject>> items = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> mapDocuments = new HashMap<>();
	private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
	private final AtomicInteger ids = new AtomicInteger(10);

	public PortalServer() throws Exception {
		this(false);
	}

	public PortalServer(boolean https) throws Exception {
		for (String kind : KINDS) {
			items.put(kind, new ArrayList<>());
		}
		items.get("maps").add(item(1, "roads", USER, true));
		items.get("maps").add(item(2, "pipes", "surveyor", true));
		items.get("maps").add(item(3, "draft", USER, false));
		items.get("services").add(item(4, "map-roads", USER, true));
		mapDocuments.put("1", new JSONObject().put("title", "roads").put("layers", new JSONArray().put("roads")).toString());
		accounts.put(USER, new JSONObject().put("name", USER).put("nickname", USER).put("email", USER + "@example.com").put("pwdQuestion", "")
				.put("password", PASSWORD));
		server = https ? HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 20) : HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 20);
		if (https) {
			((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(OnlineServer.testSsl()));
		}
		server.createContext("/iportal/", this::serve);
		server.createContext("/services/security/logout.json", ex -> {
			sessions.remove(String.valueOf(cookie(ex)));
			send(ex, 200, "{\"succeed\":true}");
		});
		server.start();
		items.get("services").get(0).put("url", url() + "/services/4/rest").put("maps", new JSONArray().put("roads"));
	}

	private static JSONObject item(int id, String title, String user, boolean shared) throws JSONException {
		return new JSONObject().put("id", id).put("title", title).put("userName", user).put("shared", shared);
	}

	public String url() {
		return (server instanceof HttpsServer ? "https://sso.torrerio.com:" : "http://127.0.0.1:") + server.getAddress().getPort() + "/iportal";
	}

	public void close() {
		server.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			synchronized (items) {
				answer(ex, ex.getRequestURI().getPath().substring("/iportal/".length()), ex.getRequestMethod());
			}
		} catch (JSONException | RuntimeException e) {
			send(ex, 400, "{\"succeed\":false,\"error\":{\"code\":400,\"errorMsg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}}");
		}
	}

	private void answer(HttpExchange ex, String path, String method) throws IOException, JSONException {
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (path.equals("login.json")) {
			JSONObject login = new JSONObject(new String(body(ex), StandardCharsets.UTF_8));
			JSONObject account = accounts.get(login.getString("username"));
			if (account != null && account.getString("password").equals(login.getString("password"))) {
				String session = "P" + ids.incrementAndGet();
				sessions.put(session, account.getString("name"));
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/iportal; HttpOnly");
				send(ex, 200, "{\"succeed\":true}");
			} else {
				send(ex, 401, "{\"succeed\":false,\"error\":{\"code\":401,\"errorMsg\":\"用户名或密码错误\"}}");
			}
			return;
		}
		String user = sessions.get(String.valueOf(cookie(ex)));
		if (path.startsWith("mycontent/account")) {
			account(ex, path, user == null ? null : accounts.get(user));
			return;
		}
		Matcher m = Pattern.compile("(mycontent/)?(\\w+)(?:/(\\d+)(/upload\\.json|/download|/map\\.json|/rest/maps\\.json|\\.json)|\\.json)").matcher(path);
		if (!m.matches() || !items.containsKey(m.group(2))) {
			send(ex, 404, "{\"succeed\":false,\"error\":{\"code\":404,\"errorMsg\":\"no such resource\"}}");
			return;
		}
		boolean mine = m.group(1) != null;
		if (user == null && (mine || !method.equals("GET"))) {
			send(ex, 401, "{\"succeed\":false,\"error\":{\"code\":401,\"errorMsg\":\"未登录\"}}");
			return;
		}
		List<JSONObject> list = items.get(m.group(2));
		if (m.group(3) == null && method.equals("POST")) { // a new data item, its file uploaded later
			JSONObject data = new JSONObject(new String(body(ex), StandardCharsets.UTF_8));
			int id = ids.incrementAndGet();
			list.add(data.put("id", id).put("title", data.getString("fileName")).put("userName", user).put("shared", false).put("status", "CREATED"));
			send(ex, 201, new JSONObject().put("succeed", true).put("childID", String.valueOf(id)).put("childUrl", url() + "/datas/" + id).toString());
		} else if (m.group(3) == null && method.equals("DELETE")) {
			String wanted = new JSONArray(q.get("ids")).toString();
			boolean removed = list.removeIf(i -> i.optString("userName").equals(user) && wanted.matches(".*\\b" + i.optInt("id") + "\\b.*"));
			send(ex, removed ? 200 : 404, "{\"succeed\":" + removed + "}");
		} else if (m.group(3) == null) {
			List<JSONObject> visible = new ArrayList<>();
			for (JSONObject i : list) {
				if (i.getString("userName").equals(user) || (!mine && i.getBoolean("shared"))) {
					visible.add(i);
				}
			}
			send(ex, 200, OnlineServer.page(visible, q));
		} else {
			one(ex, list, m.group(3), m.group(4), user, method);
		}
	}

	private void one(HttpExchange ex, List<JSONObject> list, String id, String what, String user, String method) throws IOException, JSONException {
		JSONObject item = null;
		for (JSONObject i : list) {
			item = String.valueOf(i.getInt("id")).equals(id) ? i : item;
		}
		boolean own = item != null && item.getString("userName").equals(user);
		if (item == null || !(own || (method.equals("GET") && item.getBoolean("shared")))) {
			send(ex, 404, "{\"succeed\":false,\"error\":{\"code\":404,\"errorMsg\":\"no such item\"}}");
		} else if (what.equals("/upload.json")) {
			byte[] file = body(ex);
			files.put(id, file);
			item.put("status", "OK").put("size", file.length);
			send(ex, 200, "{\"succeed\":true}");
		} else if (what.equals("/download") && files.containsKey(id)) {
			OnlineServer.download(ex, files.get(id));
		} else if (what.equals("/map.json") && method.equals("PUT")) {
			String document = new JSONObject(new String(body(ex), StandardCharsets.UTF_8)).toString();
			mapDocuments.put(id, document);
			item.put("title", new JSONObject(document).optString("title", item.getString("title")));
			send(ex, 200, "{\"succeed\":true}");
		} else if (what.equals("/map.json") && mapDocuments.containsKey(id)) {
			send(ex, 200, mapDocuments.get(id));
		} else if (what.equals("/rest/maps.json") && item.has("maps")) { // the maps the service publishes
			JSONArray maps = new JSONArray();
			for (int i = 0; i < item.getJSONArray("maps").length(); i++) {
				String name = item.getJSONArray("maps").getString(i);
				maps.put(new JSONObject().put("name", name).put("path", item.getString("url") + "/maps/" + name));
			}
			send(ex, 200, maps.toString());
		} else if (what.equals(".json") && method.equals("DELETE")) {
			list.remove(item);
			files.remove(id);
			send(ex, 200, "{\"succeed\":true}");
		} else {
			send(ex, 404, "{\"succeed\":false,\"error\":{\"code\":404,\"errorMsg\":\"no such resource\"}}");
		}
	}

	/** the signed-in account: read, or its nickname, e-mail, password or security question changed */
	private void account(HttpExchange ex, String path, JSONObject account) throws IOException, JSONException {
		String text = new String(body(ex), StandardCharsets.UTF_8);
		JSONObject change = text.startsWith("{") ? new JSONObject(text) : new JSONObject(), set = new JSONObject();
		if (account == null) {
			send(ex, 401, GisDataServer.error(401, "未登录").toString());
			return;
		} else if (path.equals("mycontent/account.json")) {
			send(ex, 200, new JSONObject(account, new String[]{"name", "nickname", "email", "pwdQuestion"}).toString());
			return;
		} else if (path.endsWith("/nickname.json") && !text.isBlank()) {
			set.put("nickname", text);
		} else if (path.endsWith("/mailbox.json") && text.matches("[^@\\s]+@[^@\\s]+\\.\\w+")) {
			set.put("email", text);
		} else if (path.endsWith("/password.json") && account.getString("password").equals(change.optString("originPassword"))) {
			set.put("password", change.optString("newPassword", null));
		} else if (path.endsWith("/pwdquestion.json") && !change.optString("pwdAnswer").isEmpty()) {
			set.put("pwdQuestion", change.optString("pwdQuestion", null)).put("pwdAnswer", change.getString("pwdAnswer"));
		}
		for (Iterator<String> keys = set.keys(); keys.hasNext(); ) {
			String key = keys.next();
			account.put(key, set.get(key));
		}
		send(ex, set.length() > 0 ? 200 : 400, set.length() > 0 ? "{\"succeed\":true}" : GisDataServer.error(400, "not changed: " + path).toString());
	}
}
