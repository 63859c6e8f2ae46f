/*
 * Robolectric tests of Track and HPTrack writing fixes into in-memory datasets. gps builds a fix
 * due north of (10, 30) at a given distance in metres, so the distance filters can be probed just
 * either side of a threshold; times reads back the Time field of every stored record to show which
 * fixes were kept. Track needs a dataset set and startTrack returning true before setGPSData
 * stores anything, and stopTrack ends the storing.
 */
package com.torrerio.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.Point2D;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.MapView;
import com.torrerio.plugin.LocationManagePlugin.GPSData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
	private static final double METRE = 1 / 110852.4425; // WGS84 椭球上北纬 30° 处经线上一米的纬度差

	private final Application app = RuntimeEnvironment.getApplication();

	private static Datasource datasource() {
		DatasourceConnectionInfo info = new DatasourceConnectionInfo();
		info.setAlias("Track");
		info.setServer(":memory:");
		return new Workspace().getDatasources().create(info);
	}

	/**
	 * Only latitude varies, so fixes lie on one meridian and their separation in metres is the
	 * difference of the metres arguments.
	 */
	private static GPSData gps(double metres, double speed, double bearing, long time) {
		GPSData data = new GPSData();
		data.dLongitude = 10;
		data.dLatitude = 30 + metres * METRE;
		data.dSpeed = speed;
		data.dBearing = bearing;
		data.lTime = time;
		return data;
	}

	private static List<Long> times(DatasetVector dataset) {
		List<Long> result = new ArrayList<Long>();
		Recordset rs = dataset.getRecordset(false, CursorType.STATIC);
		for (; !rs.isEOF(); rs.moveNext()) {
			result.add(((Number) rs.getFieldValue("Time")).longValue());
		}
		rs.dispose();
		return result;
	}

	private Track started(DatasetVector dataset) {
		Track track = new Track(app);
		track.setDataset(dataset);
		assertTrue(track.startTrack());
		return track;
	}

	@Test
	public void recordsFedGpsFixesUntilStopped() {
		Track track = new Track(app);
		// createDataset gives a dataset startTrack accepts, unlike the plain point dataset refused
		// in the next test.
		DatasetVector dataset = track.createDataset(datasource(), "Track");
		track.setDataset(dataset);
		assertTrue(track.startTrack());
		track.setGPSData(gps(0, 1, 90, 1));
		track.setGPSData(gps(55, 1, 90, 2));
		track.setGPSData(gps(110, 1.5, 90, 3));
		track.stopTrack();
		// Sent after stopTrack, so it is not stored and three records remain.
		track.setGPSData(gps(165, 1, 90, 4));

		Recordset rs = dataset.getRecordset(false, CursorType.STATIC);
		assertEquals(3, rs.getRecordCount());
		rs.moveLast();
		assertEquals(30 + 110 * METRE, ((GeoPoint) rs.getGeometry()).getY(), 1e-9);
		assertEquals(1.5, rs.getDouble("Speed"), 0);
		assertEquals(90, rs.getDouble("Bearing"), 0);
		rs.dispose();
	}

	@Test
	public void distanceFilterAndFirstFix() {
		Datasource ds = datasource();
		DatasetVector plain = ds.getDatasets().create(new DatasetVectorInfo("Plain", DatasetType.POINT));
		Track invalid = new Track(app);
		invalid.setDataset(plain);
		assertFalse(invalid.startTrack());

		DatasetVector dataset = new Track(app).createDataset(ds, "B");
		Track track = started(dataset);
		track.setDistanceInterval(1);
		// The requested 1 metre is raised to 3, the interval the fixes below are measured against.
		assertEquals(3, track.getDistanceInterval(), 0);
		GPSData zero = gps(0, 1, 0, 1);
		zero.dLatitude = 0;
		track.setGPSData(zero); // 开始后第一个点纬度为 0 时丢弃
		track.setGPSData(gps(0, 1, 0, 2));
		// 2.9 m from the kept fix at 0 is under 3 m and dropped; 3.2 m is over and kept, and 6.5
		// is 3.3 past 3.2, so kept too.
		track.setGPSData(gps(2.9, 1, 0, 3));
		track.setGPSData(gps(3.2, 1, 0, 4));
		track.setGPSData(gps(6.5, 1, 0, 5));
		assertEquals(List.of(2L, 4L, 5L), times(dataset));
	}

	@Test
	public void speedAndDirectionFilter() {
		DatasetVector dataset = new Track(app).createDataset(datasource(), "C");
		Track track = started(dataset);
		track.setSpeedDirectionEnable(true);
		track.setGPSData(gps(0, 1, 0, 1));
		track.setGPSData(gps(200, 1, 0, 2));     // 超过 150 米为异常点
		track.setGPSData(gps(100, 0.05, 0, 3));  // 静止
		track.setGPSData(gps(105, 3, 0, 4));     // 慢速须超过 6 米
		track.setGPSData(gps(107, 8, 0, 5));     // 8 米/秒须超过 12 米
		track.setGPSData(gps(110, 8, 20, 6));    // 转向超过 8 度且超过 2.5 米
		track.setGPSData(gps(120, 8, 20, 7));
		track.setGPSData(gps(123, 8, 20, 8));
		// Trace: fix 4 is 105 m past fix 1, fix 5 only 2 m past fix 4, fix 6 is 5 m on with a 20
		// degree turn, and at 8 m/s fix 7 is 10 m past fix 6 but fix 8 is 13 m, so only fix 8
		// clears 12 m.
		assertEquals(List.of(1L, 4L, 6L, 8L), times(dataset));
	}

	@Test
	@Config(instrumentedPackages = "com.torrerio.track.HPTrack") // HPTrack 的 System.currentTimeMillis 走 Robolectric 的时钟
	public void highPrecisionTrackRecordsLocalMovesBeyondIntervals() {
		Map map = new MapView(app).getMapControl().getMap();
		Workspace workspace = new Workspace();
		DatasourceConnectionInfo info = new DatasourceConnectionInfo();
		info.setAlias("HP");
		info.setServer(":memory:");
		workspace.getDatasources().create(info);
		map.setWorkspace(workspace);
		HPTrack track = new HPTrack();
		track.setDistanceInterval(1);
		track.setFixedPoint(new Point2D(100, 200));
		// The call adds one layer to the map, and that layer's dataset receives the records read
		// below.
		track.initRecordHPLocationPnt(map, "HP", "Local");
		assertEquals(1, map.getLayers().getCount());
		// 间隔须超过 500 毫秒、移动须超过 1 米
		float[][] locals = { { 0, 0, 0 }, { 3, 1, 4 }, { 3, 1, 8 }, { 3.5f, 1, 4 }, { 3, 1, 6 } };
		long[] waits = { 501, 501, 500, 501, 501 };
		for (int i = 0; i < locals.length; i++) {
			// Robolectric's clock moves before each save, so the waits decide which saves pass the
			// 500 ms rule.
			ShadowSystemClock.advanceBy(Duration.ofMillis(waits[i]));
			track.saveHPLocationData(locals[i]);
		}
		track.closeHPTrack();
		ShadowSystemClock.advanceBy(Duration.ofMillis(501));
		// Sent 501 ms after closeHPTrack, yet not stored: the count stays at two.
		track.saveHPLocationData(new float[] { 50, 0, 0 });

		DatasetVector dataset = (DatasetVector) map.getLayers().get(0).getDataset();
		Recordset rs = dataset.getRecordset(false, CursorType.STATIC);
		assertEquals(2, rs.getRecordCount());
		GeoPoint point = (GeoPoint) rs.getGeometry();
		// The first record is the input (3, 1, 4): LocalX is its first value, LocalY its negated
		// third, LocalZ its second, and the geometry is the fixed point plus LocalX and LocalY,
		// 100 + 3 and 200 − 4.
		assertEquals("103.0,196.0 3.0/-4.0/1.0", point.getX() + "," + point.getY() + " " + rs.getDouble("LocalX") + "/"
				+ rs.getDouble("LocalY") + "/" + rs.getDouble("LocalZ"));
		rs.dispose();
	}
}
