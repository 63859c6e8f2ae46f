package com.torrerio.servers;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.torrerio.onlineservices.utils.OnlineServiceApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the online web services that onlineservices and services.LogInfoService reach by the
 * host names written into the code: location (geocoding, POI, coordinate conversion, route and
 * transit analysis), the sign-in service (login, account manager, registration, SMS and safe codes,
 * captcha, password reset; accounts kept in memory), the online content API and the app log receiver.
 * Tests send those names to 127.0.0.1 (jdk.net.hosts.file) and trust its test certificate
 * (javax.net.ssl.trustStore, which also holds its key); it listens on ports 80 and 443 and works on
 * the small data below (places in WGS84, two bus lines, one account with one data item, a shared
 * colour table and symbol library). A code it "sends" is random and kept in {@link #codes}.
 */
public class OnlineServer {
	public static final String KEY = "test-key", USER = "tester", PASSWORD = "secret";
	static final String WEB_HOST = URI.create(OnlineServiceApi.userData).getHost(); // the online web host the code names
	static final String SSO_HOST = URI.create(OnlineServiceApi.verifyCodeImage).getHost(); // and its sign-in host
	private static OnlineServer instance;

	// name, city, cityCode, province, county, countyCode, street, number, x, y, telephone
	static final String[][] PLACES = {
			{"天安门", "北京市", "110000", "北京市", "东城区", "110101", "长安街", "1号", "116.3975", "39.9087", "010-65118888"},
			{"西单", "北京市", "110000", "北京市", "西城区", "110102", "西单北大街", "120号", "116.3740", "39.9131", "010-66021111"},
			{"复兴门", "北京市", "110000", "北京市", "西城区", "110102", "复兴门内大街", "2号", "116.3567", "39.9070", "010-66012222"},
			{"公主坟", "北京市", "110000", "北京市", "海淀区", "110108", "复兴路", "1号", "116.3104", "39.9074", "010-68513333"},
			{"北京西站", "北京市", "110000", "北京市", "丰台区", "110106", "莲花池东路", "118号", "116.3215", "39.8949", "010-51824233"},
			{"中关村", "北京市", "110000", "北京市", "海淀区", "110108", "中关村大街", "27号", "116.3162", "39.9837", "010-62565555"},
			{"天府广场", "成都市", "510100", "四川省", "青羊区", "510105", "人民南路", "1号", "104.0657", "30.6574", "028-86661234"}};
	// bus lines: name and stops (indexes into PLACES)
	static final Object[][] LINES = {{"1路", new int[]{0, 1, 2, 3}}, {"特5路", new int[]{5, 3, 4}}};

	final Map<String, String> ssoSessions = new ConcurrentHashMap<>(); // sso session -> login ticket (lt)
	final Map<String, String> tickets = new ConcurrentHashMap<>();
	final Map<String, String> webSessions = new ConcurrentHashMap<>(); // web session -> user
	final Map<String, String> ssoUsers = new ConcurrentHashMap<>(); // sso session -> user signed in there
	final Map<String, JSONObject> resets = new ConcurrentHashMap<>(); // sso session -> its captcha and password reset steps
	final List<JSONObject> accounts = new CopyOnWriteArrayList<>(); // name (user), nickname, email, phoneNumber, password
	/** the codes last "sent": by phone number or e-mail address (SMS and safe codes), "captcha" for the last captcha drawn */
	public final Map<String, String> codes = new ConcurrentHashMap<>();
	final List<JSONObject> datas = new ArrayList<>(), services = new ArrayList<>();
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	public final List<String> logs = new ArrayList<>(); // app log records received
	final AtomicInteger ids = new AtomicInteger(100);

	public static synchronized OnlineServer get() throws Exception {
		if (instance == null) {
			instance = new OnlineServer();
		}
		return instance;
	}

	/** TLS with the test key store's self-signed key (the store the tests trust) */
	static SSLContext testSsl() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	private OnlineServer() throws Exception {
		JSONObject data = new JSONObject().put("id", "1").put("fileName", "roads.zip").put("type", "WORKSPACE")
				.put("userName", USER).put("lastModfiedTime", 1).put("status", "OK")
				.put("dataItemServices", new JSONArray()).put("authorizeSetting", new JSONArray());
		datas.add(data);
		files.put("1", "roads workspace".getBytes(StandardCharsets.UTF_8));
		JSONArray guest = new JSONArray("[{\"entityType\":\"USER\",\"entityName\":\"GUEST\",\"dataPermissionType\":\"DOWNLOAD\"}]");
		for (String[] shared : new String[][]{{"2", "heat.scl", "COLOR", "76"}, {"3", "signs.sym", "SYMBOL", "89"}}) { // in their directories
			datas.add(new JSONObject().put("id", shared[0]).put("fileName", shared[1]).put("type", shared[2]).put("dirId", shared[3]).put("userName", USER)
					.put("lastModfiedTime", 1).put("status", "OK").put("dataItemServices", new JSONArray()).put("authorizeSetting", guest));
		}
		accounts.add(new JSONObject().put("name", USER).put("nickname", USER).put("email", USER + "@example.com").put("phoneNumber", "13800000000")
				.put("password", PASSWORD));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		SSLContext ssl = testSsl();
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[]{http, https}) {
			s.createContext("/", this::serve);
			s.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r);
				t.setDaemon(true);
				return t;
			}));
			s.start();
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (host.equals(SSO_HOST) && path.equals("/login")) {
				login(ex);
			} else if (host.equals(SSO_HOST)) {
				sso(ex, path, q);
			} else if (host.equals("log.vendor.example") && path.equals("/v1/ilog/services/data/es/1")) {
				JSONArray log = new JSONArray(new String(body(ex), StandardCharsets.UTF_8));
				log.getJSONObject(0).getJSONObject("ProductInfo").getString("ProductName");
				synchronized (logs) {
					logs.add(log.toString());
				}
				send(ex, 201, "{\"succeed\":true}");
			} else if (!host.equals(WEB_HOST)) {
				send(ex, 404, "{\"errorMsg\":\"unknown host\"}");
			} else if (path.startsWith("/iserver/")) {
				// Only the single fixed KEY is accepted here. Any other key gets 401, including
				// one that a real service would accept.
				if (!KEY.equals(q.get("key"))) {
					send(ex, 401, "{\"succeed\":false,\"errorMsg\":\"key is invalid\"}");
				} else {
					send(ex, 200, location(path, q));
				}
			} else {
				web(ex, path, q);
			}
		} catch (JSONException | RuntimeException e) {
			send(ex, 400, "{\"succeed\":false,\"error\":{\"code\":400,\"errorMsg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}}");
		}
	}

	// ---------------- location services ----------------
	private String location(String path, Map<String, String> q) throws JSONException {
		if (path.endsWith("/geocoding.json")) {
			int to = Integer.parseInt(q.get("to"));
			JSONArray result = new JSONArray();
			for (String[] p : PLACES) {
				// In this stub, geocoding and the POI search look only through the seven PLACES,
				// matching the query as a substring of their names. An address or keyword that is
				// in none of those names gives an empty result, unlike a real location service.
				if (result.length() < Integer.parseInt(q.get("maxResult")) && p[0].contains(q.get("address"))
						&& (q.get("city").isEmpty() || p[1].startsWith(q.get("city")))) {
					result.put(address(p, to, 0).put("confidence", p[0].equals(q.get("address")) ? 100 : 80));
				}
			}
			return result.toString();
		}
		if (path.endsWith("/geodecoding.json")) {
			JSONObject loc = new JSONObject(q.get("location"));
			double[] at = {loc.getDouble("x"), loc.getDouble("y")};
			String[] best = null;
			for (String[] p : PLACES) {
				if (best == null || meters(at, xy(p)) < meters(at, xy(best))) {
					best = p;
				}
			}
			// Reverse geocoding always names the nearest of the seven places, however far away it
			// is. That distance in metres is given as the street distance, whereas a real service
			// names the actual street at the point.
			return address(best, 4326, meters(at, xy(best))).toString();
		}
		if (path.endsWith("/poiinfos.json")) {
			return poi(q);
		}
		if (path.endsWith("/convert.json")) {
			JSONArray points = new JSONArray(q.get("points")), out = new JSONArray();
			int from = Integer.parseInt(q.get("from")), to = Integer.parseInt(q.get("to"));
			for (int i = 0; i < points.length(); i++) {
				JSONObject p = points.getJSONObject(i);
				double[] w = Coords.fromWgs(to, Coords.toWgs(from, new double[]{p.getDouble("x"), p.getDouble("y")}));
				out.put(new JSONObject().put("x", w[0]).put("y", w[1]));
			}
			return out.toString();
		}
		if (path.endsWith("/pathanalystresults.json")) {
			return route(new JSONArray(q.get("pathAnalystParameters")).getJSONObject(0));
		}
		if (path.endsWith("/solutions.rjson")) {
			return Transit.solutions(q);
		}
		throw new IllegalArgumentException("no such resource: " + path);
	}

	static double[] xy(String[] place) {
		return new double[]{Double.parseDouble(place[8]), Double.parseDouble(place[9])};
	}

	static JSONObject point(double[] p) throws JSONException {
		return new JSONObject().put("x", p[0]).put("y", p[1]);
	}

	private static JSONObject address(String[] p, int to, double distance) throws JSONException {
		JSONObject street = new JSONObject().put("street", p[6]).put("number", p[7]).put("distance", String.valueOf(Math.round(distance)));
		JSONObject address = new JSONObject().put("city", p[1]).put("cityCode", p[2]).put("province", p[3]).put("county", p[4])
				.put("countyCode", p[5]).put("streetNumber", street);
		return new JSONObject().put("name", p[0]).put("address", address).put("location", point(Coords.fromWgs(to, xy(p))))
				.put("formatedAddress", p[3] + (p[3].equals(p[1]) ? "" : p[1]) + p[4] + p[6] + p[7]);
	}

	private String poi(Map<String, String> q) throws JSONException {
		String location = q.get("location");
		double[] center = location.isEmpty() ? null : new double[]{Double.parseDouble(location.split(",")[0]), Double.parseDouble(location.split(",")[1])};
		double radius = q.get("radius").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(q.get("radius"));
		int to = Integer.parseInt(q.get("to")), size = Integer.parseInt(q.get("pageSize")), page = Integer.parseInt(q.get("pageNum"));
		List<JSONObject> hits = new ArrayList<>();
		for (String[] p : PLACES) {
			if (p[0].contains(q.get("keywords")) && (q.get("city").isEmpty() || p[1].startsWith(q.get("city")))
					&& (center == null || meters(center, xy(p)) <= radius)) {
				hits.add(new JSONObject().put("name", p[0]).put("address", p[1] + p[4] + p[6] + p[7]).put("telephone", p[10])
						.put("score", center == null ? "1.0" : String.valueOf(Math.round(1000 - meters(center, xy(p)) / 10) / 1000.0))
						.put("location", point(Coords.fromWgs(to, xy(p)))));
			}
		}
		JSONArray pageHits = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
			pageHits.put(hits.get(i));
		}
		return new JSONObject().put("totalHits", hits.size()).put("poiInfos", pageHits).toString();
	}

	/**
	 * Routes in this stub follow no road network. Each leg is a straight line between consecutive
	 * stops (start, pass points, end), with its midpoint added as a path point. A leg's route name
	 * is the street of the place nearest that midpoint.
	 */
	private String route(JSONObject param) throws JSONException {
		List<double[]> stops = new ArrayList<>();
		stops.add(new double[]{param.getJSONObject("startPoint").getDouble("x"), param.getJSONObject("startPoint").getDouble("y")});
		JSONArray pass = param.optJSONArray("passPoints");
		for (int i = 0; pass != null && i < pass.length(); i++) {
			stops.add(new double[]{pass.getJSONObject(i).getDouble("x"), pass.getJSONObject(i).getDouble("y")});
		}
		stops.add(new double[]{param.getJSONObject("endPoint").getDouble("x"), param.getJSONObject("endPoint").getDouble("y")});
		// Travel time uses a fixed speed per route type rather than road or traffic data. For
		// example, MINLENGTH at 40 km/h is 11.1 m/s, so a 5000 m route gives a pathTime of 450 s.
		double speed = Map.of("MINLENGTH", 40.0, "NOHIGHWAY", 30.0, "RECOMMEND", 50.0).get(param.getString("routeType")) / 3.6;
		JSONArray points = new JSONArray(), infos = new JSONArray();
		double length = 0;
		for (int i = 0; i + 1 < stops.size(); i++) {
			double[] a = stops.get(i), b = stops.get(i + 1);
			int turn = 0;
			if (i > 0) {
				double[] o = stops.get(i - 1);
				double cross = (a[0] - o[0]) * (b[1] - a[1]) - (a[1] - o[1]) * (b[0] - a[0]);
				turn = Math.abs(cross) < 1e-12 ? 0 : cross > 0 ? 1 : 2; // 0 straight, 1 left, 2 right
			}
			String[] near = PLACES[0];
			double[] mid = {(a[0] + b[0]) / 2, (a[1] + b[1]) / 2};
			for (String[] p : PLACES) {
				near = meters(mid, xy(p)) < meters(mid, xy(near)) ? p : near;
			}
			infos.put(new JSONObject().put("junction", point(a)).put("dirToSwerve", turn).put("length", Math.round(length)).put("routeName", near[6]));
			points.put(point(a)).put(point(mid));
			length += meters(a, b);
		}
		points.put(point(stops.get(stops.size() - 1)));
		return new JSONArray().put(new JSONObject().put("pathPoints", param.optBoolean("returnPathPoints") ? points : new JSONArray())
				.put("pathInfos", param.optBoolean("returnPathInfos") ? infos : new JSONArray())
				.put("pathLength", Math.round(length)).put("pathTime", Math.round(length / speed))).toString();
	}

	/** great-circle distance in metres between two lon/lat points */
	static double meters(double[] a, double[] b) {
		double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
		return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
	}

	// ---------------- sign-on and online content ----------------
	private void login(HttpExchange ex) throws IOException, JSONException {
		if (ex.getRequestMethod().equals("GET")) {
			String session = "S" + ids.incrementAndGet(), lt = "LT-" + ids.incrementAndGet();
			ssoSessions.put(session, lt);
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
			send(ex, 200, loginPage(lt, ""));
			return;
		}
		Map<String, String> form = query(new String(body(ex), StandardCharsets.UTF_8));
		String signIn = String.valueOf(cookie(ex)), lt = ssoSessions.remove(signIn);
		JSONObject account = null;
		for (String field : new String[]{"name", "email", "phoneNumber", "nickname"}) {
			account = account != null ? account : account(field, form.get("username"));
		}
		if (lt != null && lt.equals(form.get("lt")) && account != null && account.getString("password").equals(form.get("password"))) {
			String ticket = "ST-" + ids.incrementAndGet();
			tickets.put(ticket, account.getString("name"));
			ssoUsers.put(signIn, account.getString("name")); // the sign-in service's session stays signed in
			ex.getResponseHeaders().add("Location", "http://" + WEB_HOST + "/shiro-cas?ticket=" + ticket);
			send(ex, 302, "");
		} else {
			String session = "S" + ids.incrementAndGet(), next = "LT-" + ids.incrementAndGet();
			ssoSessions.put(session, next);
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
			send(ex, 200, loginPage(next, "用户名或密码错误"));
		}
	}

	private static String loginPage(String lt, String message) {
		return "<html><body><p>" + message + "</p><form method=\"post\"><input name=\"username\"/><input name=\"password\"/>"
				+ "<input type=\"hidden\" name=\"lt\" value=\"" + lt + "\"/><input type=\"hidden\" name=\"execution\" value=\"e1s1\"/>"
				+ "<input type=\"hidden\" name=\"_eventId\" value=\"submit\"/></form></body></html>";
	}

	/** a sign-in service page: a message and the hidden inputs its forms post back */
	private static String ssoPage(String message) {
		StringBuilder page = new StringBuilder("<html><body><p>" + message + "</p><form method=\"post\"><input type=\"hidden\" name=\"execution\" value=\"e1s1\"/>");
		for (String event : new String[]{"_eventId", "_eventId_submit", "_eventId_send", "_eventId_proceed", "_eventId_register", "submit"}) {
			page.append("<input type=\"hidden\" name=\"").append(event).append("\" value=\"submit\"/>");
		}
		return page.append("</form></body></html>").toString();
	}

	/** the account whose field (name, nickname, email, phoneNumber) holds the value, or null */
	JSONObject account(String field, String value) {
		for (JSONObject a : accounts) {
			if (value != null && !value.isEmpty() && a.optString(field).equals(value)) {
				return a;
			}
		}
		return null;
	}

	private String code(String to, int digits) {
		String code = String.valueOf(ThreadLocalRandom.current().nextInt((int) Math.pow(10, digits - 1), (int) Math.pow(10, digits)));
		codes.put(to, code);
		return code;
	}

	// the sign-in service's pages other than login: account manager, registration, password reset and its captcha
	private void sso(HttpExchange ex, String path, Map<String, String> q) throws IOException, JSONException {
		Map<String, String> form = query(new String(body(ex), StandardCharsets.UTF_8));
		String session = String.valueOf(cookie(ex)), phone = form.get("phoneNumber");
		if (path.equals("/account/manager/manager.do")) {
			manager(ex, q.get("manager"), form, account("name", ssoUsers.get(session)));
		} else if (path.equals("/verifycodeimage") && resets.containsKey(session)) {
			String code = code("captcha", 4);
			resets.get(session).put("captcha", code);
			// The captcha picture draws no characters, only a solid bar whose colour comes from
			// the code. Unlike a real captcha, it cannot be read by eye; the code is only
			// available from codes under "captcha".
			BufferedImage image = new BufferedImage(12 * code.length(), 20, BufferedImage.TYPE_INT_RGB); // one solid bar, coloured by the code
			Graphics g = image.getGraphics();
			g.setColor(new Color(code.hashCode() & 0xffffff));
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			send(ex, 200, png.toByteArray());
		} else if (ex.getRequestMethod().equals("GET") && path.matches("/(register|phoneregister|password)")) { // a form in a new session
			session = "S" + ids.incrementAndGet();
			resets.put(session, new JSONObject());
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
			send(ex, 200, ssoPage(""));
		} else if (path.equals("/phoneregister") && form.containsKey("_eventId_send")) { // the SMS code for a new phone number
			boolean free = phone.matches("1\\d{10}") && account("phoneNumber", phone) == null;
			if (free) {
				code(phone, 6);
			}
			send(ex, free ? 200 : 400, ssoPage(free ? "验证码已发送" : "手机号不可用"));
		} else if (path.matches("/(phone)?register")) {
			String name = phone == null ? form.get("email") : phone;
			String error = account(phone == null ? "email" : "phoneNumber", name) != null ? (phone == null ? "邮箱已注册" : "手机号已注册")
					: account("nickname", form.get("nickname")) != null ? "昵称已存在"
					: phone != null && !String.valueOf(codes.get(phone)).equals(form.get("SMSVerifyCode")) ? "短信验证码错误" : null;
			if (error == null) {
				// In this stub a new e-mail account can be used at once. The page says a
				// verification mail was sent, but none is sent and no link has to be followed.
				accounts.add(new JSONObject().put("name", name).put("nickname", form.get("nickname")).put("email", phone == null ? name : "")
						.put("phoneNumber", phone == null ? "" : phone).put("password", form.get("password")));
			}
			send(ex, 200, ssoPage(error != null ? error : phone == null ? "验证邮件已发送到邮箱 " + name : "注册成功"));
		} else if (path.equals("/password") && resets.containsKey(session)) {
			reset(ex, form, resets.get(session));
		} else {
			send(ex, 404, ssoPage("no such page"));
		}
	}

	// the account manager of the signed-in user: its page, checks of password, nickname and bindings, their changes
	private void manager(HttpExchange ex, String what, Map<String, String> form, JSONObject a) throws IOException, JSONException {
		if (a == null) {
			send(ex, 401, "{\"status\":\"fail\",\"message\":\"未登录\"}");
			return;
		}
		String param = form.get("bindingParam"), field = "BINDING_PHONE".equals(form.get("bindingType")) ? "phoneNumber" : "email";
		String email = a.getString("email"), phone = a.getString("phoneNumber");
		boolean free = account(field, param) == null, password = a.getString("password").equals(form.get("oldPassword"));
		boolean nickname = form.containsKey("newNickname") && account("nickname", form.get("newNickname")) == null;
		switch (what) {
			case "accountInfo":
				send(ex, 200, "<html><body><div class=\"userManager_banner_nickname\">" + a.getString("nickname") + "</div><p class=\"mt15\">邮箱："
						+ (email.isEmpty() ? "立即绑定</p>" : email + "</p><p class=\"mt15\">邮箱状态：已验证</p>") + "<p class=\"mt15\">手机："
						+ (phone.isEmpty() ? "立即绑定" : phone) + "</p></body></html>");
				break;
			case "validateUserPassword":
			case "validateUserNickname":
			case "validateBindingInfo":
			case "sendVerficationCode":
				boolean ok = what.equals("validateUserPassword") ? password : what.equals("validateUserNickname") ? nickname : free;
				if (ok && what.equals("sendVerficationCode")) {
					code(param, 6);
				}
				send(ex, 200, ok ? "{\"status\":\"success\"}" : "{\"status\":\"fail\",\"message\":\"" + (what.equals("validateUserPassword") ? "原密码错误"
						: what.equals("validateUserNickname") ? "昵称已存在" : "已被其他账号绑定") + "\"}");
				break;
			case "passwordModify":
			case "nicknameModify":
				ok = what.equals("passwordModify") ? password : nickname;
				if (ok) {
					a.put(what.equals("passwordModify") ? "password" : "nickname", form.get(what.equals("passwordModify") ? "newPassword" : "newNickname"));
				}
				send(ex, ok ? 200 : 400, ssoPage(ok ? "修改成功" : "修改失败"));
				break;
			case "bindingUserInfo":
			case "sendBindingUrlToMailBox": // the stand-in binds the e-mail address at once
				ok = free && (field.equals("email") || String.valueOf(codes.get(param)).equals(form.get("verificationCode")));
				if (ok) {
					a.put(field, param);
				}
				send(ex, 200, ssoPage(!ok ? "绑定失败" : field.equals("email") ? "验证邮件已发送到邮箱 " + param : "绑定手机成功"));
				break;
			default:
				send(ex, 404, "{\"status\":\"fail\",\"message\":\"no such manager\"}");
		}
	}

	// password reset: account and captcha, safe code sent to its e-mail or phone, safe code checked, new password
	private void reset(HttpExchange ex, Map<String, String> form, JSONObject r) throws IOException, JSONException {
		JSONObject a = account("name", r.optString("name"));
		if (form.containsKey("_eventId_submit")) {
			String address = form.get("email");
			JSONObject found = account("PHONE_TYPE".equals(form.get("userType")) ? "phoneNumber" : "email", address);
			boolean ok = found != null && form.get("verifycode").equalsIgnoreCase(r.optString("captcha", null));
			if (ok) {
				r.put("name", found.getString("name")).put("address", address);
			}
			send(ex, ok ? 200 : 403, ssoPage(ok ? "请发送安全码" : "验证码错误或账号不存在"));
		} else if (form.containsKey("_eventId_send") && a != null) {
			r.put("safecode", code(r.getString("address"), 6));
			send(ex, 200, ssoPage("安全码已发送到 " + r.getString("address")));
		} else if (form.containsKey("_eventId_proceed") && r.has("safecode")) {
			r.put("verified", r.getString("safecode").equals(form.get("safecode")));
			send(ex, 200, ssoPage(r.getBoolean("verified") ? "请输入新密码" : "安全码输入错误"));
		} else if (form.containsKey("_eventId") && r.optBoolean("verified") && !form.getOrDefault("newpassword", "").isEmpty()) {
			a.put("password", form.get("newpassword"));
			resets.values().remove(r);
			send(ex, 200, ssoPage("密码已修改"));
		} else {
			send(ex, 400, ssoPage("请按步骤找回密码"));
		}
	}

	private void web(HttpExchange ex, String path, Map<String, String> q) throws IOException, JSONException {
		String method = ex.getRequestMethod();
		if (path.equals("/shiro-cas")) {
			String user = tickets.remove(String.valueOf(q.get("ticket")));
			if (user == null) {
				send(ex, 401, "{\"errorMsg\":\"invalid ticket\"}");
				return;
			}
			String session = "W" + ids.incrementAndGet();
			webSessions.put(session, user);
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
			send(ex, 200, "<html>" + user + "</html>");
			return;
		}
		if (path.equals("/services/security/logout")) {
			webSessions.remove(String.valueOf(cookie(ex)));
			ex.getResponseHeaders().add("Location", "http://" + WEB_HOST + "/");
			send(ex, 301, "");
			return;
		}
		String user = webSessions.get(String.valueOf(cookie(ex)));
		if (path.equals("/web/users/online.json")) { // an account looked up by nickname, email or phoneNumber
			JSONObject account = null;
			for (String field : new String[]{"nickname", "email", "phoneNumber"}) {
				account = account != null ? account : account(field, q.get(field));
			}
			send(ex, account == null ? 404 : 200, account == null ? GisDataServer.error(404, "no such user").toString()
					: new JSONObject(account, new String[]{"name", "nickname"}).toString());
			return;
		}
		if (path.equals("/web/datas.json")) { // shared items and the caller's own, in the directories asked or in none
			List<JSONObject> found = new ArrayList<>();
			String dirs = q.getOrDefault("dirIds", "");
			synchronized (datas) {
				for (JSONObject d : datas) {
					if ((d.getString("userName").equals(user) || d.getJSONArray("authorizeSetting").toString().contains("\"GUEST\""))
							&& (dirs.isEmpty() ? !(d.has("dirId") && "true".equals(q.get("isNotInDir"))) : dirs.contains("\"" + d.optString("dirId") + "\""))) {
						found.add(d);
					}
				}
			}
			found.sort(NEWEST);
			send(ex, 200, page(found, q));
			return;
		}
		if (user == null) {
			send(ex, 401, "{\"succeed\":false,\"error\":{\"code\":401,\"errorMsg\":\"not logged in\"}}");
			return;
		}
		Matcher m = Pattern.compile("/web/mycontent/datas/(\\w+)(\\.json|/\\w+\\.r?json|/download)").matcher(path);
		String id = m.matches() ? m.group(1) : null;
		JSONObject data = null;
		synchronized (datas) {
			for (JSONObject d : datas) {
				data = d.getString("id").equals(id) ? d : data;
			}
			if (path.equals("/")) {
				send(ex, 200, "<html>" + user + "</html>");
			} else if (path.equals("/web/users/online.rjson")) {
				send(ex, 200, new JSONObject(account("name", user), new String[]{"nickname", "email", "phoneNumber"}).toString());
			} else if (path.equals("/web/mycontent/datas.json") && method.equals("POST")) {
				JSONObject item = new JSONObject(new String(body(ex), StandardCharsets.UTF_8));
				String childID = String.valueOf(ids.incrementAndGet());
				datas.add(item.put("id", childID).put("userName", user).put("lastModfiedTime", System.nanoTime()).put("status", "CREATED")
						.put("dataItemServices", new JSONArray()).put("authorizeSetting", new JSONArray()));
				send(ex, 201, new JSONObject().put("succeed", true).put("childID", childID).toString());
			} else if (path.equals("/web/mycontent/datas.json")) {
				List<JSONObject> mine = new ArrayList<>();
				for (JSONObject d : datas) {
					if (d.getString("userName").equals(user)) {
						mine.add(d);
					}
				}
				mine.sort(NEWEST);
				send(ex, 200, page(mine, q));
			} else if (path.equals("/web/mycontent/services.json")) {
				send(ex, 200, page(services, q));
			} else if (path.equals("/web/services/sharesetting.json")) {
				JSONObject setting = new JSONObject(new String(body(ex), StandardCharsets.UTF_8));
				int changed = 0;
				for (JSONObject s : services) {
					if (setting.getJSONArray("ids").toString().matches(".*\\b" + s.getString("id") + "\\b.*")) {
						s.put("authorizeSetting", setting.getJSONArray("entities"));
						changed++;
					}
				}
				send(ex, 200, "{\"succeed\":" + (changed > 0) + "}");
			} else if (path.equals("/web/services.json") && method.equals("DELETE")) {
				String idList = new JSONArray(q.get("ids")).toString();
				boolean removed = services.removeIf(s -> idList.matches(".*\\b" + s.optString("id") + "\\b.*"));
				for (JSONObject d : datas) {
					JSONArray kept = new JSONArray();
					for (int i = 0; i < d.getJSONArray("dataItemServices").length(); i++) {
						JSONObject s = d.getJSONArray("dataItemServices").getJSONObject(i);
						if (!idList.matches(".*\\b" + s.getString("serviceID") + "\\b.*")) {
							kept.put(s);
						}
					}
					d.put("dataItemServices", kept);
				}
				send(ex, 200, "{\"succeed\":" + removed + "}");
			} else if (data == null) {
				send(ex, 404, "{\"succeed\":false,\"error\":{\"code\":404,\"errorMsg\":\"no such data\"}}");
			} else {
				content(ex, path, q, data);
			}
		}
	}

	private void content(HttpExchange ex, String path, Map<String, String> q, JSONObject data) throws IOException, JSONException {
		String id = data.getString("id"), method = ex.getRequestMethod();
		if (path.endsWith(id + ".json") && method.equals("DELETE")) {
			datas.remove(data);
			files.remove(id);
			send(ex, 200, "{\"succeed\":true}");
		} else if (path.endsWith("/sharesetting.json")) {
			data.put("authorizeSetting", new JSONArray(new String(body(ex), StandardCharsets.UTF_8)));
			send(ex, 200, "{\"succeed\":true}");
		} else if (path.endsWith("/publishstatus.json") && new String(body(ex), StandardCharsets.UTF_8).equals("true")) {
			String type = q.get("serviceType"), serviceId = String.valueOf(ids.incrementAndGet());
			if (type == null || files.get(id) == null) {
				send(ex, 400, "{\"succeed\":false,\"error\":{\"code\":400,\"errorMsg\":\"nothing to publish\"}}");
				return;
			}
			String title = data.getString("fileName").replaceAll("\\.zip$", "") + "_" + type;
			data.getJSONArray("dataItemServices").put(new JSONObject().put("serviceType", type).put("serviceID", serviceId)
					.put("dataID", id).put("serviceStatus", "PUBLISHED"));
			services.add(new JSONObject().put("id", serviceId).put("resTitle", title).put("type", type).put("authorizeSetting", new JSONArray()));
			send(ex, 200, new JSONObject().put("succeed", true).put("customResult", serviceId).toString());
		} else if (path.endsWith("/publishstatus.json")) { // body "false": stop the data service
			boolean removed = services.removeIf(s -> s.optString("id").equals(q.get("dataServiceId")));
			JSONArray kept = new JSONArray();
			for (int i = 0; i < data.getJSONArray("dataItemServices").length(); i++) {
				JSONObject s = data.getJSONArray("dataItemServices").getJSONObject(i);
				if (!s.getString("serviceID").equals(q.get("dataServiceId"))) {
					kept.put(s);
				}
			}
			data.put("dataItemServices", kept);
			send(ex, 200, "{\"succeed\":" + removed + "}");
		} else if (path.endsWith("/publishstatus.rjson")) {
			boolean published = data.getJSONArray("dataItemServices").toString().contains("\"serviceID\":\"" + q.get("dataServiceId") + "\"");
			send(ex, 200, "{\"succeed\":" + published + "}");
		} else if (path.endsWith("/upload.json")) {
			byte[] file = multipartFile(ex);
			files.put(id, file);
			data.put("status", "OK").put("size", file.length).put("lastModfiedTime", System.nanoTime());
			send(ex, 200, "{\"succeed\":true}");
		} else if (path.endsWith("/download") && files.containsKey(id)) {
			download(ex, files.get(id));
		} else {
			send(ex, 404, "{\"succeed\":false,\"error\":{\"code\":404,\"errorMsg\":\"no such resource\"}}");
		}
	}

	/** serves the stored bytes, a byte range of them when asked (206) */
	static void download(HttpExchange ex, byte[] file) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null) {
			send(ex, 200, file);
			return;
		}
		Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
		// Only one range of the form bytes=from- or bytes=from-to is understood. A suffix range
		// such as bytes=-100, or a list of ranges, does not match, so m.group throws and serve
		// answers 400. HTTP allows a server to serve those ranges instead.
		m.matches();
		int from = Integer.parseInt(m.group(1)), to = m.group(2).isEmpty() ? file.length - 1 : Math.min(file.length - 1, Integer.parseInt(m.group(2)));
		ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
		send(ex, 206, java.util.Arrays.copyOfRange(file, from, to + 1));
	}

	/** the first file part of a multipart/form-data body */
	private static byte[] multipartFile(HttpExchange ex) throws IOException {
		String boundary = "--" + ex.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
		String body = new String(body(ex), StandardCharsets.ISO_8859_1);
		int start = body.indexOf("\r\n\r\n", body.indexOf("filename=")) + 4;
		return body.substring(start, body.indexOf("\r\n" + boundary, start)).getBytes(StandardCharsets.ISO_8859_1);
	}

	static final Comparator<JSONObject> NEWEST = (a, b) -> Long.compare(b.optLong("lastModfiedTime"), a.optLong("lastModfiedTime"));

	static String page(List<JSONObject> items, Map<String, String> q) throws JSONException {
		int current = Integer.parseInt(q.getOrDefault("currentPage", "1")), size = Integer.parseInt(q.getOrDefault("pageSize", "10"));
		if (current < 1) {
			throw new IllegalArgumentException("no page " + current);
		}
		JSONArray content = new JSONArray();
		for (long i = (long) (current - 1) * size; i < Math.min(items.size(), (long) current * size); i++) {
			content.put(items.get((int) i));
		}
		return new JSONObject().put("content", content).put("total", items.size()).put("currentPage", current).put("pageSize", size)
				.put("totalPage", (items.size() + size - 1) / size).toString();
	}

	// ---------------- plumbing ----------------
	static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return map;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** the JSESSIONID of the request's Cookie headers (the last one given) */
	static String cookie(HttpExchange ex) {
		String found = null;
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(header);
			while (m.find()) {
				found = m.group(1);
			}
		}
		return found;
	}

	static byte[] body(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(out);
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int code, String text) throws IOException {
		ex.getResponseHeaders().add("Content-Type", text.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
		send(ex, code, text.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
