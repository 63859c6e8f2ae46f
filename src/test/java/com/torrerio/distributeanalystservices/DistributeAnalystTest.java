/*
 * Runs the distributed-analysis clients against a local AnalystServer under Robolectric. Each run
 * adds a Result listener, logs in with host, port, user and password, then calls execute. Results
 * come back through the main looper, so await and the polling loops idle it until every listener
 * has a value or time runs out. The tests cover success for each analysis type, each failure
 * message, a second server, and data-flow streaming.
 */
package com.torrerio.distributeanalystservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torrerio.data.GeoPoint;
import com.torrerio.data.Geometry;
import com.torrerio.data.Rectangle2D;
import com.torrerio.servers.AnalystServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistributeAnalystTest {
	/**
	 * JUnit builds a new instance for each test, so every test gets its own server, which stop
	 * closes.
	 */
	private final AnalystServer server;

	public DistributeAnalystTest() throws Exception {
		server = new AnalystServer();
	}

	@After
	public void stop() throws Exception {
		server.close();
	}

	/** "true:[paths]" or "failed:message", whichever callback came */
	static class Result implements DistributeAnalystListener {
		/**
		 * Null until a callback arrives; a later callback overwrites an earlier one.
		 */
		String value;

		public void onPostExecute(boolean bSuccess, ArrayList<String> paths) {
			// ArrayList.toString supplies the brackets, so a success reads true:[url].
			value = bSuccess + ":" + paths;
		}

		public void onExecuteFailed(String errorMsg) {
			value = "failed:" + errorMsg;
		}
	}

	// runs the main looper until every result arrived (at most 20 s)
	private static void await(List<Result> results) throws InterruptedException {
		// 800 rounds with a 25 ms sleep give the 20 s cap. On timeout the method returns silently
		// and leaves null values for the caller's assertions.
		for (int i = 0; i < 800; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean all = true;
			for (Result r : results) {
				// all stays true only if every listener has a value.
				all &= r.value != null;
			}
			if (all) {
				return;
			}
			Thread.sleep(25);
		}
	}

	/**
	 * Attaches a fresh listener, logs in with the given password, executes and waits. It returns
	 * what the listener recorded, or null on timeout.
	 */
	private String run(DistributeAnalyst analyst, String password) throws InterruptedException {
		Result result = new Result();
		analyst.addListener(result);
		analyst.login(server.host(), server.port(), AnalystServer.USER, password);
		analyst.execute();
		List<Result> one = new ArrayList<Result>();
		one.add(result);
		await(one);
		return result.value;
	}

	@Test
	public void eachAnalysisRunsToItsResultMap() throws Exception {
		// Left, bottom, right and top of the area used by the buffer and heat-map jobs.
		Rectangle2D bounds = new Rectangle2D(116.3, 39.85, 116.4, 39.95);
		BufferAnalystOnline buffer = new BufferAnalystOnline();
		buffer.setDatasetSource("taxi_points");
		buffer.setBounds(bounds);
		DensityAnalystOnline density = new DensityAnalystOnline();
		density.setDatasetSource("taxi_points");
		AggregatePointsOnline aggregate = new AggregatePointsOnline();
		aggregate.setDatasetSource("taxi_points");
		SummaryRegionOnline summaryRegion = new SummaryRegionOnline();
		summaryRegion.setDatasetSource("taxi_points");
		summaryRegion.setSummaryType("SUMMARYREGION");
		summaryRegion.setRegionDataset("districts");
		summaryRegion.setStandardFields("fare", "SUM");
		SummaryAttributesOnline summaryAttributes = new SummaryAttributesOnline();
		summaryAttributes.setDatasetSource("taxi_points");
		VectorClipAnalystOnline clip = new VectorClipAnalystOnline();
		clip.setDatasetSource("taxi_points");
		clip.setAnalystMode("clip");
		clip.setClipType(VectorClipAnalystOnline.ClipType.DATASET_VECTOR_CLIP);
		clip.setDataset("districts");
		QueryOnline query = new QueryOnline();
		query.setDatasetSource("taxi_points");
		query.setQueryMode("SpatialQuery");
		query.setQueryType(QueryOnline.QueryType.DATASET_QUERY);
		query.setDataset("districts");
		OverlayAnalystOnline overlay = new OverlayAnalystOnline();
		overlay.setDatasetSource("taxi_points");
		overlay.setDatasetOverlay("districts");
		TopologyValidatorOnline topology = new TopologyValidatorOnline();
		topology.setDatasetSource("taxi_points");
		topology.setRule(TopologyValidatorOnline.RuleType.REGIONNOOVERLAP);
		GridIndexOnline gridIndex = new GridIndexOnline();
		gridIndex.setDatasetSource("taxi_points");
		gridIndex.setOutputHDFSAddress("hdfs://127.0.0.1:9000/index");
		gridIndex.setConfigMode(GridIndexOnline.IndexConfigMode.PARAM_CONFIG);
		gridIndex.setCols(2);
		gridIndex.setRows(2);
		FeatureJoinOnline featureJoin = new FeatureJoinOnline();
		featureJoin.setDatasetSource("taxi_points");
		featureJoin.setDatasetFeatureJoin("districts");
		featureJoin.setJoinOperation("JOINONETOONE");
		featureJoin.setJoinFields("name");
		featureJoin.setSpatialFeatureJoin(true, "WITHIN", "METER");
		ReconstructtracksOnline tracks = new ReconstructtracksOnline();
		tracks.setDatasetSource("taxi_points");
		tracks.setSpecField("time");
		tracks.setTrackFields(new String[] { "taxiId" });
		HeatMapOnline heatMap = new HeatMapOnline();
		heatMap.setDatasetSource("taxi_points");
		heatMap.setBounds(bounds);

		// analysts and maps are parallel arrays: analysts[i] must end on map maps[i]. For example,
		// the buffer job lands on buffers_taxi_points and the heat map on buildCache_taxi_points.
		DistributeAnalyst[] analysts = { buffer, density, aggregate, summaryRegion, summaryAttributes, clip, query, overlay,
				topology, gridIndex, featureJoin, tracks, heatMap };
		String[] maps = { "buffers", "density", "aggregatepoints", "summaryregion", "summaryattributes", "vectorclip", "query",
				"overlay", "topologyvalidator", "grid", "featurejoin", "reconstructtracks", "buildCache" };
		List<Result> results = new ArrayList<Result>();
		// Every job is started before any waiting, so all of them are in flight against the one
		// server together.
		for (DistributeAnalyst analyst : analysts) {
			Result result = new Result();
			results.add(result);
			analyst.addListener(result);
			analyst.login(server.host(), server.port(), AnalystServer.USER, AnalystServer.PASSWORD);
			analyst.execute();
		}
		await(results);
		for (int i = 0; i < analysts.length; i++) {
			String value = results.get(i).value;
			// Compares the text up to and including "result_" with the service root on this
			// server's port. The part after it is not checked, except for its /rest/ tail below.
			assertEquals(maps[i], "true:[http://127.0.0.1:" + server.port() + "/iserver/services/distributedanalyst_result_",
					value.substring(0, value.indexOf("result_") + 7));
			// The tail from /rest/ must name the map and close the list.
			assertEquals(maps[i], "/rest/maps/" + maps[i] + "_taxi_points]", value.substring(value.indexOf("/rest/")));
		}
	}

	@Test
	public void refusedLoginErrorJsonAndFailedJob() throws Exception {
		BufferAnalystOnline buffer = new BufferAnalystOnline();
		buffer.setDatasetSource("taxi_points");
		// A wrong password fails at login and reports the HTTP status.
		assertEquals("failed:HttpStatusCode is 401", run(buffer, "wrong"));
		BufferAnalystOnline unknown = new BufferAnalystOnline();
		unknown.setDatasetSource("nope");
		// A server-side error is passed on as the raw JSON body.
		assertEquals("failed:{\"code\":400,\"errorMsg\":\"Dataset 'nope' does not exist\"}", run(unknown, AnalystServer.PASSWORD));
		BufferAnalystOnline unset = new BufferAnalystOnline();
		// An unset dataset source is reported with the class name and the missing setting.
		assertEquals("failed:BufferAnalystOnline:DatasetSource don't set", run(unset, AnalystServer.PASSWORD));
		// the job starts, then finds no point in the bounds and fails
		DensityAnalystOnline empty = new DensityAnalystOnline();
		empty.setDatasetSource("taxi_points");
		empty.setBounds(new Rectangle2D(0, 0, 1, 1));
		assertEquals("failed:No feature of taxi_points lies within the bounds,Params maybe error", run(empty, AnalystServer.PASSWORD));
		// the job finishes, but its result is a data service without a map
		FeatureJoinOnline table = new FeatureJoinOnline();
		table.setDatasetSource("taxi_fares");
		table.setDatasetFeatureJoin("districts");
		table.setJoinOperation("JOINONETOONE");
		table.setJoinFields("name");
		table.setSpatialFeatureJoin(true, "WITHIN", "METER");
		assertEquals("failed:Execute success,but the server did not return a map service", run(table, AnalystServer.PASSWORD));
	}

	@Test
	public void loginToAnotherServerStartsItsOwnSession() throws Exception {
		BufferAnalystOnline buffer = new BufferAnalystOnline();
		buffer.setDatasetSource("taxi_points");
		// A first run against the main server shows this analyst's session works there.
		assertTrue(run(buffer, AnalystServer.PASSWORD).startsWith("true:[http://127.0.0.1:" + server.port() + "/"));
		AnalystServer other = new AnalystServer();
		try {
			Result result = new Result();
			buffer.addListener(result);
			// The same analyst logs into a second server. The result URL must carry the other
			// server's port, which proves a new session was used.
			buffer.login(other.host(), other.port(), AnalystServer.USER, AnalystServer.PASSWORD);
			buffer.execute();
			List<Result> one = new ArrayList<Result>();
			one.add(result);
			await(one);
			assertTrue(result.value, result.value.startsWith("true:[http://127.0.0.1:" + other.port() + "/"));
		} finally {
			// The second server is closed even when the assertion fails.
			other.close();
		}
	}

	@Test
	public void dataFlowDeliversGeometriesAndGeoJson() throws Exception {
		final List<String> received = new ArrayList<String>();
		DataFlowOnline flow = new DataFlowOnline();
		flow.setOnDataFlowListener(new DataFlowOnline.OnDataFlowListener() {
			public void onDataFlowReceive(Geometry geometry) {
				// A point is recorded with its coordinates. Any other geometry is recorded with
				// its class name and the parts array cut out of its JSON by the regex, for example
				// GeoLine [3].
				received.add(geometry instanceof GeoPoint ? "point " + ((GeoPoint) geometry).getX() + " " + ((GeoPoint) geometry).getY()
						: geometry.getClass().getSimpleName() + " " + geometry.toJson().replaceAll(".*\"parts\":(\\[[^]]*]).*", "$1"));
			}

			public void onDataFlowReceiveGeoJson(String geoJSON) {
				// Only whether the GeoJSON contains a MultiPoint is recorded.
				received.add("geojson " + geoJSON.contains("\"MultiPoint\""));
			}

			public void onDataFlowDidFailed(String message) {
				received.add("failed " + message);
			}
		});
		flow.login(server.host(), server.port(), AnalystServer.USER, AnalystServer.PASSWORD);
		// The data-flow address comes from the server and is set after login, before execute.
		flow.setAddress(server.dataFlowUrl());
		flow.execute();
		// Seven messages are expected: four points, a line, a region and one GeoJSON. Polling
		// stops once all have arrived, or after 400 rounds of 25 ms.
		for (int i = 0; i < 400 && received.size() < 7; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// The expected order is the order in which the listener received the messages.
		assertEquals("[point 116.3 39.9, point 116.35 39.9, point 116.4 39.9, point 116.4 39.95, GeoLine [3], GeoRegion [4], geojson true]",
				received.toString());
	}

	@Test
	public void dataFlowReportsARefusedLogin() throws Exception {
		final List<String> failures = new ArrayList<String>();
		DataFlowOnline flow = new DataFlowOnline();
		flow.setOnDataFlowListener(new DataFlowOnline.OnDataFlowListener() {
			public void onDataFlowReceive(Geometry geometry) {
			}

			public void onDataFlowReceiveGeoJson(String geoJSON) {
			}

			public void onDataFlowDidFailed(String message) {
				failures.add(message);
			}
		});
		// A wrong password must reach onDataFlowDidFailed with a fixed message, not the HTTP
		// status the analysis jobs report.
		flow.login(server.host(), server.port(), AnalystServer.USER, "wrong");
		flow.setAddress(server.dataFlowUrl());
		flow.execute();
		// Up to 200 rounds of 25 ms, stopping at the first failure.
		for (int i = 0; i < 200 && failures.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertEquals("[Login failed]", failures.toString());
	}
}
