/*
 * Robolectric tests that drive the navigators a MapControl hands out (Navigation, Navigation2,
 * Navigation3) by calling their callback methods directly and checking what the listeners record
 * in the shared events list. GPS fixes are pushed through the shadow LocationManager, and the main
 * looper is idled so that anything posted to it runs before the assertions. Other tests check that
 * barriers are copied, that the icons load through a non-public hook, that floor changes are
 * reported, and how AdjoinMachine builds the ladder link table from stair connection datasets.
 */
package com.torrerio.navi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;
import com.torrerio.mapping.MapControl;
import com.torrerio.mapping.MapView;

import java.util.ArrayList;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every recorder and test listener appends to this list. JUnit creates a new instance for each
	 * test method, so each test starts with the list empty and compares it against the exact order
	 * it expects.
	 */
	private final List<String> events = new ArrayList<String>();

	/**
	 * Builds a new MapView on the test application and returns its MapControl, which is where
	 * every test gets its navigator.
	 */
	private MapControl mapControl() {
		return new MapView(app).getMapControl();
	}

	/**
	 * Turns each callback into a short string. Info events carry the remaining route distance and
	 * the current road name, so an empty road name shows up as a trailing space, as in 'info 0 '.
	 */
	private NaviListener recorder() {
		return new NaviListener() {
			public void onStartNavi() { events.add("start"); }
			public void onStopNavi() { events.add("stop"); }
			public void onAarrivedDestination() { events.add("arrived"); }
			public void onAdjustFailure() { events.add("adjustFailure"); }
			public void onNaviInfoUpdate(NaviInfo info) { events.add("info " + info.RouteRemainDis + " " + info.CurRoadName); }
			public void onPlayNaviMessage(String message) { events.add("say " + message); }
		};
	}

	/**
	 * Each call opens a new Workspace and creates a datasource under the given alias with server
	 * ':memory:'.
	 */
	private static Datasource datasource(String alias) {
		DatasourceConnectionInfo info = new DatasourceConnectionInfo();
		info.setAlias(alias);
		info.setServer(":memory:");
		return new Workspace().getDatasources().create(info);
	}

	// 楼梯连接记录：楼梯 ID、所在楼层、连接目标（前三位为楼层前缀）
	private static void conInfo(Datasource ds, String name, String... rows) {
		// Creates a tabular dataset with three text fields. The varargs are consumed three at a
		// time as StairID, FloorID and ToCon, so their count must be a multiple of three or the
		// loop reads past the end.
		DatasetVector dv = ds.getDatasets().create(new DatasetVectorInfo(name, DatasetType.TABULAR));
		for (String field : new String[] { "StairID", "FloorID", "ToCon" }) {
			dv.getFieldInfos().add(new FieldInfo(field, FieldType.TEXT));
		}
		Recordset rs = dv.getRecordset(false, CursorType.DYNAMIC);
		for (int i = 0; i < rows.length; i += 3) {
			rs.addNew(null);
			rs.setString("StairID", rows[i]);
			rs.setString("FloorID", rows[i + 1]);
			rs.setString("ToCon", rows[i + 2]);
			rs.update();
		}
		// The recordset is disposed after the rows are written so the next helper call or scan
		// works on the finished dataset.
		rs.dispose();
	}

	/**
	 * Flattens each row of the generated LadderLinkTable to 'stair>target floor>targetFloor
	 * dataset>targetDataset'. Sorting removes any dependence on the order in which rows were
	 * written.
	 */
	private static List<String> links(Datasource ds) {
		List<String> rows = new ArrayList<String>();
		Recordset rs = ((DatasetVector) ds.getDatasets().get("LadderLinkTable")).getRecordset(false, CursorType.STATIC);
		for (; !rs.isEOF(); rs.moveNext()) {
			rows.add(rs.getString("StairID") + ">" + rs.getString("ToCon") + " " + rs.getString("FloorID") + ">"
					+ rs.getString("TO_FLID") + " " + rs.getString("FL_DATASET") + ">" + rs.getString("TO_FL_DATASET"));
		}
		rs.dispose();
		java.util.Collections.sort(rows);
		return rows;
	}

	@Test
	public void roadNavigationGuidesListenersAndEncryptsGpsFixes() {
		// Fine location is granted before anything starts, because later assertions expect GPS
		// fixes to reach the navigator.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Navigation nav = mapControl().getNavigation();
		final List<String> fixes = new ArrayList<String>();
		// The stub records each point it is asked to shift and moves it 0.005 east and 0.001
		// north, so a call with 116.4 returns 116.405.
		nav.setEncryption(new Encryption() {
			public Point2D encryptGPS(Point2D p) {
				fixes.add(p.getX() + "," + p.getY());
				return new Point2D(p.getX() + 0.005, p.getY() + 0.001);
			}
		});
		nav.addNaviInfoListener(recorder());
		// The test never creates road.dat, so connecting fails. routeAnalyst then returns 0 with
		// an empty path and startGuide returns false, yet the callbacks below must still reach the
		// listeners.
		assertFalse(nav.connectNaviData(app.getFilesDir() + "/road.dat"));
		nav.setStartPoint(116.30, 39.90);
		nav.setDestinationPoint(116.50, 39.95);
		nav.addWayPoint(116.40, 39.92);
		assertEquals(0, nav.routeAnalyst(0));
		assertEquals(0, nav.getNaviPath().getStep().size());
		assertFalse(nav.startGuide(1));

		// 内核的回调：启动导航（修路失败）、导航信息、语音、到达
		nav.naviStatusCallBack(2, 0);
		nav.naviInfoCallBack();
		nav.playInfo("前方路口右转");
		nav.naviStatusCallBack(0, 2);
		// One GPS fix is simulated and the looper is idled. The stub must see it exactly once,
		// unshifted, as 116.4,39.9.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.4);
		fix.setLatitude(39.9);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		// The first status call is expected to produce both start and adjustFailure, the info
		// event has 0 remaining and no road name, and the second status call produces arrived.
		assertEquals(Arrays.asList("start", "adjustFailure", "info 0 ", "say 前方路口右转", "arrived"), events);
		assertEquals(Arrays.asList("116.4,39.9"), fixes);
		// This direct call also goes through the stub, which is why fixes already has two entries
		// before the next fix is sent.
		assertEquals(116.405, nav.encryptGPS(116.4, 39.9).getX(), 1e-9);
		// 停止导航后释放定位设备，再次开始时重新打开
		nav.stopGuide();
		// Each resend moves the elapsed-realtime timestamp on by 2 s, which is more than the 1 s
		// interval, so the fix is newer than the last one.
		fix.setElapsedRealtimeNanos(fix.getElapsedRealtimeNanos() + 2000000000L); // 定位间隔 1 秒
		// After stopGuide this fix must not reach the stub, so the count stays at 2.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, fixes.size()); // 上面 encryptGPS 的直接调用也记一次
		// Restarting guidance must deliver fixes to the stub again, raising the count to 3.
		nav.startGuide(1);
		fix.setElapsedRealtimeNanos(fix.getElapsedRealtimeNanos() + 2000000000L);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, fixes.size());
	}

	@Test
	public void networkAndIndoorNavigationPassPlainGpsFixesWhenEncryptionIsOff() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MapControl control = mapControl();
		final List<String> fixes = new ArrayList<String>();
		Encryption shift = new Encryption() {
			public Point2D encryptGPS(Point2D p) {
				fixes.add(p.getX() + "," + p.getY());
				return new Point2D(p.getX() + 0.005, p.getY() + 0.001);
			}
		};
		// One stub is shared by both navigators and both start guidance, so a single simulated fix
		// is expected to be recorded twice, once for each navigator.
		Navigation2 nav2 = control.getNavigation2();
		Navigation3 nav3 = control.getNavigation3();
		nav2.setEncryption(shift);
		nav3.setEncryption(shift);
		nav2.startGuide(0);
		nav3.startGuide(0);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.4);
		fix.setLatitude(39.9);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("116.4,39.9", "116.4,39.9"), fixes);
		// 关闭加密后，定位原样交给内核
		nav2.setIsEncryptGPS(false);
		nav3.setIsEncryptGPS(false);
		fix.setElapsedRealtimeNanos(fix.getElapsedRealtimeNanos() + 2000000000L); // 定位间隔 1 秒
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// With encryption switched off on both navigators, the new fix does not reach the stub and
		// the count stays at 2.
		assertEquals(2, fixes.size());
	}

	@Test
	public void networkNavigationKeepsBarriersAndReportsGuidance() {
		Navigation2 nav = mapControl().getNavigation2();
		Datasource ds = datasource("Road");
		// The network and turn datasets are new and empty, so load and routeAnalyst both fail and
		// no route exists.
		nav.setNetworkDataset(ds.getDatasets().create(new DatasetVectorInfo("Network", DatasetType.LINE)));
		nav.setTurnDataset(ds.getDatasets().create(new DatasetVectorInfo("Turn", DatasetType.TABULAR)));
		assertFalse(nav.load());
		assertFalse(nav.routeAnalyst());

		// setBarrierPoints keeps its own copy. Adding (3, 4) to the caller's list afterwards
		// leaves a count of 1. Clearing what the getter returned also leaves (1, 2) in place, so
		// the getter hands out a copy as well.
		Point2Ds points = new Point2Ds();
		points.add(new Point2D(1, 2));
		nav.setBarrierPoints(points);
		points.add(new Point2D(3, 4));
		assertEquals(1, nav.getBarrierPoints().getCount());
		nav.getBarrierPoints().clear();
		assertEquals(2, nav.getBarrierPoints().getItem(0).getY(), 0);
		// Barrier edges are copied on set: changing edges[0] to 9 afterwards still reads back {3,
		// 4}.
		int[] edges = { 3, 4 };
		nav.setBarrierEdges(edges);
		edges[0] = 9;
		assertArrayEquals(new int[] { 3, 4 }, nav.getBarrierEdges());
		// Passing null clears both kinds of barrier, and the getters then return null rather than
		// empty containers.
		nav.setBarrierEdges(null);
		nav.setBarrierPoints(null);
		assertNull(nav.getBarrierEdges());
		assertNull(nav.getBarrierPoints());

		nav.addNaviInfoListener(recorder());
		nav.setNavigationStatusListener(new NavigationStatusListener() {
			public void startGuide(int p) { events.add("startGuide " + p); }
			public void stopGuide(int p) { events.add("stopGuide " + p); }
			public void arrive(int p) { events.add("arrive " + p); }
		});
		nav.setDistanceChangeListener(new DistanceChangeListener() {
			public void distanceChange(double d) { events.add("distance " + d); }
		});
		nav.setClimbChangeListener(new ClimbChangeListener() {
			public void climbChange(double rise, double drop) { events.add("climb " + rise + "/" + drop); }
		});
		// Guidance does not start, but the callbacks below are still expected to reach every
		// listener.
		assertFalse(nav.startGuide(0));
		// The first argument reaches the status listener unchanged ('startGuide 7', later 'arrive
		// 7'), and it is logged before the info listener's start event.
		nav.naviStatusCallBack(7, 0);
		// The expected log places an info event with 0 remaining and no road name between the
		// distance event and the climb event.
		nav.diatanceCallBack(120);
		nav.altitudeCallBack(3, 1);
		nav.naviStatusCallBack(7, 2);
		// Idling the main looper runs anything the callbacks posted there before the log is
		// compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("startGuide 7", "start", "distance 120.0", "info 0 ", "climb 3.0/1.0", "arrive 7", "arrived"), events);
	}

	// 导航钩子自己读取素材图片，返回图片中心的颜色
	private static int centerColor(Class<?> type, Object navigation, String path) throws Exception {
		// getDeclaredMethod also finds non-public methods, so the hook is looked up on the given
		// class and made accessible. The pixel at the bitmap's centre serves as the icon's
		// fingerprint.
		Method m = type.getDeclaredMethod("getAssetBmp", String.class);
		m.setAccessible(true);
		Bitmap bmp = (Bitmap) m.invoke(navigation, path);
		return bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
	}

	@Test
	public void mapFrameReachesNavigationHooksAndIconsLoad() throws Exception {
		MapControl control = mapControl();
		Navigation2 nav2 = control.getNavigation2();
		Navigation3 nav3 = control.getNavigation3();
		// The way point is added directly to Navigation3's list, so the frame drawn below has a
		// point to discard.
		nav3.getWayPoint().add(new Point(5, 5));
		// Drawing the map onto a 40x30 bitmap canvas runs one frame, which is where the navigation
		// hooks are reached.
		control.draw(new Canvas(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		assertTrue(nav3.mPts.isEmpty()); // 钩子按内核重读途经点：没有
		// 车、起点、终点、途经点的图片各不同色
		assertEquals(4, new HashSet<Integer>(Arrays.asList(centerColor(Navigation2.class, nav2, "res/car.png"),
				centerColor(Navigation3.class, nav3, "res/icon_track_navi_start.png"),
				centerColor(Navigation3.class, nav3, "res/icon_track_navi_end.png"),
				centerColor(Navigation3.class, nav3, "res/icon_track_navi_way.png"))).size());
	}

	@Test
	public void indoorNavigationReportsFloorChanges() {
		Navigation3 nav = mapControl().getNavigation3();
		// Although the floor is set to F1 here, the expected log is 'floor null>F2'. So the
		// callback does not report a floor set this way as the former one.
		nav.setCurrentFloorId("F1");
		nav.setFloorChangeListener(new FloorChangeListener() {
			public void floorChange(String former, String current) { events.add("floor " + former + ">" + current); }
		});
		nav.addNaviInfoListener(recorder());
		// 内核未加载网络模型，分析失败
		assertFalse(nav.routeAnalyst());
		assertFalse(nav.startGuide(0));
		nav.floorChangeCallBack("F2");
		// With second argument 1, the info listener logs stop and nothing else.
		nav.naviStatusCallBack(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("floor null>F2", "stop"), events);
	}

	@Test
	public void ladderLinksFollowChainsOfNamedOrScannedDatasets() {
		Datasource ds = datasource("Ladders");
		// B's target is empty, so A→B ends at B. C↔D and X↔Y point at each other. OTHER does not
		// match the scanned name pattern and adds nothing here.
		conInfo(ds, "T01CON_INFO", "A", "F1", "F02B", "C", "F1", "F02D", "X", "F1", "F01Y");
		conInfo(ds, "T02CON_INFO", "B", "F2", "", "D", "F2", "F01C", "Y", "F1", "F01X");
		conInfo(ds, "OTHER", "P", "F9", "F01Q", "Q", "F9", "");
		AdjoinMachine machine = new AdjoinMachine();
		// 扫描 T*CON_INFO：A→B 成链；C↔D、X↔Y 只成环，没有链首，不写入
		machine.getLinkDataset(ds, new Vector<String>(), "FloorID", "StairID", "ToCon");
		// A chain yields a row for every ordered pair of its stairs, carrying both floors and both
		// datasets, so A and B give A>B and B>A.
		assertEquals(Arrays.asList("A>B F1>F2 T01CON_INFO>T02CON_INFO", "B>A F2>F1 T02CON_INFO>T01CON_INFO"), links(ds));
		// 已有连接表时原样返回，不再生成
		conInfo(ds, "T03CON_INFO", "E", "F3", "F01A");
		// T03 adds E pointing at A, which would extend the chain, yet the count stays at 2 because
		// the existing table is returned as it is.
		assertEquals(2, ((DatasetVector) machine.getLinkDataset(ds, new Vector<String>(), "FloorID", "StairID", "ToCon")).getRecordset(false, CursorType.STATIC).getRecordCount());
		// 指定数据集时只读它们
		ds.getDatasets().delete("LadderLinkTable");
		// Once OTHER is named explicitly, P→Q forms a chain whose rows stay on F9 within OTHER.
		machine.getLinkDataset(ds, new Vector<String>(Arrays.asList("OTHER")), "FloorID", "StairID", "ToCon");
		assertEquals(Arrays.asList("P>Q F9>F9 OTHER>OTHER", "Q>P F9>F9 OTHER>OTHER"), links(ds));
		// 链首 H 接入 I→J→K→I 的环：每个楼梯只收集一次，4 个楼梯两两成 12 行
		ds.getDatasets().delete("LadderLinkTable");
		conInfo(ds, "LOOP", "H", "F1", "F01I", "I", "F2", "F01J", "J", "F3", "F01K", "K", "F4", "F01I");
		machine.getLinkDataset(ds, new Vector<String>(Arrays.asList("LOOP")), "FloorID", "StairID", "ToCon");
		List<String> loop = links(ds);
		assertEquals(12, loop.size());
		// Pairs include stairs that are never linked directly, such as H with K and K with J, so
		// every stair reachable from the head is paired with every other.
		assertTrue(loop.contains("H>K F1>F4 LOOP>LOOP") && loop.contains("K>J F4>F3 LOOP>LOOP"));
	}
}
