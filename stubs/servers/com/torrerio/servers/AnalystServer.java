/*
 * One handler answers every HTTP request while holding a lock on the server, so the session set,
 * the job list and the result map are shared safely by request threads. The web socket connections
 * run on their own daemon threads and read only constants. The Cookie header must equal a stored
 * "JSESSIONID=<id>" exactly, apart from surrounding spaces, so a header carrying other cookies is
 * refused. A job's id is its index in the job list, and its result service is registered by the
 * first poll that finds it finished, so the maps resource answers 404 until a client has logged
 * in, submitted and polled that job three times.
 */
package com.torrerio.servers;

import static com.torrerio.servers.GisDataServer.error;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the GIS application server's security login, distributed analysis jobs and data
 * flow service on 127.0.0.1 (HTTP and the data flow web socket on two free ports). User "analyst"
 * with password "analyst123" may log in (JSESSIONID cookie); a job needs that cookie and an input
 * dataset it holds ("taxi_points", "districts"), else 401/400 with an error JSON. A job runs for two
 * polls of its resource, then counts the input points inside its bounds ("l,b,r,t" in
 * analyst.bounds, analyst.query or drawing.bounds): with none inside, or a second dataset it does
 * not hold, the job fails with state.errorMsg; otherwise it finishes with a result map service
 * listing map "<job>_<dataset>", or, for the attribute table "taxi_fares", a data service only. The data flow socket sends a vehicle's positions along a track as
 * GeoJSON Point features, then its route (LineString), its zone (Polygon) and its stops (MultiPoint).
 */
public class AnalystServer implements Closeable {
	public static final String USER = "analyst", PASSWORD = "analyst123";
	public static final String DATA_FLOW_PATH = "/iserver/services/dataflow/dataflow/subscribe";
	static final double[][] TAXI_POINTS = { { 116.31, 39.91 }, { 116.35, 39.95 }, { 116.38, 39.92 }, { 116.42, 39.88 }, { 116.47, 39.99 } };
	static final double[][] TRACK = { { 116.30, 39.90 }, { 116.40, 39.90 }, { 116.40, 40.00 } };
	private static final Pattern JOB = Pattern.compile("/iserver/services/distributedanalyst/rest/v1/jobs/(.+?)(?:/(\\d+))?\\.json");
	private final HttpServer server;
	private final ServerSocket flow;
	private final Set<String> sessions = new HashSet<String>();
	private final Map<String, Integer> results = new HashMap<String, Integer>();
	private final List<Job> jobs = new ArrayList<Job>();
	final Map<String, double[][]> datasets = new HashMap<String, double[][]>();

	static class Job {
		String kind, dataset, errorMsg;
		int polls, count;
		double[] bounds;
	}

	public AnalystServer() throws IOException {
		datasets.put("taxi_points", TAXI_POINTS);
		datasets.put("districts", new double[][] { { 116.3, 39.8 }, { 116.5, 40.0 } });
		datasets.put("taxi_fares", TAXI_POINTS);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		flow = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (!flow.isClosed()) {
				try {
					Socket socket = flow.accept();
					Thread t = new Thread(() -> stream(socket));
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					return;
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	public String host() {
		return "127.0.0.1";
	}

	public String port() {
		return String.valueOf(server.getAddress().getPort());
	}

	public String dataFlowUrl() {
		return "ws://127.0.0.1:" + flow.getLocalPort() + DATA_FLOW_PATH;
	}

	public void close() throws IOException {
		server.stop(0);
		flow.close();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String base = "http://127.0.0.1:" + port();
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		JsonElement answer;
		Matcher m;
		synchronized (this) {
			if (path.equals("/iserver/services/security/login.json")) {
				JsonObject req = JsonParser.parseString(body).getAsJsonObject();
				if (!USER.equals(req.get("username").getAsString()) || !PASSWORD.equals(req.get("password").getAsString())) {
					answer = error(401, "The user name or password is wrong");
				} else {
					String id = UUID.randomUUID().toString().replace("-", "");
					sessions.add("JSESSIONID=" + id);
					ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/iserver; HttpOnly");
					answer = JsonParser.parseString("{\"succeed\":true}");
				}
			} else if (cookie == null || !sessions.contains(cookie.trim())) {
				answer = error(401, "Login required");
			} else if ((m = JOB.matcher(path)).matches() && m.group(2) == null && ex.getRequestMethod().equals("POST")) {
				answer = submit(m.group(1), JsonParser.parseString(body).getAsJsonObject(), base + path.replace(".json", "/"));
			} else if (m.matches() && m.group(2) != null && Integer.parseInt(m.group(2)) < jobs.size()) {
				answer = poll(jobs.get(Integer.parseInt(m.group(2))), base);
			} else if (path.matches("/iserver/services/[^/]+/rest/maps\\.json") && results.containsKey(path.split("/")[3])) {
				JsonObject map = new JsonObject();
				String svc = path.split("/")[3];
				Job job = jobs.get(results.get(svc));
				String name = job.kind.substring(job.kind.lastIndexOf('/') + 1) + "_" + job.dataset;
				map.addProperty("name", name);
				map.addProperty("path", base + "/iserver/services/" + svc + "/rest/maps/" + name);
				map.addProperty("featureCount", job.count);
				JsonArray maps = new JsonArray();
				maps.add(map);
				answer = maps;
			} else {
				answer = error(404, "No resource at " + path);
			}
		}
		int status = answer.isJsonObject() && answer.getAsJsonObject().has("error") ? answer.getAsJsonObject().getAsJsonObject("error").get("code").getAsInt() : 200;
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JsonElement submit(String kind, JsonObject req, String jobsUrl) {
		JsonObject input = req.has("input") ? req.getAsJsonObject("input") : new JsonObject();
		String dataset = input.has("datasetName") ? input.get("datasetName").getAsString() : "";
		if (!datasets.containsKey(dataset)) {
			return error(400, "Dataset '" + dataset + "' does not exist");
		}
		Job job = new Job();
		job.kind = kind;
		job.dataset = dataset;
		JsonObject analyst = req.has("analyst") ? req.getAsJsonObject("analyst") : new JsonObject();
		for (Map.Entry<String, JsonElement> e : analyst.entrySet()) {
			String key = e.getKey();
			if ((key.startsWith("dataset") || key.equals("regionDataset")) && e.getValue().isJsonPrimitive()
					&& !e.getValue().getAsString().isEmpty() && !datasets.containsKey(e.getValue().getAsString())) {
				job.errorMsg = "Dataset '" + e.getValue().getAsString() + "' of " + key + " does not exist";
			}
		}
		JsonObject drawing = req.has("drawing") ? req.getAsJsonObject("drawing") : new JsonObject();
		for (JsonObject o : new JsonObject[] { analyst, drawing }) {
			for (String key : new String[] { "bounds", "query" }) {
				String text = o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
				if (text.split(",").length == 4) {
					job.bounds = new double[4];
					for (int i = 0; i < 4; i++) {
						job.bounds[i] = Double.parseDouble(text.split(",")[i]);
					}
				}
			}
		}
		jobs.add(job);
		JsonObject ok = new JsonObject();
		ok.addProperty("succeed", true);
		ok.addProperty("newResourceID", String.valueOf(jobs.size() - 1));
		ok.addProperty("newResourceLocation", jobsUrl + (jobs.size() - 1));
		return ok;
	}

	// RUNNING for two polls, then the job does its work and ends FINISHED or FAILED
	private JsonElement poll(Job job, String base) {
		if (++job.polls == 3 && job.errorMsg == null) {
			for (double[] p : datasets.get(job.dataset)) {
				double[] b = job.bounds;
				job.count += b == null || p[0] >= b[0] && p[1] >= b[1] && p[0] <= b[2] && p[1] <= b[3] ? 1 : 0;
			}
			if (job.count == 0) {
				job.errorMsg = "No feature of " + job.dataset + " lies within the bounds";
			}
		}
		boolean done = job.polls >= 3;
		JsonObject state = new JsonObject();
		state.addProperty("runState", !done ? "RUNNING" : job.errorMsg == null ? "FINISHED" : "FAILED");
		state.add("errorMsg", done && job.errorMsg != null ? new com.google.gson.JsonPrimitive(job.errorMsg) : JsonNull.INSTANCE);
		JsonObject setting = new JsonObject();
		if (done && job.errorMsg == null) {
			String svc = "distributedanalyst_result_" + jobs.indexOf(job);
			results.put(svc, jobs.indexOf(job));
			JsonArray targets = new JsonArray();
			for (String type : job.dataset.equals("taxi_fares") ? new String[] { "RESTDATA" } : new String[] { "RESTDATA", "RESTMAP" }) {
				JsonObject t = new JsonObject();
				t.addProperty("serviceType", type);
				t.addProperty("serviceAddress", base + "/iserver/services/" + svc + "/rest");
				targets.add(t);
			}
			JsonObject info = new JsonObject();
			info.add("targetServiceInfos", targets);
			setting.add("serviceInfo", info);
		} else {
			setting.add("serviceInfo", JsonNull.INSTANCE);
		}
		JsonObject result = new JsonObject();
		result.addProperty("id", String.valueOf(jobs.indexOf(job)));
		result.add("state", state);
		result.add("setting", setting);
		return result;
	}

	// web socket: handshake, then the vehicle's messages as text frames; the client's frames are read and dropped
	private void stream(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String path = readLine(in).split(" ")[1];
			String key = null;
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
				if (line.toLowerCase().startsWith("sec-websocket-key:")) {
					key = line.substring(line.indexOf(':') + 1).trim();
				}
			}
			if (key == null || !path.equals(DATA_FLOW_PATH)) {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] digest = MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8));
			out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
					+ Base64.getEncoder().encodeToString(digest) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			List<String> messages = new ArrayList<String>();
			StringBuilder route = new StringBuilder();
			for (int i = 0; i < TRACK.length - 1; i++) {
				// two positions per leg: its start and its middle
				for (double t : new double[] { 0, 0.5 }) {
					double x = TRACK[i][0] + t * (TRACK[i + 1][0] - TRACK[i][0]), y = TRACK[i][1] + t * (TRACK[i + 1][1] - TRACK[i][1]);
					messages.add(feature("Point", "[" + round(x) + "," + round(y) + "]"));
				}
			}
			for (double[] p : TRACK) {
				route.append(route.length() == 0 ? "" : ",").append("[" + p[0] + "," + p[1] + "]");
			}
			messages.add(feature("LineString", "[" + route + "]"));
			messages.add(feature("Polygon", "[[" + route + ",[" + TRACK[0][0] + "," + TRACK[0][1] + "]]]"));
			messages.add(feature("MultiPoint", "[" + route + "]"));
			for (String text : messages) {
				byte[] payload = text.getBytes(StandardCharsets.UTF_8);
				out.write(0x81);
				if (payload.length < 126) {
					out.write(payload.length);
				} else {
					out.write(126);
					out.write(payload.length >> 8);
					out.write(payload.length & 0xFF);
				}
				out.write(payload);
				out.flush();
			}
			while (in.read() != -1) {
				// keeps the connection open until the client closes it
			}
		} catch (Exception e) {
			// the client went away
		}
	}

	private static double round(double v) {
		return Math.round(v * 1e6) / 1e6;
	}

	private static String feature(String type, String coordinates) {
		return "{\"type\":\"Feature\",\"properties\":{\"id\":\"taxi-1\"},\"geometry\":{\"type\":\"" + type + "\",\"coordinates\":" + coordinates + "}}";
	}

	private static String readLine(DataInputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
