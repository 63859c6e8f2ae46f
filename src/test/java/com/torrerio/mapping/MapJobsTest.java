/*
 * Tests map features on a map that openMap lays out at 400 by 300 and then opens from the shared
 * XML and workspace. The bookmark tests check ownership by the collection (dispose refused while
 * owned, stale handles after clear), naming, index shifts and exact exception types. Other tests
 * check callout placement against mapToPixel of its location, a compass fed sensor events straight
 * into its listener, undo and redo of a map snapshot, and circles drawn into the enlarged
 * off-screen bitmap of the dynamic layer.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.widget.ImageView;

import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.mapping.dyn.DynamicView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Layout comes before the workspace and XML, so the map already has a size and nothing is
	 * queued.
	 */
	private MapView openMap() {
		MapView view = MapControlTest.layout(new MapView(context), 400, 300);
		Map map = view.getMapControl().getMap();
		map.setWorkspace(MapControlTest.workspace());
		map.fromXML(MapControlTest.XML);
		return view;
	}

	@Test
	public void bookmarksAreFoundByNameAndTakeTheMapToTheirPlace() {
		Map map = openMap().getMapControl().getMap();
		BookMarks marks = map.getBookMarks();
		BookMark harbour = new BookMark("Harbour", new Point2D(121.49, 31.24), 1 / 5000.0);
		// add returns the new index; adding an object already in the collection returns -1, so the
		// count stays 2.
		assertEquals(0, marks.add(harbour));
		assertEquals(1, marks.add(new BookMark("Old town", new Point2D(121.47, 31.23), 1 / 20000.0)));
		assertEquals(-1, marks.add(harbour)); // 已在集合中
		assertEquals(2, marks.getCount());
		BookMark oldTown = marks.get("Old town");
		// Applying a bookmark's centre and scale moves the map to exactly those values.
		map.setCenter(oldTown.getMapCenter());
		map.setScale(oldTown.getMapScale());
		assertEquals(121.47, map.getCenter().getX(), 0);
		assertEquals(31.23, map.getCenter().getY(), 0);
		assertEquals(1 / 20000.0, map.getScale(), 0);
		assertEquals(1 / 5000.0, marks.get(0).getMapScale(), 0);
		assertFalse(marks.isAvailableName("Harbour"));
		// A taken name is offered back with _1 appended.
		assertEquals("Harbour_1", marks.getAvailableName("Harbour"));
		try {
			harbour.dispose(); // 归集合所有
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		BookMark school = new BookMark("School", new Point2D(5, 6), 1e-4);
		// Inserting at 0 gives School, Harbour, Old town, so Old town moves to index 2.
		assertTrue(marks.insert(0, school));
		assertEquals(2, marks.indexOf("Old town"));
		// After Harbour is removed the order is School, Old town.
		assertTrue(marks.remove("Harbour"));
		assertEquals(-1, marks.indexOf("Harbour"));
		assertEquals("Old town", marks.get(1).getName());
		assertEquals(31.23, marks.get("Old town").getMapCenter().getY(), 0);
		assertNull(marks.get("Harbour")); // 已移除的名称
		BookMark park = new BookMark("Park", new Point2D(7, 8), 1e-4);
		// set replaces Old town at index 1 with Park.
		assertTrue(marks.set(1, park));
		try {
			park.dispose(); // 替换进来的书签也归集合所有
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		assertEquals("Park", marks.get(1).getName());
		// clear invalidates the bookmarks it held, so School now throws IllegalStateException.
		marks.clear();
		assertEquals(0, marks.getCount());
		try {
			school.getName(); // 清空后旧书签不再可用
			fail();
		} catch (IllegalStateException expected) {
		}
		// Harbour left the collection at its removal, so it may be disposed, and a second dispose
		// has no effect.
		harbour.dispose();
		harbour.dispose(); // 第二次什么也不做
	}

	/**
	 * The thrown class must match exactly, because a subclass fails assertSame; the AssertionError
	 * from fail() is not a RuntimeException, so it escapes the catch and fails the test.
	 */
	private static void expect(Class<? extends RuntimeException> type, Runnable call) {
		try {
			call.run();
			fail();
		} catch (RuntimeException e) {
			assertSame(type, e.getClass());
		}
	}

	@Test
	public void bookmarkIndexAndArgumentRules() {
		final BookMarks marks = openMap().getMapControl().getMap().getBookMarks();
		final BookMark mark = new BookMark("A", new Point2D(0, 0), 1);
		expect(IllegalArgumentException.class, () -> new BookMark(null, new Point2D(0, 0), 1));
		// A scale of 0 is refused with IndexOutOfBoundsException, not IllegalArgumentException.
		expect(IndexOutOfBoundsException.class, () -> mark.setMapScale(0));
		expect(IndexOutOfBoundsException.class, () -> marks.get(0)); // 序号以内核的数量为界
		expect(IndexOutOfBoundsException.class, () -> marks.remove(-1));
		expect(IndexOutOfBoundsException.class, () -> marks.set(0, mark));
		// Adding null is refused with IllegalStateException.
		expect(IllegalStateException.class, () -> marks.add(null));
		assertEquals(-1, marks.indexOf(mark));
		mark.dispose();
		// Passing a disposed bookmark to the collection gives IllegalArgumentException, while
		// calling its own getters gives IllegalStateException.
		expect(IllegalArgumentException.class, () -> marks.indexOf(mark));
		expect(IllegalStateException.class, () -> mark.getMapCenter());
		expect(UnsupportedOperationException.class, () -> new BookMark(42).dispose()); // 不拥有的书签
	}

	@Test
	public void calloutPlacedByAlignmentAndCompassTurns() {
		MapView view = openMap();
		Map map = view.getMapControl().getMap();
		CallOut callout = new CallOut(context);
		// With BOTTOM alignment the callout's horizontal centre lies within 1 px of the point, its
		// bottom edge sits on the point, and the arrow is child 1.
		callout.setStyle(CalloutAlignment.BOTTOM);
		callout.setLocation(100, 50);
		view.addCallout(callout, "1");
		// The callout is positioned only on layout, so the view is laid out again after it is
		// added.
		MapControlTest.layout(view, 400, 300);
		Point p = map.mapToPixel(new Point2D(100, 50));
		assertEquals(p.getX(), (callout.getLeft() + callout.getRight()) / 2, 1);
		assertEquals(p.getY(), callout.getBottom());
		assertTrue(callout.getChildAt(1) instanceof ImageView); // 箭头在内容下方
		// LEFT_TOP puts the callout's top-left corner on the point and the arrow first.
		callout.setStyle(CalloutAlignment.LEFT_TOP);
		MapControlTest.layout(view, 400, 300);
		assertEquals(p.getX(), callout.getLeft());
		assertEquals(p.getY(), callout.getTop());
		assertTrue(callout.getChildAt(0) instanceof ImageView);
		view.removeCallOut("1");
		assertEquals(0, view.getCallouts().size());

		CompassView compass = new CompassView(context);
		// 1000 lies outside any azimuth, so it shows whether the listener was ever called.
		final int[] azimuth = { 1000 };
		compass.setAzimuthChangeListener(new CompassView.AzimuthChangeListener() {
			@Override
			public void getAzimuth(int value) {
				azimuth[0] = value;
			}
		});
		// 水平放置，磁北在设备 -X 方向：车头朝东
		for (int i = 0; i < 5; i++) { // 低通滤波：重力要积累几次才不算失重
			compass.sensorListener.onSensorChanged(event(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f));
		}
		// Gravity is along +z and the horizontal field along -x, which gives an azimuth of exactly
		// 90.
		compass.sensorListener.onSensorChanged(event(Sensor.TYPE_MAGNETIC_FIELD, -30, 0, -40));
		assertEquals(90, azimuth[0]);
		compass.sensorListener.onSensorChanged(event(Sensor.TYPE_MAGNETIC_FIELD, 0, 3000, -40));
		assertTrue(Math.abs(azimuth[0]) < 5); // 逐渐转回北
		compass.sensorListener.onSensorChanged(event(Sensor.TYPE_MAGNETIC_FIELD, 3000, 3000, -40));
		int turned = azimuth[0]; // 向西偏转
		for (int i = 0; i < 30; i++) { // 失重：旋转矩阵算不出，保留上次的方位
			compass.sensorListener.onSensorChanged(event(Sensor.TYPE_ACCELEROMETER, 0, 0, 0));
		}
		assertEquals(turned, azimuth[0]);
	}

	/**
	 * Builds an event for a sensor of the given type with three values and timestamp 1.
	 */
	private static SensorEvent event(int type, float x, float y, float z) {
		return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type)).setValues(new float[] { x, y, z })
				.setTimestamp(1).build();
	}

	@Test
	public void editHistoryUndoesAndRedoesMapSnapshot() {
		MapControl control = openMap().getMapControl();
		Map map = control.getMap();
		double scale = map.getScale();
		// The snapshot is recorded before zoom(4), so undo brings back that scale together with
		// the name and layers.
		MapEditHistory history = new MapEditHistory(control);
		history.addMapHistory();
		map.zoom(4);
		map.getLayers().get(0); // 编辑后的地图
		assertTrue(control.undo());
		assertEquals(scale, map.getScale(), 1e-12);
		assertEquals("City", map.getName());
		assertEquals(1, map.getLayers().getCount());
		// redo reapplies the zoom; after the last redo nothing remains ahead, so the next redo
		// returns false.
		assertTrue(control.redo());
		assertEquals(scale * 4, map.getScale(), 1e-12);
		assertTrue(control.undo());
		assertEquals(scale, map.getScale(), 1e-12);
		assertTrue(control.redo());
		assertFalse(control.redo());
		history.dispose();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void dynamicViewsAndHeatMapsDrawnIntoDynamicLayer() {
		MapView view = openMap();
		Map map = view.getMapControl().getMap();
		// The dynamic view gets a point at pixel (100, 100), and a heat map with radius 20 gets a
		// point at (300, 200).
		DynamicView dynamic = new DynamicView(map);
		dynamic.addPoint(map.pixelToMap(new Point(100, 100)));
		view.addDynamicView(dynamic);
		HeatMap heat = new HeatMap(map, 20);
		heat.addPoint(map.pixelToMap(new Point(300, 200)));
		view.addHeatMap(heat);
		MapDynParams params = view.mDynParams;
		// processTask with the control size renders both views at once, without waiting for a
		// frame.
		params.processTask(400, 300);
		assertEquals(400, params.m_Width);
		assertEquals(300, params.m_Height);
		assertEquals(800, params.mShowingBmp.getWidth()); // 四周各多出半个控件
		assertEquals(600, params.mShowingBmp.getHeight());
		ShadowCanvas canvas = shadowOf(params.mShowingCannvas);
		assertEquals(2, canvas.getCirclePaintHistoryCount());
		// Each pixel is offset by half the control inside the bitmap: 100 + 200 = 300 in x and 100
		// + 150 = 250 in y.
		assertEquals(100 + 200, canvas.getDrawnCircle(0).centerX, 0);
		assertEquals(100 + 150, canvas.getDrawnCircle(0).centerY, 0);
		// The dynamic point is drawn in red, and the heat map circle has radius 20 and a shader.
		assertEquals(Color.RED, canvas.getDrawnCircle(0).paint.getColor());
		assertEquals(300 + 200, canvas.getDrawnCircle(1).centerX, 0);
		assertEquals(20, canvas.getDrawnCircle(1).radius, 0);
		assertTrue(canvas.getDrawnCircle(1).paint.getShader() != null);
		view.removeDynamicView(dynamic);
		view.removeHeatMap(heat);
		params.processTask(400, 300);
		assertEquals(2, canvas.getCirclePaintHistoryCount()); // 移除后不再画
	}
}
