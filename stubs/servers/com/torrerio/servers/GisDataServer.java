/*
 * Handle parses the query string, with "_method" replacing the HTTP method, then routes the
 * request to query or data while holding a lock on the server; both work on the shared datasources
 * map. Any runtime exception while parsing or answering becomes a 400 error. The status is the
 * error's code, or 201 for a POST without "_method". A feature is a map of field names to string
 * values plus an optional geometry JsonObject. Its SmID comes from the dataset's nextID counter,
 * which a delete never lowers. A data/feature URL addresses a feature by position, so it can shift
 * after a delete, while features/<id> addresses it by SmID.
 */
package com.torrerio.servers;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
 * Stands in for the GIS application server's map query service (maps/{map}/queryResults) and data
 * service (data/datasources/{ds}/datasets/..., data/feature/{ds}-{set}-{n}) on 127.0.0.1 at a free
 * port. It holds datasource "World" with point dataset "Cities" (SmID, SmUserID, NAME, POP); queries
 * filter its features by attribute filter, bounds, distance, nearness or region, sort them (orderBy)
 * and return the fields asked; datasets can be created, copied, described, deleted; features added,
 * changed, deleted and read back. Errors answer
 * {"succeed":false,"error":{"code","errorMsg"}}.
 */
public class GisDataServer implements Closeable {
	static final String[][] CITIES = { { "Beijing", "116.4", "39.9", "2154.0" }, { "Shanghai", "121.5", "31.2", "2487.0" },
			{ "Lhasa", "91.1", "29.7", "86.0" } };
	private static final Pattern DATA = Pattern.compile("/iserver/services/(.+?)/data/(?:datasources/([^/]+)(?:/datasets/([^/]+?))?(/.*)?|feature/(\\d+)-(\\d+)-(\\d+))\\.json");
	private static final Pattern QUERY = Pattern.compile("/iserver/services/.+/maps/([^/]+)/queryResults\\.json");
	private static final Pattern FILTER = Pattern.compile("\\s*(\\w+)\\s*(==|=|<>|!=|>=|<=|>|<)\\s*(?:'([^']*)'|(-?[\\d.]+))\\s*");
	private final HttpServer server;
	// datasource name -> dataset name -> dataset, in creation order
	public final Map<String, Map<String, Dataset>> datasources = new LinkedHashMap<String, Map<String, Dataset>>();

	public static class Dataset {
		String type, description = "", prjType = "PCS_EARTH_LONGITUDE_LATITUDE";
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		public final List<Map<String, Object>> features = new ArrayList<Map<String, Object>>();
		int nextID = 1;

		Dataset(String type) {
			this.type = type;
			fields.put("SmID", "INT32");
			fields.put("SmUserID", "INT32");
		}

		// stores the feature's known, non-system fields; SmUserID comes from the feature or stays 0
		Map<String, Object> put(Map<String, Object> feature, JsonObject json) {
			JsonArray names = json.has("fieldNames") ? json.getAsJsonArray("fieldNames") : new JsonArray();
			for (int i = 0; i < names.size(); i++) {
				String name = names.get(i).getAsString();
				if (fields.containsKey(name) && !name.equals("SmID")) {
					feature.put(name, json.getAsJsonArray("fieldValues").get(i).getAsString());
				}
			}
			feature.putIfAbsent("SmUserID", "0");
			if (json.has("geometry") && json.get("geometry").isJsonObject()) {
				feature.put("geometry", json.getAsJsonObject("geometry"));
			}
			return feature;
		}

		public Map<String, Object> byID(int id) {
			for (Map<String, Object> f : features) {
				if (f.get("SmID").equals(String.valueOf(id))) {
					return f;
				}
			}
			return null;
		}
	}

	public GisDataServer() throws IOException {
		Dataset cities = new Dataset("POINT");
		cities.fields.put("NAME", "TEXT");
		cities.fields.put("POP", "DOUBLE");
		for (String[] c : CITIES) {
			JsonObject json = new JsonObject();
			json.add("fieldNames", array("NAME", "POP"));
			json.add("fieldValues", array(c[0], c[3]));
			json.add("geometry", JsonParser.parseString("{\"type\":\"POINT\",\"parts\":[1],\"points\":[{\"x\":" + c[1] + ",\"y\":" + c[2] + "}]}"));
			add(cities, json);
		}
		datasources.put("World", new LinkedHashMap<String, Dataset>());
		datasources.get("World").put("Cities", cities);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** the service root the services are given, e.g. "http://127.0.0.1:1234/iserver" */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/iserver";
	}

	public void close() {
		server.stop(0);
	}

	private static JsonArray array(String... values) {
		JsonArray a = new JsonArray();
		for (String v : values) {
			a.add(v);
		}
		return a;
	}

	private static int add(Dataset set, JsonObject json) {
		Map<String, Object> feature = new HashMap<String, Object>();
		int id = set.nextID++;
		feature.put("SmID", String.valueOf(id));
		set.features.add(set.put(feature, json));
		return id;
	}

	static JsonObject error(int code, String msg) {
		JsonObject e = new JsonObject();
		e.addProperty("code", code);
		e.addProperty("errorMsg", msg);
		JsonObject o = new JsonObject();
		o.addProperty("succeed", false);
		o.add("error", e);
		return o;
	}

	private static JsonObject succeed() {
		JsonObject o = new JsonObject();
		o.addProperty("succeed", true);
		return o;
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		JsonElement answer;
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = new HashMap<String, String>();
			String raw = ex.getRequestURI().getRawQuery();
			for (String kv : raw == null ? new String[0] : raw.split("&")) {
				q.put(kv.split("=")[0], URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
			}
			String method = q.getOrDefault("_method", ex.getRequestMethod());
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			Matcher m;
			synchronized (this) {
				if ((m = QUERY.matcher(path)).matches()) {
					answer = query(JsonParser.parseString(body).getAsJsonObject());
				} else if ((m = DATA.matcher(path)).matches()) {
					answer = data(m, method, body, q, base + path.substring(0, path.indexOf("/data/") + 6));
				} else {
					answer = error(404, "No resource at " + path);
				}
			}
		} catch (RuntimeException e) {
			answer = error(400, "Bad request: " + e);
		}
		if (answer.isJsonObject() && answer.getAsJsonObject().has("error")) {
			status = answer.getAsJsonObject().getAsJsonObject("error").get("code").getAsInt();
		} else if (ex.getRequestMethod().equals("POST") && !ex.getRequestURI().toString().contains("_method=")) {
			status = 201;
		}
		send(ex, status, answer.toString());
	}

	private static void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	// one recordset: the layer "<dataset>@<datasource>" filtered by attribute filter and query mode
	private JsonElement query(JsonObject req) {
		JsonObject params = req.getAsJsonObject("queryParameters");
		JsonObject layer = params.getAsJsonArray("queryParams").get(0).getAsJsonObject();
		String[] name = layer.get("name").getAsString().split("@");
		Dataset set = name.length == 2 && datasources.containsKey(name[1]) ? datasources.get(name[1]).get(name[0]) : null;
		if (set == null) {
			return error(404, "Layer " + layer.get("name").getAsString() + " does not exist");
		}
		String filter = layer.get("attributeFilter").getAsString();
		Matcher f = FILTER.matcher(filter);
		if (!filter.isEmpty() && !f.matches()) {
			return error(400, "Invalid attributeFilter: " + filter);
		}
		String mode = req.get("queryMode").getAsString();
		JsonObject given = req.has("geometry") ? JsonParser.parseString(req.get("geometry").getAsString()).getAsJsonObject() : null;
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> feature : set.features) {
			double[] p = point(feature.get("geometry"));
			boolean in;
			if (mode.equals("SqlQuery")) {
				in = true;
			} else if (mode.equals("BoundsQuery")) {
				JsonObject b = req.getAsJsonObject("bounds");
				JsonObject lb = b.getAsJsonObject("leftBottom"), rt = b.getAsJsonObject("rightTop");
				in = p != null && p[0] >= lb.get("x").getAsDouble() && p[0] <= rt.get("x").getAsDouble()
						&& p[1] >= lb.get("y").getAsDouble() && p[1] <= rt.get("y").getAsDouble();
			} else if (mode.equals("DistanceQuery") || mode.equals("FindNearest")) {
				double[] c = point(given);
				in = p != null && Math.hypot(p[0] - c[0], p[1] - c[1]) <= req.get("distance").getAsDouble();
			} else if (mode.equals("SpatialQuery")) {
				in = p != null && inside(given, p);
			} else {
				return error(400, "queryMode " + mode + " is not supported");
			}
			if (in && (filter.isEmpty() || matches(set, feature, f))) {
				hits.add(feature);
			}
		}
		if (mode.equals("FindNearest") && !hits.isEmpty()) { // the one nearest of those within the distance
			double[] c = point(given);
			hits.sort(Comparator.comparingDouble(h -> Math.hypot(point(h.get("geometry"))[0] - c[0], point(h.get("geometry"))[1] - c[1])));
			hits = hits.subList(0, 1);
		}
		JsonArray orderBy = layer.has("orderBy") ? layer.getAsJsonArray("orderBy") : new JsonArray();
		for (int i = orderBy.size() - 1; i >= 0; i--) { // stable sorts, the first key last: "POP DESC", "NAME"
			String[] by = orderBy.get(i).getAsString().trim().split("\\s+");
			String field = field(set, by[0]);
			if (field == null) {
				return error(400, "Invalid orderBy: " + orderBy.get(i).getAsString());
			}
			Comparator<Map<String, Object>> order = set.fields.get(field).equals("TEXT")
					? Comparator.comparing(h -> String.valueOf(h.getOrDefault(field, "")))
					: Comparator.comparingDouble(h -> Double.parseDouble(String.valueOf(h.getOrDefault(field, "0"))));
			hits.sort(by.length > 1 && by[1].equalsIgnoreCase("DESC") ? order.reversed() : order);
		}
		List<String> names = new ArrayList<String>(set.fields.keySet());
		if (layer.has("fields")) { // the result fields asked, in their order
			names.clear();
			for (JsonElement e : layer.getAsJsonArray("fields")) {
				if (field(set, e.getAsString()) == null) {
					return error(400, "Invalid field: " + e.getAsString());
				}
				names.add(field(set, e.getAsString()));
			}
		}
		int start = params.get("startRecord").getAsInt();
		int count = Math.max(0, Math.min(params.get("expectCount").getAsInt(), hits.size() - start));
		JsonObject recordset = new JsonObject();
		recordset.addProperty("datasetName", layer.get("name").getAsString());
		JsonArray fields = new JsonArray(), types = new JsonArray(), features = new JsonArray();
		for (String field : names) {
			fields.add(field);
			types.add(set.fields.get(field));
		}
		boolean geometry = !params.get("queryOption").getAsString().equals("ATTRIBUTE");
		for (Map<String, Object> feature : hits.subList(start, start + count)) {
			JsonObject json = feature(names, feature);
			if (!geometry) {
				json.remove("geometry");
			}
			features.add(json);
		}
		recordset.add("fields", fields);
		recordset.add("fieldTypes", types);
		recordset.add("fieldCaptions", fields);
		recordset.add("features", features);
		JsonObject result = new JsonObject();
		result.addProperty("currentCount", count);
		result.addProperty("totalCount", hits.size());
		JsonArray recordsets = new JsonArray();
		recordsets.add(recordset);
		result.add("recordsets", recordsets);
		return result;
	}

	private static double[] point(Object geometry) {
		if (!(geometry instanceof JsonObject)) {
			return null;
		}
		JsonObject p = ((JsonObject) geometry).getAsJsonArray("points").get(0).getAsJsonObject();
		return new double[] { p.get("x").getAsDouble(), p.get("y").getAsDouble() };
	}

	/** whether the point lies inside the region (even-odd rule over all its parts) */
	private static boolean inside(JsonObject region, double[] p) {
		JsonArray parts = region.getAsJsonArray("parts"), points = region.getAsJsonArray("points");
		boolean in = false;
		for (int part = 0, first = 0; part < parts.size(); first += parts.get(part++).getAsInt()) {
			for (int i = first, j = first + parts.get(part).getAsInt() - 1; i < first + parts.get(part).getAsInt(); j = i++) {
				JsonObject a = points.get(i).getAsJsonObject(), b = points.get(j).getAsJsonObject();
				double ax = a.get("x").getAsDouble(), ay = a.get("y").getAsDouble(), bx = b.get("x").getAsDouble(), by = b.get("y").getAsDouble();
				if ((ay > p[1]) != (by > p[1]) && p[0] < (bx - ax) * (p[1] - ay) / (by - ay) + ax) {
					in = !in;
				}
			}
		}
		return in;
	}

	/** the dataset's field of that name, in any case, or null */
	private static String field(Dataset set, String name) {
		String field = null;
		for (String n : set.fields.keySet()) {
			field = n.equalsIgnoreCase(name) ? n : field;
		}
		return field;
	}

	private static boolean matches(Dataset set, Map<String, Object> feature, Matcher f) {
		String field = field(set, f.group(1));
		Object value = field == null ? null : feature.get(field);
		if (value == null) {
			return false;
		}
		int c = f.group(3) != null ? value.toString().compareTo(f.group(3))
				: Double.compare(Double.parseDouble(value.toString()), Double.parseDouble(f.group(4)));
		String op = f.group(2);
		return op.contains("=") && !op.equals("!=") && c == 0 || op.startsWith("<") && c < 0 || op.startsWith(">") && c > 0
				|| (op.equals("<>") || op.equals("!=")) && c != 0;
	}

	private static JsonObject feature(Collection<String> fields, Map<String, Object> feature) {
		JsonObject json = new JsonObject();
		JsonArray names = new JsonArray(), values = new JsonArray();
		for (String name : fields) {
			names.add(name);
			values.add(feature.containsKey(name) ? feature.get(name).toString() : "");
		}
		json.addProperty("ID", Integer.parseInt(feature.get("SmID").toString()));
		json.add("fieldNames", names);
		json.add("fieldValues", values);
		json.add("geometry", feature.containsKey("geometry") ? (JsonObject) feature.get("geometry") : JsonNull.INSTANCE);
		return json;
	}

	// the data service; dataRoot is ".../services/<service>/data/"
	private JsonElement data(Matcher m, String method, String body, Map<String, String> q, String dataRoot) {
		List<String> dsNames = new ArrayList<String>(datasources.keySet());
		if (m.group(5) != null) {
			// data/feature/<datasource index>-<dataset index>-<feature index>
			int ds = Integer.parseInt(m.group(5)), k = Integer.parseInt(m.group(7));
			Map<String, Dataset> sets = ds < dsNames.size() ? datasources.get(dsNames.get(ds)) : null;
			List<Dataset> list = sets == null ? new ArrayList<Dataset>() : new ArrayList<Dataset>(sets.values());
			int si = Integer.parseInt(m.group(6));
			if (si >= list.size() || k >= list.get(si).features.size()) {
				return error(404, "Feature " + m.group(5) + "-" + m.group(6) + "-" + k + " does not exist");
			}
			return feature(list.get(si).fields.keySet(), list.get(si).features.get(k));
		}
		Map<String, Dataset> sets = datasources.get(m.group(2));
		if (sets == null) {
			return error(404, "Datasource " + m.group(2) + " does not exist");
		}
		String dsUrl = dataRoot + "datasources/" + m.group(2);
		String setName = m.group(3), rest = m.group(4) == null ? "" : m.group(4);
		if (setName == null && !rest.equals("/datasets")) {
			return error(404, "No resource " + rest + " in datasource " + m.group(2));
		}
		if (setName == null) {
			// datasets.json: create {"datasetType","datasetName"} or copy {"srcDatasourceName","srcDatasetName","destDatasetName"}
			JsonObject req = JsonParser.parseString(body).getAsJsonObject();
			String dest = req.has("datasetName") ? req.get("datasetName").getAsString() : req.get("destDatasetName").getAsString();
			if (sets.containsKey(dest)) {
				return error(400, "Dataset " + dest + " already exists");
			}
			Dataset created;
			if (req.has("srcDatasetName")) {
				Map<String, Dataset> src = datasources.get(req.get("srcDatasourceName").getAsString());
				Dataset from = src == null ? null : src.get(req.get("srcDatasetName").getAsString());
				if (from == null) {
					return error(404, "Source dataset " + req.get("srcDatasetName").getAsString() + " does not exist");
				}
				created = new Dataset(from.type);
				created.fields.putAll(from.fields);
				for (Map<String, Object> f : from.features) {
					created.features.add(new HashMap<String, Object>(f));
				}
				created.nextID = from.nextID;
			} else if (req.get("datasetType").getAsString().matches("TABULAR|POINT|LINE|REGION|TEXT|CAD|POINT3D|LINE3D|REGION3D")) {
				created = new Dataset(req.get("datasetType").getAsString());
			} else {
				return error(400, "Unknown datasetType " + req.get("datasetType").getAsString());
			}
			sets.put(dest, created);
			JsonObject ok = succeed();
			ok.addProperty("newResourceLocation", dsUrl + "/datasets/" + dest);
			return ok;
		}
		Dataset set = sets.get(setName);
		if (set == null) {
			return error(404, "Dataset " + setName + " does not exist");
		}
		String setUrl = dsUrl + "/datasets/" + setName;
		if (rest.isEmpty()) {
			if (method.equals("DELETE")) {
				sets.remove(setName);
				return succeed();
			}
			if (method.equals("PUT")) {
				JsonObject req = JsonParser.parseString(body).getAsJsonObject();
				set.description = req.get("description").getAsString();
				set.prjType = req.getAsJsonObject("prjCoordSys").get("type").getAsString();
				return succeed();
			}
			JsonObject info = new JsonObject();
			info.addProperty("name", setName);
			info.addProperty("type", set.type);
			info.addProperty("description", set.description);
			info.addProperty("dataSourceName", m.group(2));
			JsonObject prj = new JsonObject();
			prj.addProperty("type", set.prjType);
			info.add("prjCoordSys", prj);
			JsonObject result = new JsonObject();
			result.add("datasetInfo", info);
			return result;
		}
		if (rest.equals("/fields")) {
			JsonArray uris = new JsonArray();
			for (String name : set.fields.keySet()) {
				uris.add(setUrl + "/fields/" + name);
			}
			JsonObject result = new JsonObject();
			result.add("childUriList", uris);
			return result;
		}
		if (rest.startsWith("/fields/") && set.fields.containsKey(rest.substring(8))) {
			String name = rest.substring(8);
			JsonObject info = new JsonObject();
			info.addProperty("name", name);
			info.addProperty("caption", name);
			info.addProperty("type", set.fields.get(name));
			info.addProperty("defaultValue", "");
			info.addProperty("maxLength", set.fields.get(name).equals("TEXT") ? 255 : 4);
			info.addProperty("isRequired", name.equals("SmID"));
			info.addProperty("isZeroLengthAllowed", true);
			info.addProperty("isSystemField", name.startsWith("Sm"));
			JsonObject result = new JsonObject();
			result.add("fieldInfo", info);
			return result;
		}
		if (rest.startsWith("/features/")) {
			Map<String, Object> f = set.byID(Integer.parseInt(rest.substring(10)));
			return f == null ? error(404, "Feature " + rest.substring(10) + " does not exist") : feature(set.fields.keySet(), f);
		}
		if (!rest.equals("/features")) {
			return error(404, "No resource " + rest + " in dataset " + setName);
		}
		if (method.equals("POST")) {
			JsonArray ids = new JsonArray();
			for (JsonElement f : JsonParser.parseString(body).getAsJsonArray()) {
				ids.add(add(set, f.getAsJsonObject()));
			}
			if ("true".equals(q.get("returnContent"))) {
				return ids;
			}
			JsonObject ok = succeed();
			ok.addProperty("newResourceLocation", setUrl + "/features.json?ids=" + ids.toString().replaceAll("[\\[\\]]", ""));
			return ok;
		}
		if (method.equals("DELETE")) {
			for (JsonElement id : JsonParser.parseString(body).getAsJsonArray()) {
				set.features.remove(set.byID(id.getAsInt()));
			}
			return succeed();
		}
		if (method.equals("PUT")) {
			for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
				Map<String, Object> f = set.byID(e.getAsJsonObject().get("ID").getAsInt());
				if (f == null) {
					return error(404, "Feature " + e.getAsJsonObject().get("ID") + " does not exist");
				}
				set.put(f, e.getAsJsonObject());
			}
			return succeed();
		}
		// GET: a range (fromIndex..toIndex, -1 = to the end) or the listed ids
		int ds = dsNames.indexOf(m.group(2)), si = new ArrayList<String>(sets.keySet()).indexOf(setName);
		int from = Integer.parseInt(q.getOrDefault("fromIndex", "0"));
		int to = Integer.parseInt(q.getOrDefault("toIndex", "-1"));
		to = to < 0 ? set.features.size() - 1 : Math.min(to, set.features.size() - 1);
		String ids = q.containsKey("ids") ? "," + q.get("ids") + "," : null;
		JsonArray children = new JsonArray(), uris = new JsonArray();
		for (int k = from; k <= to; k++) {
			String id = set.features.get(k).get("SmID").toString();
			if (ids == null || ids.contains("," + id + ",")) {
				children.add(dataRoot + "feature/" + ds + "-" + si + "-" + k);
				uris.add(setUrl + "/features/" + id);
			}
		}
		JsonObject result = new JsonObject();
		result.addProperty("featureCount", set.features.size());
		result.add("childUriList", children);
		result.add("featureUriList", uris);
		return result;
	}
}
