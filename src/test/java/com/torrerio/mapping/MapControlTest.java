/*
 * Tests a map held by a map view. workspace() builds an in-memory datasource aliased D whose point
 * dataset Roads holds two points, and layout() gives a view an exact size. The tests open the map
 * from XML and check that view operations issued before the view has a size wait in
 * mMapStatusOperation, then replay in call order when layout happens. They then check zoom, pan,
 * pixel/map conversion, layer order, the XML round trip and the index bookkeeping of the tracking
 * layer. MapJobsTest and NaviMapViewTest reuse XML, workspace() and layout().
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Recordset;
import com.torrerio.data.CursorType;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapControlTest {
	/**
	 * The single Layer element names dataset Roads in datasource D, so workspace() must create
	 * exactly those names for fromXML to bind the layer.
	 */
	static final String XML = "<Map name=\"City\" centerX=\"0.0\" centerY=\"0.0\" scale=\"1.0E-4\"><Layer dataset=\"Roads\" datasource=\"D\"/></Map>";

	// 工作空间 D 中的点数据集 Roads：(0,0) 与 (1000,500)
	static Workspace workspace() {
		Workspace ws = new Workspace();
		DatasourceConnectionInfo info = new DatasourceConnectionInfo();
		info.setAlias("D");
		info.setServer(":memory:");
		// The datasource is created under alias D before the dataset, because the XML and later
		// lookups reach Roads through that alias.
		DatasetVector roads = ws.getDatasources().create(info).getDatasets().create(new DatasetVectorInfo("Roads", DatasetType.POINT));
		// Each addNew is committed by update; the two points span 1000 by 500 map units, which
		// sets the extent that viewEntire later fits.
		Recordset rs = roads.getRecordset(false, CursorType.DYNAMIC);
		for (double[] p : new double[][] { { 0, 0 }, { 1000, 500 } }) {
			rs.addNew(new GeoPoint(p[0], p[1]));
			rs.update();
		}
		return ws;
	}

	/**
	 * Both measure specs are EXACTLY, so the view takes exactly w by h, and the layout call is
	 * what lets the map run its queued operations.
	 */
	static MapView layout(MapView view, int w, int h) {
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, w, h);
		return view;
	}

	@Test
	public void opensMapOfWorkspaceAndBrowses() {
		MapView view = new MapView(RuntimeEnvironment.getApplication());
		MapControl control = view.getMapControl();
		Map map = control.getMap();
		map.setWorkspace(workspace());
		assertTrue(map.fromXML(XML));
		assertEquals("City", map.getName());
		assertEquals("Roads", map.getLayers().get(0).getDataset().getName());
		map.viewEntire(); // 控件还没有大小：排队
		// viewEntire could not run without a size, so it sits as the one queued entry.
		assertEquals(1, map.mMapStatusOperation.size());

		// Laying out at 400 by 300 drains the queue, so the centre is now the middle of the two
		// points, (500, 250).
		layout(view, 400, 300);
		assertEquals(0, map.mMapStatusOperation.size());
		assertEquals(500, map.getCenter().getX(), 1e-6);
		assertEquals(250, map.getCenter().getY(), 1e-6);
		// Worked case: the extent is 2:1 and the view 4:3, so the width fits 1000 units over 400
		// px (2.5 units per px) and the 300 px height covers 750 units, from -125 to 625, past
		// both 0 and 500.
		Rectangle2D bounds = map.getViewBounds();
		assertEquals(0, bounds.getLeft(), 1e-6);
		assertEquals(1000, bounds.getRight(), 1e-6);
		assertTrue(bounds.getBottom() < 0 && bounds.getTop() > 500);

		double scale = map.getScale();
		// zoom(2) doubles the scale value; zoomTo with a second argument of 0 returns true and
		// sets the scale back.
		map.zoom(2);
		assertEquals(scale * 2, map.getScale(), 1e-12);
		assertTrue(control.zoomTo(scale, 0));
		assertEquals(scale, map.getScale(), 1e-12);
		// Pixel (400, 150) is the middle of the right edge, which lies at x = 1000, so panning
		// there moves the centre to 1000.
		assertTrue(control.panTo(new Point2D(400, 150), 0)); // 右边缘成为中心
		assertEquals(1000, map.getCenter().getX(), 1e-6);
		// Once the view has a size, setCenter applies at once and keeps the exact values, hence
		// the zero tolerance.
		map.setCenter(new Point2D(10, 20));
		assertEquals(10, map.getCenter().getX(), 0);
		assertEquals(20, map.getCenter().getY(), 0);
		// toXML writes the layer element in the same form that fromXML read.
		assertTrue(map.toXML().contains("<Layer dataset=\"Roads\" datasource=\"D\"/>"));
	}

	@Test
	public void queuedOperationsReplayInOrderOnceSized() {
		MapView view = new MapView(RuntimeEnvironment.getApplication());
		Map map = view.getMapControl().getMap();
		map.setWorkspace(workspace());
		map.fromXML(XML);
		// All three calls come before layout, so they are queued and the scale still reads the
		// XML's 1e-4.
		map.setScale(1e-3);
		map.viewEntire();
		map.setCenter(new Point2D(7, 8)); // 最后排队，最后执行
		assertEquals(1e-4, map.getScale(), 0); // 尚未执行
		assertEquals(3, map.mMapStatusOperation.size());
		// The replay runs in call order, so setCenter, queued last, decides the centre over the
		// earlier viewEntire.
		layout(view, 400, 300);
		assertEquals(0, map.mMapStatusOperation.size());
		assertEquals(7, map.getCenter().getX(), 0);
		// One pixel step in x equals the view-bounds width divided by the 400 px control width.
		assertEquals(map.getViewBounds().getWidth() / 400, map.pixelToMap(new Point(1, 0)).getX() - map.pixelToMap(new Point(0, 0)).getX(), 1e-9);
		// A pixel converted to map and back returns the same integer pixel, here (37, 251).
		Point p = map.mapToPixel(map.pixelToMap(new Point(37, 251)));
		assertEquals(37, p.getX());
		assertEquals(251, p.getY());
		map.setScale(0); // 非正的比例尺不接受
		map.setScale(-1);
		// The two refused calls leave the earlier positive scale in place.
		assertTrue(map.getScale() > 0);
	}

	@Test
	public void layersTrackingLayerAndXmlRules() {
		// The view is sized before use, so nothing in this test is queued.
		MapView view = layout(new MapView(RuntimeEnvironment.getApplication()), 10, 10);
		Map map = view.getMapControl().getMap();
		Workspace ws = workspace();
		map.setWorkspace(ws);
		DatasetVector roads = (DatasetVector) ws.getDatasources().get("D").getDatasets().get("Roads");
		DatasetVector rivers = ws.getDatasources().get("D").getDatasets().create(new DatasetVectorInfo("Rivers", DatasetType.LINE));
		// Adding with false places Roads at the bottom, while adding with true puts Rivers at
		// index 0 on top.
		map.getLayers().add(roads, false);
		Layer top = map.getLayers().add(rivers, true);
		assertSame(top, map.getLayers().get(0));
		assertSame(roads, map.getLayers().get(1).getDataset());
		String xml = map.toXML();
		// close removes every layer of the map.
		map.close();
		assertEquals(0, map.getLayers().getCount());
		assertTrue(map.fromXML(xml.replace("Roads", "Gone"))); // 找不到的数据集略过
		assertEquals(1, map.getLayers().getCount());
		assertSame(rivers, map.getLayers().get(0).getDataset());
		// A root element other than Map makes fromXML return false.
		assertFalse(map.fromXML("<Scene/>"));

		TrackingLayer tracking = map.getTrackingLayer();
		GeoPoint a = new GeoPoint(1, 1), b = new GeoPoint(2, 2);
		// add returns the new index, and a null geometry is refused with -1.
		assertEquals(0, tracking.add(a, "route_0"));
		assertEquals(1, tracking.add(b, "route_1"));
		assertEquals(-1, tracking.add(null, "x"));
		// GetEvent finds an index by tag and returns -1 for a tag not present.
		assertEquals(1, tracking.GetEvent("route_1"));
		assertEquals(-1, tracking.GetEvent("route_2"));
		// set accepts only an existing index; index 2 is past the two entries.
		assertTrue(tracking.set(1, a));
		assertFalse(tracking.set(2, a));
		// Removing index 0 shifts route_1 down to 0, so index 1 no longer exists and a second
		// remove fails.
		assertTrue(tracking.remove(0));
		assertEquals(0, tracking.GetEvent("route_1"));
		assertFalse(tracking.remove(1));
		// close also empties the tracking layer, so the tag is no longer found.
		map.close();
		assertEquals(-1, tracking.GetEvent("route_1"));
	}
}
