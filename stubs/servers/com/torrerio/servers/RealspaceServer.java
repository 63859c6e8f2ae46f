package com.torrerio.servers;

import static com.torrerio.servers.OnlineServer.body;
import static com.torrerio.servers.OnlineServer.cookie;
import static com.torrerio.servers.OnlineServer.query;
import static com.torrerio.servers.OnlineServer.send;
import static com.torrerio.servers.OnlineServer.WEB_HOST;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the online 3D account and scene services that realspace.OLAccountManager and
 * DownloadManager reach: single sign-on (login page with its session in the form action, password
 * check, ticket, web session), the user's data items and profile, the public service list, and the
 * cache files of one 3D service's layer (token required). HTTPS on a free port of 127.0.0.1 with
 * the test certificate; the tests give the host names (jdk.net.hosts.file) with this port.
 */
public class RealspaceServer {
	public static final String USER = "tester", PASSWORD = "secret", TOKEN = "t0k";
	public final int port, casPort;
	public final String sso, web, service; // https://<host>:<port> prefixes; service = 3D service root
	final Map<String, String> ssoSessions = new ConcurrentHashMap<>(), tickets = new ConcurrentHashMap<>(), webSessions = new ConcurrentHashMap<>();
	final AtomicInteger ids = new AtomicInteger(1);
	/** cache files of layer "CBD" under .../datas/CBD/data/path/ */
	public final Map<String, byte[]> files = new TreeMap<>();

	public RealspaceServer() throws Exception {
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 20);
		SSLContext ssl = OnlineServer.testSsl();
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", this::serve);
		https.start();
		port = https.getAddress().getPort();
		// the web ticket check answers from a plain TLS socket: com.sun.net.httpserver writes the
		// header name as "Set-cookie", and the account code looks up exactly "Set-Cookie"
		SSLServerSocket cas = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(0, 20, InetAddress.getByName("127.0.0.1"));
		casPort = cas.getLocalPort();
		Thread casThread = new Thread(() -> {
			while (true) {
				try (Socket socket = cas.accept()) {
					ticketCheck(socket);
				} catch (IOException e) {
					// next request
				}
			}
		});
		casThread.setDaemon(true);
		casThread.start();
		sso = "https://sso.torrerio.com:" + port;
		web = "https://" + WEB_HOST + ":" + port;
		service = web + "/realspace/services/3D-CBD/rest/realspace";
		// a root tile named after the layer, with two child levels; each model file has its json and scvd beside it
		JSONObject child = new JSONObject().put("tileInfo", new JSONObject().put("modelPath", "CBD_1.s3mb")
				.put("children", new JSONArray().put(new JSONObject().put("tileInfo", new JSONObject().put("modelPath", "CBD_1_1.s3mb")))));
		files.put("CBD.json", new JSONObject().put("lodTreeExport", new JSONObject().put("tileInfo",
				new JSONObject().put("modelPath", "CBD.s3mb").put("children", new JSONArray().put(child)))).toString().getBytes(StandardCharsets.UTF_8));
		for (String name : new String[] {"CBD.s3mb", "CBD.json", "CBD.scvd", "CBD_1.s3mb", "CBD_1_1.s3mb"}) {
			files.put("CBD/" + name, ("model " + name).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		try {
			if (path.startsWith("/login")) {
				login(ex, path);
			} else if (path.equals("/web/services.rjson")) {
				JSONArray content = new JSONArray()
						.put(new JSONObject().put("type", "REALSPACE").put("resTitle", "3D-CBD_android").put("proxiedUrl", web + "/realspace/services/3D-CBD/rest")
								.put("thumbnail", web + "/resources/thumbnail/service/cbd.png"))
						.put(new JSONObject().put("type", "REALSPACE").put("resTitle", "3D-Desk").put("proxiedUrl", web + "/realspace/services/3D-Desk/rest"))
						.put(new JSONObject().put("type", "RESTMAP").put("resTitle", "China_android").put("proxiedUrl", web + "/map/services/China/rest"));
				send(ex, 200, new JSONObject().put("content", content).put("total", content.length()).toString());
			} else if (path.startsWith("/web/")) {
				String user = webSessions.get(String.valueOf(cookie(ex)));
				if (user == null) {
					send(ex, 401, "{\"succeed\":false,\"error\":{\"code\":401,\"errorMsg\":\"not logged in\"}}");
				} else if (path.equals("/web/users/online.rjson")) {
					send(ex, 200, new JSONObject().put("nickname", user).put("email", user + "@example.com").toString());
				} else if (path.equals("/web/mycontent/datas.rjson")) {
					JSONArray content = new JSONArray()
							.put(new JSONObject().put("fileName", "park.zip").put("thumbnail", web + "/resources/thumbnail/data/park.png").put("dataItemServices",
									new JSONArray().put(new JSONObject().put("serviceName", "realspace_Park_android").put("address", web + "/realspace/services/3D-Park/rest"))))
							.put(new JSONObject().put("fileName", "roads.zip").put("thumbnail", "null").put("dataItemServices",
									new JSONArray().put(new JSONObject().put("serviceName", "map_roads").put("address", web + "/map/services/roads/rest"))));
					send(ex, 200, new JSONObject().put("content", content).toString());
				} else {
					send(ex, 404, "{\"succeed\":false}");
				}
			} else if (path.startsWith("/realspace/services/3D-CBD/rest/realspace/datas/CBD/data/path/")) {
				byte[] file = files.get(path.substring("/realspace/services/3D-CBD/rest/realspace/datas/CBD/data/path/".length()));
				if (!TOKEN.equals(q.get("token"))) {
					send(ex, 401, "{\"error\":\"token required\"}");
				} else if (file == null) {
					send(ex, 404, "{\"error\":\"no such file\"}");
				} else {
					send(ex, 200, file);
				}
			} else {
				send(ex, 404, "{\"error\":\"not found\"}");
			}
		} catch (RuntimeException | JSONException e) {
			send(ex, 500, "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
		}
	}

	private void ticketCheck(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
		String request = in.readLine();
		for (String line = request; line != null && !line.isEmpty(); line = in.readLine()) {
			// headers are not needed
		}
		Matcher m = Pattern.compile("GET /shiro-cas\\?ticket=(\\S+) ").matcher(String.valueOf(request));
		String user = m.find() ? tickets.remove(m.group(1)) : null;
		String head, body;
		if (user == null) {
			head = "HTTP/1.1 401 Unauthorized\r\n";
			body = "{\"errorMsg\":\"invalid ticket\"}";
		} else {
			String session = "W" + ids.incrementAndGet();
			webSessions.put(session, user);
			head = "HTTP/1.1 200 OK\r\nSet-Cookie: JSESSIONID=" + session + "; Path=/\r\n";
			body = "<html>" + user + "</html>";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		OutputStream out = socket.getOutputStream();
		out.write((head + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(bytes);
		out.flush();
	}

	// CAS style: the login page carries its session in the form's action (;jsessionid=...) and a
	// login ticket; a right password for that session's ticket answers 302 to the web ticket check
	private void login(HttpExchange ex, String path) throws IOException {
		String error = "";
		if (ex.getRequestMethod().equals("POST")) {
			Map<String, String> form = query(new String(body(ex), StandardCharsets.UTF_8));
			String session = path.contains(";jsessionid=") ? path.substring(path.indexOf(";jsessionid=") + 12) : cookie(ex);
			String lt = session == null ? null : ssoSessions.remove(session);
			String user = form.get("username");
			// Only the fixed USER (or its example.com address) with PASSWORD signs in, whereas a
			// real SSO service checks the submitted name against its stored accounts.
			if (lt != null && lt.equals(form.get("lt")) && (USER.equals(user) || (USER + "@example.com").equals(user))
					&& PASSWORD.equals(form.get("password"))) {
				String ticket = "ST-" + ids.incrementAndGet();
				tickets.put(ticket, USER);
				// The request's service parameter is ignored and the redirect always goes to the
				// local TLS socket on casPort, whereas a CAS server redirects to the service URL
				// named in the request.
				ex.getResponseHeaders().add("Location", "https://" + WEB_HOST + ":" + casPort + "/shiro-cas?ticket=" + ticket);
				send(ex, 302, "");
				return;
			}
			error = "用户名或密码错误";
		}
		String session = "S" + ids.incrementAndGet(), lt = "LT-" + ids.incrementAndGet();
		ssoSessions.put(session, lt);
		send(ex, 200, "<html><body><p>" + error + "</p><form id=\"fm1\" action=\"/login;jsessionid=" + session
				+ "?service=http%3A%2F%2F" + WEB_HOST + "%2Fshiro-cas\" method=\"post\"><input name=\"username\"/><input name=\"password\"/>"
				+ "<input type=\"hidden\" name=\"lt\" value=\"" + lt + "\"/></form></body></html>");
	}
}
