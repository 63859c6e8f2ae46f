package com.torrerio.servers;

import static com.torrerio.servers.OnlineServer.LINES;
import static com.torrerio.servers.OnlineServer.PLACES;
import static com.torrerio.servers.OnlineServer.meters;
import static com.torrerio.servers.OnlineServer.point;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transit planning of the online transfer service (part of the OnlineServer replacement): walks to
 * the stop nearest the start, rides one line or two with one change, walks from the stop nearest the
 * end; plans with fewer changes come first. Positions are in the requested coordinate type.
 */
final class Transit {

	static String solutions(Map<String, String> q) throws JSONException {
		int to = Integer.parseInt(q.get("to"));
		double[] from = xy(new JSONObject(q.get("startPosition"))), dest = xy(new JSONObject(q.get("endPosition")));
		int first = nearest(from, to), last = nearest(dest, to);
		List<JSONObject> plans = new ArrayList<>();
		for (Object[] a : LINES) {
			if (rides(a, first, last)) {
				plans.add(plan(q, to, from, dest, first, last, List.of(ride(a, first, last, to))));
			}
		}
		for (Object[] a : LINES) {
			for (Object[] b : LINES) {
				for (int change : (int[]) a[1]) {
					if (a != b && change != first && change != last && rides(a, first, change) && rides(b, change, last)) {
						plans.add(plan(q, to, from, dest, first, last, List.of(ride(a, first, change, to), ride(b, change, last, to))));
					}
				}
			}
		}
		JSONArray items = new JSONArray();
		for (int i = 0; i < Math.min(plans.size(), Integer.parseInt(q.get("resultCount"))); i++) {
			items.put(plans.get(i));
		}
		return new JSONObject().put("count", items.length()).put("solutionItems", items).toString();
	}

	private static double[] xy(JSONObject p) throws JSONException {
		return new double[]{p.getDouble("x"), p.getDouble("y")};
	}

	private static double[] stop(int place, int to) {
		return Coords.fromWgs(to, OnlineServer.xy(PLACES[place]));
	}

	private static double dist(double[] a, double[] b, int to) {
		return meters(Coords.toWgs(to, a), Coords.toWgs(to, b));
	}

	private static int nearest(double[] p, int to) {
		int best = 0;
		for (int i = 1; i < PLACES.length; i++) {
			best = dist(p, stop(i, to), to) < dist(p, stop(best, to), to) ? i : best;
		}
		return best;
	}

	private static int index(Object[] line, int place) {
		int[] stops = (int[]) line[1];
		for (int i = 0; i < stops.length; i++) {
			if (stops[i] == place) {
				return i;
			}
		}
		return -1;
	}

	private static boolean rides(Object[] line, int on, int off) {
		return index(line, on) >= 0 && index(line, off) >= 0 && on != off;
	}

	private static JSONObject ride(Object[] line, int on, int off, int to) throws JSONException {
		int[] stops = (int[]) line[1];
		int up = index(line, on), down = index(line, off), step = up < down ? 1 : -1;
		double length = 0;
		for (int i = up; i != down; i += step) {
			length += dist(stop(stops[i], to), stop(stops[i + step], to), to);
		}
		int head = step > 0 ? stops[stops.length - 1] : stops[0];
		// lineType, lineTime and walkDistance have the same fixed values for every line, whereas
		// the transfer service reports each line's own values.
		return new JSONObject().put("lineName", line[0]).put("lineType", "BUS").put("lineTime", "05:30-23:00")
				.put("direct", PLACES[stops[up]][0] + "-" + PLACES[head][0]).put("distance", Math.round(length))
				.put("startStopIndex", up).put("startStopName", PLACES[on][0]).put("upPosition", point(stop(on, to)))
				.put("endStopIndex", down).put("endStopName", PLACES[off][0]).put("downPosition", point(stop(off, to)))
				.put("passStopCount", Math.abs(down - up)).put("walkDistance", 0);
	}

	private static JSONObject plan(Map<String, String> q, int to, double[] from, double[] dest, int first, int last, List<JSONObject> rides)
			throws JSONException {
		JSONArray lines = new JSONArray();
		for (JSONObject r : rides) {
			lines.put(new JSONObject().put("lineItems", new JSONArray().put(r)));
		}
		double[] on = stop(first, to), off = stop(last, to);
		JSONArray walks = new JSONArray().put(walk(1, from, on, to)).put(walk(2, off, dest, to));
		return new JSONObject().put("transferCount", rides.size() - 1).put("walkInfos", walks).put("linesItems", lines)
				.put("start", new JSONObject().put("name", q.getOrDefault("startName", "").isEmpty() ? PLACES[first][0] : q.get("startName"))
						.put("walkDistance", Math.round(dist(from, on, to))).put("position", point(on)))
				.put("end", new JSONObject().put("name", q.getOrDefault("endName", "").isEmpty() ? PLACES[last][0] : q.get("endName"))
						.put("walkDistance", Math.round(dist(off, dest, to))).put("position", point(off)));
	}

	private static JSONObject walk(int id, double[] a, double[] b, int to) throws JSONException {
		JSONObject line = new JSONObject().put("id", id).put("type", "LINE").put("parts", new JSONArray().put(2))
				.put("points", new JSONArray().put(point(a)).put(point(b)));
		return new JSONObject().put("distance", Math.round(dist(a, b, to))).put("line", line);
	}
}
