/*
 * Robolectric tests of QueryService, DataDownloadService and DataUploadService against a
 * GisDataServer that each test builds and closes after. Events implements ResponseCallback and
 * appends one string per callback in arrival order; await pumps the main looper until the wanted
 * count is reached, so assertions index into one growing list. Helpers build a city query on the
 * Cities@World layer, a dataset URL under the data-world service, and an empty in-memory local
 * datasource. downloadCities fetches Cities into a local datasource first, so the upload tests
 * start from the server's data.
 */
package com.torrerio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.QueryParameter;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;
import com.torrerio.servers.GisDataServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * JUnit makes one test-class instance per test method, so each test gets its own server and
	 * one test's edits do not reach another.
	 */
	private final GisDataServer server;
	private final Events events = new Events();

	public ServicesTest() throws Exception {
		server = new GisDataServer();
	}

	/**
	 * Closing after each test releases the server the constructor created.
	 */
	@After
	public void stop() {
		server.close();
	}

	/** records the callbacks in order, e.g. "success", "features:Beijing,Shanghai", "failed:..." */
	static class Events implements ResponseCallback {
		final List<String> list = new ArrayList<String>();
		/**
		 * Last FeatureSet received, kept so tests can read fields and geometry after the callback;
		 * it is null when the last query found nothing.
		 */
		FeatureSet featureSet;

		public void requestSuccess() {
			list.add("success");
		}

		public void requestFailed(String errorMsg) {
			list.add("failed:" + errorMsg);
		}

		public void receiveResponse(FeatureSet fs) {
			featureSet = fs;
			StringBuilder names = new StringBuilder();
			if (fs != null) {
				// Walks the set to collect NAME values, then moveFirst puts the cursor back so the
				// test reads the set from its first record.
				for (fs.moveFirst(); !fs.isEOF(); fs.moveNext()) {
					names.append(names.length() == 0 ? "" : ",").append(fs.getString("NAME"));
				}
				fs.moveFirst();
			}
			// A null set records features:null, which differs from a set with no records, whose
			// empty name list records features: alone.
			list.add("features:" + (fs == null ? null : names));
		}

		public void dataServiceFinished(String msg) {
			list.add("finished:" + msg);
		}

		public void addFeatureSuccess(int smID) {
			list.add("added:" + smID);
		}

		// runs the main looper until n callbacks arrived (at most 10 s) and returns them
		List<String> await(int n) throws InterruptedException {
			// 400 rounds of 25 ms cap the wait near 10 seconds; idling each round lets callbacks
			// queued on the main looper run.
			for (int i = 0; i < 400 && list.size() < n; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(25);
			}
			// A last idle runs callbacks still queued after the count was met, so any extra ones
			// also appear in the list.
			shadowOf(Looper.getMainLooper()).idle();
			return list;
		}
	}

	/**
	 * Builds a query on layer Cities@World of map World in service map-world/rest, asking for
	 * attributes and geometry; with an empty filter the tests below get all matching cities.
	 */
	private ServiceQueryParameter cities(String filter) {
		ServiceQueryParameter param = new ServiceQueryParameter();
		param.setQueryServiceName("map-world/rest");
		param.setQueryMapName("World");
		param.setQueryLayerName("Cities@World");
		param.setAttributeFilter(filter);
		param.setQueryOption(QueryOption.ATTRIBUTEANDGEOMETRY);
		return param;
	}

	/**
	 * Full REST URL of a dataset in datasource World of the data-world service on this server.
	 */
	private String dataset(String name) {
		return server.url() + "/services/data-world/rest/data/datasources/World/datasets/" + name;
	}

	/**
	 * A new in-memory datasource, alias Local, in its own new Workspace, so a test starts with no
	 * local datasets.
	 */
	private static Datasource datasource() {
		DatasourceConnectionInfo info = new DatasourceConnectionInfo();
		info.setAlias("Local");
		info.setServer(":memory:");
		return new Workspace().getDatasources().create(info);
	}

	@Test
	public void queryServiceFindsFeaturesByAttributeFilter() throws Exception {
		QueryService service = new QueryService(server.url());
		service.setResponseCallback(events);
		service.query(cities("POP > 1000"), QueryMode.SqlQuery);
		// Success is recorded before the features, so await(2) waits for both.
		assertEquals("[success, features:Beijing,Shanghai]", events.await(2).toString());
		FeatureSet fs = events.featureSet;
		fs.moveFirst();
		assertEquals(2154.0, fs.getDouble("POP"), 0);
		assertEquals(1, fs.getID());
		assertEquals(116.4, ((GeoPoint) fs.getGeometry()).getX(), 0);
		// cleared from its last record, the set is empty: EOF, and moveLast finds no record
		fs.moveLast();
		fs.deleteAll();
		assertTrue(fs.isEOF());
		assertFalse(fs.moveLast());
		assertTrue(fs.isBOF() && fs.isEOF());
	}

	@Test
	public void queryModesPagingAndErrors() throws Exception {
		QueryService service = new QueryService(server.url());
		service.setResponseCallback(events);
		ServiceQueryParameter bounds = cities("");
		// Bounds x 110 to 125, y 30 to 45 take in Beijing at 116.4, 39.9 but not Lhasa, which is
		// found near 91, 29.6 below.
		bounds.setQueryBounds(new Rectangle2D(110, 30, 125, 45));
		service.query(bounds, QueryMode.BoundsQuery);
		// Each answered query adds two events, success then features, so the features of the
		// second query sit at index 3, the third at 5.
		assertEquals("features:Beijing,Shanghai", events.await(2).get(1));
		ServiceQueryParameter near = cities("");
		near.setQueryGeomety(new GeoPoint(91, 29.6));
		near.setQueryDistance(1);
		service.query(near, QueryMode.DistanceQuery);
		assertEquals("features:Lhasa", events.await(4).get(3));
		// attributes only, second page of one record: no geometry is read
		ServiceQueryParameter page = cities("");
		page.setQueryOption(QueryOption.ATTRIBUTE);
		// Record start 1 with count 1 skips Beijing, the first record, and returns Shanghai alone.
		page.setQueryRecordStart(1);
		page.setExpectRecordCount(1);
		service.query(page, QueryMode.SqlQuery);
		assertEquals("features:Shanghai", events.await(6).get(5));
		assertNull(events.featureSet.getGeometry());
		// written to a local dataset, it becomes a row without geometry
		DatasetVector names = datasource().getDatasets().create(new DatasetVectorInfo("Names", DatasetType.POINT));
		assertTrue(events.featureSet.toRecordset(names.getRecordset(false, CursorType.DYNAMIC)));
		assertEquals("Shanghai", names.getRecordset(false, CursorType.STATIC).getString("NAME"));
		// no hit: a null FeatureSet
		service.query(cities("POP > 9000"), QueryMode.SqlQuery);
		assertEquals("features:null", events.await(8).get(7));
		// error JSON: its errorMsg is reported
		ServiceQueryParameter unknown = cities("");
		unknown.setQueryLayerName("Towns@World");
		// A failed query adds a single event, so the two errors land at indexes 8 and 9.
		service.query(unknown, QueryMode.SqlQuery);
		assertEquals("failed:Layer Towns@World does not exist", events.await(9).get(8));
		service.query(cities("POP >"), QueryMode.SqlQuery);
		assertEquals("failed:Invalid attributeFilter: POP >", events.await(10).get(9));
	}

	@Test
	public void nearestInRegionFieldsAndOrder() throws Exception {
		QueryService service = new QueryService(server.url());
		service.setResponseCallback(events);
		// both Beijing and Shanghai lie within 10 degrees; Beijing is the nearer
		ServiceQueryParameter nearest = cities("");
		nearest.setQueryGeomety(new GeoPoint(117, 36));
		nearest.setQueryDistance(10);
		service.query(nearest, QueryMode.FindNearest);
		assertEquals("features:Beijing", events.await(2).get(1));
		// a triangle whose bounds hold all three cities holds Lhasa only
		ServiceQueryParameter region = cities("");
		GeoRegion triangle = new GeoRegion();
		// The triangle runs from (125, 25) to (85, 45); at x 116.4 that edge is at y 25 + 8.6 ×
		// 0.5 = 29.3, below Beijing's 39.9, while at x 91 it is at 42, above Lhasa's 29.6.
		triangle.fromJson("{\"type\":\"REGION\",\"parts\":[3],\"points\":[{\"x\":85,\"y\":25},{\"x\":125,\"y\":25},{\"x\":85,\"y\":45}]}");
		region.setQueryGeomety(triangle);
		service.query(region, QueryMode.SpatialQuery);
		assertEquals("features:Lhasa", events.await(4).get(3));
		ServiceQueryParameter sorted = cities("");
		// Asking for NAME and POP only gives a set with two fields; POP DESC orders by population,
		// largest first.
		sorted.setResultFields(new String[] { "NAME", "POP" });
		sorted.setOrderBy(new String[] { "POP DESC" });
		service.query(sorted, QueryMode.SqlQuery);
		assertEquals("features:Shanghai,Beijing,Lhasa", events.await(6).get(5));
		assertEquals(2, events.featureSet.getFieldInfos().getCount());
		// AREA is refused by the server, and being a failure it adds one event, hence index 6.
		sorted.setOrderBy(new String[] { "AREA" });
		service.query(sorted, QueryMode.SqlQuery);
		assertEquals("failed:Invalid orderBy: AREA", events.await(7).get(6));
	}

	// a new local datasource holding the server's Cities, downloaded with its attribute table
	private Datasource downloadCities() throws Exception {
		Datasource datasource = datasource();
		DataDownloadService download = new DataDownloadService(server.url());
		download.setResponseCallback(events);
		download.downloadDataset(dataset("Cities"), datasource);
		// Download reports one finished event and no separate success, so it is the whole list at
		// this point.
		assertEquals("[finished:Download Dataset successfully.]", events.await(1).toString());
		return datasource;
	}

	@Test
	public void addRecordsetReportsEveryFailedRecord() throws Exception {
		Datasource datasource = downloadCities();
		DataUploadService upload = new DataUploadService(server.url());
		upload.setResponseCallback(events);
		// Towns does not exist on the server; each of the three Cities records fails on its own,
		// and success comes after all of them.
		upload.addRecordset(dataset("Towns"), ((DatasetVector) datasource.getDatasets().get("Cities")).getRecordset(false, CursorType.STATIC));
		String failed = "failed:Dataset Towns does not exist";
		assertEquals(List.of("finished:Download Dataset successfully.", failed, failed, failed, "success"), events.await(5));
	}

	@Test
	public void datasetDownloadedThenLocalEditsCommitted() throws Exception {
		Datasource datasource = downloadCities();
		DatasetVector cities = (DatasetVector) datasource.getDatasets().get("Cities");
		DatasetVector table = (DatasetVector) datasource.getDatasets().get("Cities_Table");
		Recordset rs = cities.getRecordset(false, CursorType.DYNAMIC);
		assertEquals(3, rs.getRecordCount());
		assertEquals("Beijing", rs.getString("NAME"));
		// SmUserID holds the server's feature id, Beijing being 1, and byID(1) later shows the POP
		// edited here.
		assertEquals(1, rs.getInt32("SmUserID"));
		assertEquals(39.9, ((GeoPoint) rs.getGeometry()).getY(), 0);
		assertTrue(server.datasources.get("World").containsKey("Cities_Table"));

		// local edits: Beijing's POP changed, Lhasa deleted, Xi'an added; the table marks changed
		// (SmInnerFeatureID 0) and deleted (-1) rows, with a stale mark for a row gone locally first
		rs.edit();
		rs.setFieldValue("POP", 2200.0);
		rs.update();
		rs.moveLast();
		rs.delete();
		Map<String, Object> xian = new HashMap<String, Object>();
		xian.put("NAME", "Xian");
		xian.put("POP", 1295.0);
		rs.addNew(new GeoPoint(108.9, 34.3), xian);
		rs.update();
		Recordset marks = table.getRecordset(false, CursorType.DYNAMIC);
		// Each pair is SmUserID and SmInnerFeatureID: 9 is the stale mark, 1 marks Beijing
		// changed, 3 marks Lhasa deleted.
		for (int[] mark : new int[][] { { 9, 0 }, { 1, 0 }, { 3, -1 } }) {
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("SmUserID", mark[0]);
			values.put("SmInnerFeatureID", mark[1]);
			marks.addNew(null, values);
			marks.update();
		}
		DataUploadService upload = new DataUploadService(server.url());
		upload.setResponseCallback(events);
		upload.commitDataset(dataset("Cities"), cities);
		assertEquals("finished:Commit Dataset successfully.", events.await(2).get(1));

		GisDataServer.Dataset remote = server.datasources.get("World").get("Cities");
		// Three remote features after the commit: Beijing updated, Shanghai kept, Lhasa removed,
		// Xian added as id 4.
		assertEquals(3, remote.features.size());
		assertEquals("2200.0", remote.byID(1).get("POP"));
		assertNull(remote.byID(3));
		assertEquals("Xian", remote.byID(4).get("NAME"));
		QueryParameter xianRow = new QueryParameter();
		xianRow.setAttributeFilter("NAME = 'Xian'");
		// The local Xian record receives the server's new id 4 in SmUserID.
		assertEquals(4, cities.query(xianRow).getInt32("SmUserID"));
		// the marks now carry their ids in the remote table; the deleted mark is gone
		assertEquals(2, server.datasources.get("World").get("Cities_Table").features.size());
		assertEquals(2, table.getRecordset(false, CursorType.STATIC).getRecordCount());
	}

	@Test
	public void commitReportsAnUpdateTheServerRefuses() throws Exception {
		Datasource datasource = downloadCities();
		DataUploadService upload = new DataUploadService(server.url());
		upload.setResponseCallback(events);
		// another client removes Shanghai from the server, while it is changed locally
		upload.deleteFeature(dataset("Cities"), new int[] { 2 });
		assertEquals("success", events.await(2).get(1));
		DatasetVector cities = (DatasetVector) datasource.getDatasets().get("Cities");
		Recordset rs = cities.getRecordset(false, CursorType.DYNAMIC);
		// moveNext from Beijing puts the cursor on Shanghai, id 2, which was deleted on the server
		// above.
		rs.moveNext();
		rs.edit();
		rs.setFieldValue("POP", 2500.0);
		rs.update();
		Map<String, Object> mark = new HashMap<String, Object>();
		mark.put("SmUserID", 2);
		mark.put("SmInnerFeatureID", 0);
		Recordset marks = ((DatasetVector) datasource.getDatasets().get("Cities_Table")).getRecordset(false, CursorType.DYNAMIC);
		marks.addNew(null, mark);
		marks.update();
		// The refused update comes back as a failed event with the server's message for feature 2.
		upload.commitDataset(dataset("Cities"), cities);
		assertEquals("failed:Feature 2 does not exist", events.await(3).get(2));
	}

	@Test
	public void featuresDownloadedAddedAndRefused() throws Exception {
		DataDownloadService download = new DataDownloadService(server.url());
		download.setResponseCallback(events);
		// Start 1 with count 2 skips Beijing and returns the next two cities.
		download.download("data-world/rest", "World", "Cities", 1, 2);
		assertEquals("[success, features:Shanghai,Lhasa]", events.await(2).toString());
		// NAME sits at field index 2, so two fields come before it in the downloaded set.
		assertEquals(2, events.featureSet.getFieldInfos().indexOf("NAME"));

		DataUploadService upload = new DataUploadService(server.url());
		upload.setResponseCallback(events);
		upload.addFeature("data-world/rest", "World", "Cities",
				new Feature(new String[] { "NAME", "POP" }, new String[] { "Xian", "1295.0" }, new GeoPoint(108.9, 34.3)));
		// Adding reports success then the new id; 4 follows the three cities the server starts
		// with.
		assertEquals("[success, added:4]", events.await(4).subList(2, 4).toString());
		// The server stores the geometry as JSON with a points array, and its x keeps 108.9.
		JsonObject point = (JsonObject) server.datasources.get("World").get("Cities").byID(4).get("geometry");
		assertEquals(108.9, point.getAsJsonArray("points").get(0).getAsJsonObject().get("x").getAsDouble(), 0);

		// a dataset the server does not hold: its error JSON, a 404 before any local change
		upload.deleteFeature(dataset("Towns"), new int[] { 1 });
		assertEquals("failed:Dataset Towns does not exist", events.await(5).get(4));
		Datasource datasource = datasource();
		download.downloadDataset(dataset("Towns"), datasource);
		// The download of a missing dataset reports Not Found with the URL, and leaves the local
		// datasource empty.
		assertEquals("failed:Not Found: " + dataset("Towns"), events.await(6).get(5));
		assertEquals(0, datasource.getDatasets().getCount());

		// quotes and backslashes in a value arrive as written
		upload.addFeature("data-world/rest", "World", "Cities",
				new Feature(new String[] { "NAME" }, new String[] { "\"Old\" Town \\ West" }, new GeoPoint(108, 34)));
		// Ids keep rising: the second added feature gets 5.
		assertEquals("[success, added:5]", events.await(8).subList(6, 8).toString());
		assertEquals("\"Old\" Town \\ West", server.datasources.get("World").get("Cities").byID(5).get("NAME"));
	}
}
