/*
 * Runs the geocoding, POI, coordinate conversion, route and transit clients against the
 * OnlineServer test server. Each test sets a key, registers callbacks that push either a result
 * object or an error string into the shared Answers queue, fires an asynchronous request and takes
 * the answer with next(). OnlineServer.get() is called before each test. The last two tests check
 * that a missing key throws before any request is sent, and pin the parsers' handling of error
 * bodies and incomplete JSON.
 */
package com.torrerio.onlineservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.servers.OnlineServer;

import java.util.List;

import org.json.JSONException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.torrerio.servers.OnlineServerRunner;

/** Jobs 1-5 (geocoding, POI, coordinates, route, transit) against the OnlineServer replacement. */
@RunWith(OnlineServerRunner.class)
public class LocationServicesTest {
	/**
	 * Success and failure callbacks feed this one queue, so a test tells them apart by the type it
	 * gets back. A wrong type fails with ClassCastException where next() is assigned.
	 */
	private final Answers answers = new Answers();
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		OnlineServer.get();
	}

	/**
	 * Both success paths and the failure path add to answers. geocodeFailed adds the bare error
	 * string, which is how the wrong-key test reads 'Error:key is invalid'.
	 */
	private Geocoding geocoding(String key) {
		Geocoding g = new Geocoding();
		g.setKey(key);
		g.setGeocodingCallback(new Geocoding.GeocodingCallback() {
			public void geocodeSuccess(List<GeocodingData> data) { answers.add(data); }
			public void reverseGeocodeSuccess(GeocodingData data) { answers.add(data); }
			public void geocodeFailed(String error) { answers.add(error); }
		});
		return g;
	}

	@Test
	public void geocodingAndReverseGeocoding() throws Exception {
		Geocoding g = geocoding(OnlineServer.KEY);
		GeocodingParameter p = new GeocodingParameter();
		p.setLandmark("天安门");
		p.setCity("北京");
		p.setMaxResult(3);
		p.setCoordinateType(CoordinateType.GPS_LONGITUDE_LATITUDE);
		// A landmark lookup limited to 3 results, in GPS coordinates. The server answers with one
		// match at confidence 100, whose county is 东城区.
		g.geocoding(p);
		List<GeocodingData> found = answers.next();
		assertEquals(1, found.size());
		assertEquals(100, found.get(0).getConfidence());
		assertEquals("东城区", found.get(0).getAddress().getCounty());
		assertEquals(116.3975, found.get(0).getLocation().getX(), 1e-9);

		// The reverse lookup near 复兴门 must fill the county code, the city code and the street in
		// nested address objects.
		g.reverseGeocoding(new Point2D(116.3570, 39.9071));
		GeocodingData near = answers.next();
		assertEquals("复兴门", near.getName());
		assertEquals("110102", near.getAddress().getCountyCode());
		assertEquals("110000", near.getAddress().getCityCode());
		assertEquals("复兴门内大街", near.getAddress().getStreetNumber().getStreet());

		// a forward and a reverse request in flight together each get their own kind of answer
		g.geocoding(p);
		g.reverseGeocoding(new Point2D(116.3570, 39.9071));
		// The two answers can arrive in either order, so each is identified by type: the List is
		// the forward result and the single GeocodingData is the reverse one.
		Object first = answers.next(), second = answers.next();
		List<GeocodingData> list = (List<GeocodingData>) (first instanceof List ? first : second);
		GeocodingData single = (GeocodingData) (first instanceof List ? second : first);
		assertEquals(100, list.get(0).getConfidence());
		assertEquals("复兴门", single.getName());
	}

	@Test
	public void poiQuery() throws Exception {
		POIQuery query = new POIQuery(context);
		query.setPOIQueryCallback(new POIQuery.POIQueryCallback() {
			public void querySuccess(POIQueryResult result) { answers.add(result); }
			public void queryFailed(String info) { answers.add(info); }
		});
		POIQueryParameter p = new POIQueryParameter();
		p.setKey(OnlineServer.KEY);
		p.setKeywords("门");
		p.setCity("北京市");
		// getPOIInfoCount is the total over all pages (2), while getPOIInfos holds only the
		// requested page. With page size 1 and page 2, that is one entry.
		p.setPageSize(1);
		p.setPageNumber(2);
		p.setCoordinateType(CoordinateType.GPS_LONGITUDE_LATITUDE);
		query.query(p);
		POIQueryResult result = answers.next();
		assertEquals(2, result.getPOIInfoCount());
		assertEquals(1, result.getPOIInfos().length);
		assertEquals("复兴门", result.getPOIInfos()[0].getName());
		assertEquals(39.9070, result.getPOIInfos()[0].getLocation().getY(), 1e-9);

		p.setKeywords("复兴 门"); // plain text with a space is sent encoded and answered
		query.query(p);
		// A failure would put a String on the queue and the typed next() would throw, so a count
		// of 0 shows the spaced keyword got a real, empty answer.
		assertEquals(0, answers.<POIQueryResult>next().getPOIInfoCount());
	}

	@Test
	public void coordinateConvert() throws Exception {
		CoordinateConvert convert = new CoordinateConvert(context);
		convert.setConvertCallback(new CoordinateConvert.ConvertCallback() {
			public void convertSuccesss(Point2Ds points) { answers.add(points); }
			public void convertFailed(String error) { answers.add(error); }
		});
		CoordinateConvertParameter p = new CoordinateConvertParameter();
		Point2Ds points = new Point2Ds();
		points.add(new Point2D(116.3975, 39.9087));
		points.add(new Point2D(0, 0));
		p.setPoint2Ds(points);
		p.setKey(OnlineServer.KEY);
		p.setSrcCoordinateType(CoordinateType.GPS_LONGITUDE_LATITUDE);
		p.setDestCoordinateType(CoordinateType.NAVINFO_AMAP_LONGITUDE_LATITUDE);
		// Points come back in input order. The 5e-4 tolerance is about 55 m of latitude.
		convert.convert(p);
		Point2Ds shifted = answers.next();
		assertEquals(2, shifted.getCount());
		assertEquals(116.4037, shifted.getItem(0).getX(), 5e-4); // the national offset: about 530 m east, 150 m north
		assertEquals(39.9101, shifted.getItem(0).getY(), 5e-4);
		assertEquals(0, shifted.getItem(1).getX(), 0); // outside China nothing moves
		convert.convert(p); // a second conversion holds only its own points
		assertEquals(2, answers.<Point2Ds>next().getCount());
	}

	@Test
	public void routeAnalyst() throws Exception {
		NavigationOnline navigation = new NavigationOnline();
		navigation.setKey(OnlineServer.KEY);
		navigation.setNavigationOnlineCallback(new NavigationOnline.NavigationOnlineCallback() {
			public void calculateSuccess(NavigationOnlineData data) { answers.add(data); }
			public void calculateFailed(String errorInfo) { answers.add(errorInfo); }
		});
		NavigationOnlineParameter p = new NavigationOnlineParameter();
		// Start and end lie 0.02° apart on one latitude, with a pass point 0.01° north of their
		// midpoint, so the two legs meet at x 116.31.
		p.setStartPoint(new Point2D(116.30, 39.90));
		p.setEndPoint(new Point2D(116.32, 39.90));
		Point2Ds pass = new Point2Ds();
		pass.add(new Point2D(116.31, 39.91));
		p.setPassPoints(pass);
		navigation.routeAnalyst(p);
		NavigationOnlineData data = answers.next();
		assertEquals(2, data.getPathInfos().size()); // two legs
		assertEquals(2, data.getPathInfos().get(1).getNextDirection()); // a right turn at the pass point
		assertEquals(1401, data.getPathInfos().get(1).getLength(), 0); // metres from the start
		assertEquals(116.31, data.getPathInfos().get(1).getCorressLocation().getX(), 0);
		// Length and time come back as strings. 2803 m at 40 km/h (about 11.11 m/s) takes 252.3 s,
		// reported as 252.
		assertEquals("2803", data.getLength());
		assertEquals("252", data.getTime()); // seconds at 40 km/h for the shortest route
		// The bounds' left edge is the start's x, and the top is the pass point's 39.91, the
		// northernmost vertex.
		assertEquals(116.30, data.getRoute().getBounds().getLeft(), 0);
		assertEquals(39.91, data.getRoute().getBounds().getTop(), 0);
	}

	@Test
	public void trafficTransfer() throws Exception {
		TrafficTransferOnline transfer = new TrafficTransferOnline();
		transfer.setKey(OnlineServer.KEY);
		transfer.setTransferCallback(new TrafficTransferOnline.TransferCallback() {
			public void transferSuccess(TrafficTransferOnlineData data) { answers.add(data); }
			public void transferFailed(String info) { answers.add(info); }
		});
		TrafficTransferParameter p = new TrafficTransferParameter();
		p.setCoordinateType(CoordinateType.GPS_LONGITUDE_LATITUDE);
		// The expected plan has one transfer, so there are two line groups, each checked through
		// its first line item.
		transfer.trafficTransfer(new Point2D(116.3970, 39.9085), new Point2D(116.3220, 39.8950), p);
		TrafficTransferOnlineData data = answers.next();
		SolutionItem plan = data.getSolutionItems().get(0);
		assertEquals(1, data.getSolutionItems().size());
		assertEquals(1, plan.getTransferCount());
		assertEquals("天安门", plan.getStartInfo().getName());
		assertEquals("北京西站", plan.getDestinationInfo().getName());
		LineItem first = plan.getLinesItems().get(0).getLineItems().get(0), second = plan.getLinesItems().get(1).getLineItems().get(0);
		assertEquals("1路", first.getLineName());
		assertEquals("公主坟", first.getEndStopName());
		assertEquals(3, first.getPassStopCount());
		assertEquals("特5路", second.getLineName());
		// The plan's first walk leg has exactly two points, the second at x 116.3975.
		assertEquals(2, plan.getWalkInfos().get(0).getPoints().getCount());
		assertEquals(116.3975, plan.getWalkInfos().get(0).getPoints().getItem(1).getX(), 0);

		p.setDestinationName("北京西站 北广场&南"); // names are sent as they are written
		transfer.trafficTransfer(new Point2D(116.3970, 39.9085), new Point2D(116.3220, 39.8950), p);
		// The space and '&' must come back intact; an unencoded '&' would split a query string.
		assertEquals("北京西站 北广场&南", answers.<TrafficTransferOnlineData>next().getSolutionItems().get(0).getDestinationInfo().getName());
	}

	@Test
	public void emptyKeyRefusedAndWrongKeyAnsweredWithServerError() throws Exception {
		GeocodingParameter gp = new GeocodingParameter();
		gp.setLandmark("西单");
		// Each client rejects a missing key at once with IllegalStateException, before anything
		// reaches answers. Geocoding gets an empty key; the other clients never set one.
		assertThrows(IllegalStateException.class, () -> geocoding("").geocoding(gp));
		assertThrows(IllegalStateException.class, () -> new POIQuery(context).query(new POIQueryParameter()));
		CoordinateConvertParameter cp = new CoordinateConvertParameter();
		cp.setSrcCoordinateType(CoordinateType.GPS_LONGITUDE_LATITUDE);
		cp.setDestCoordinateType(CoordinateType.GPS_MERCATOR);
		cp.setPoint2Ds(new Point2Ds());
		assertThrows(IllegalStateException.class, () -> new CoordinateConvert(context).convert(cp));
		NavigationOnlineParameter np = new NavigationOnlineParameter();
		np.setStartPoint(new Point2D(1, 1));
		np.setEndPoint(new Point2D(2, 2));
		assertThrows(IllegalStateException.class, () -> new NavigationOnline().routeAnalyst(np));
		assertThrows(IllegalStateException.class, () -> new TrafficTransferOnline().trafficTransfer(new Point2D(), new Point2D(), new TrafficTransferParameter()));

		// A non-empty wrong key is sent, and the server's refusal comes back through
		// geocodeFailed.
		geocoding("wrong-key").geocoding(gp);
		assertEquals("Error:key is invalid", answers.next());
	}

	@Test
	public void parsingRules() throws Exception {
		// errorMsg is taken from a nested error object or from the top level and prefixed with
		// 'Error:'. With neither, 404 maps to its own text, and a null body yields the status code
		// itself as text.
		assertEquals("Error:bad", NetworkErrorInfo.getErrorInfo("{\"error\":{\"errorMsg\":\"bad\"}}", 400));
		assertEquals("Error:no", NetworkErrorInfo.getErrorInfo("{\"errorMsg\":\"no\"}", 500));
		assertEquals("客户端请求的资源不存在， URI无效", NetworkErrorInfo.getErrorInfo("{}", 404));
		assertEquals("503", NetworkErrorInfo.getErrorInfo(null, 503));
		// one incomplete entry drops the whole forward result
		assertTrue(ParseUtils.AnalyticForwardGeocoding("[{\"name\":\"x\"}]").isEmpty());
		// two path points make no route line
		NavigationOnlineData two = NavigationParseUtils.analyticalNavigationData(
				"[{\"pathPoints\":[{\"x\":1,\"y\":1},{\"x\":2,\"y\":2}],\"pathInfos\":[],\"pathTime\":1,\"pathLength\":2}]");
		// With only two points neither a route line nor path infos are built; an empty pathInfos
		// array gives null, not an empty list. The length still comes from pathLength.
		assertNull(two.getRoute());
		assertNull(two.getPathInfos());
		assertEquals("2", two.getLength());
		// an answer without path infos is an error, not an empty route
		assertThrows(JSONException.class, () -> NavigationParseUtils.analyticalNavigationData("[{\"pathPoints\":[]}]"));
		// an incomplete solution leaves no solutions
		assertNull(TrafficTransferUtils.analyticalTrafficTransferData("{\"solutionItems\":[{\"end\":{}}]}").getSolutionItems());
	}
}
