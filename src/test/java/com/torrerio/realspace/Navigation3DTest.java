/*
 * Drives 3D navigation from start to end under Robolectric: a started scene control, an in-memory
 * datasource with stair connection tables, start and end markers on the tracking layer, route
 * analysis, guidance fed by simulated device locations, and a NaviMapView3D whose widgets react to
 * kernel callbacks. The callbacks are non-public methods of Navigation3D, so kernelCallback finds
 * them by reflection and idles the main looper so UI work they post is applied before each
 * assertion. The tracking layer's tags, read in index order, record which markers exist.
 */
package com.torrerio.realspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;
import com.torrerio.data.Point2D;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;
import com.torrerio.navi.Encryption;
import com.torrerio.navi.FloorNetworkSetting;
import com.torrerio.navi.Navigation3D;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Navigation3DTest {
	private final Context context = RuntimeEnvironment.getApplication();

	// 内核的导航回调
	static void kernelCallback(Navigation3D navigation, String name, Object... args) throws Exception {
		// The first declared method whose name and argument count match is invoked; the boxed
		// arguments must be assignable to its parameter types.
		for (Method m : Navigation3D.class.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				m.invoke(navigation, args);
				// Idling the main looper runs whatever the callback posted to the UI thread before
				// control returns to the test.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// No declared method matched, so the test fails instead of silently skipping a callback.
		throw new NoSuchMethodException(name);
	}

	/**
	 * Collects tags in index order, so assertions also check marker order, for example start, end,
	 * then car.
	 */
	private static List<String> tags(TrackingLayer3D tracking) {
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < tracking.getCount(); i++) {
			tags.add(tracking.getTag(i));
		}
		return tags;
	}

	// 楼梯连接记录：楼梯、楼层、连接目标（前三位为楼层前缀）
	static void conInfo(Datasource ds, String name, String stair, String floor, String toCon) {
		// Each call creates its own tabular dataset holding exactly one record.
		DatasetVector dv = ds.getDatasets().create(new DatasetVectorInfo(name, DatasetType.TABULAR));
		for (String field : new String[] {"StairID", "FloorID", "ToCon"}) {
			dv.getFieldInfos().add(new FieldInfo(field, FieldType.TEXT));
		}
		Recordset rs = dv.getRecordset(false, CursorType.DYNAMIC);
		// addNew followed by update commits the row; the recordset is disposed only after the
		// commit.
		rs.addNew(null);
		rs.setString("StairID", stair);
		rs.setString("FloorID", floor);
		rs.setString("ToCon", toCon);
		rs.update();
		rs.dispose();
	}

	// 作业 7：三维导航的场景控件、数据源、起终点、路径分析、引导与车标，导航视图
	@Test
	public void navigation3DGuidesWithCarMarkerAndNaviView() throws Exception {
		SceneControl control = SceneStarter.started(context);
		TrackingLayer3D tracking = control.getScene().getTrackingLayer();
		Navigation3D navi = new Navigation3D(context);
		navi.setSceneControl(control);
		DatasourceConnectionInfo info = new DatasourceConnectionInfo();
		info.setAlias("Indoor");
		info.setServer(":memory:");
		Datasource ds = new Workspace().getDatasources().create(info);
		// The LadderLinkTable checked after routeAnalyst expects two records built from these two
		// tables.
		conInfo(ds, "T01CON_INFO", "S1", "F1", "F02S2");
		conInfo(ds, "T02CON_INFO", "S2", "F2", "");
		navi.setDatasource(ds);
		navi.setFloorIDFieldName("FloorID");
		navi.setStairIDFieldName("StairID");
		navi.setToConFieldName("ToCon");
		FloorNetworkSetting floor = new FloorNetworkSetting();
		floor.setFloorID("F1");
		floor.setFloorName("一层");
		Vector<FloorNetworkSetting> floors = new Vector<FloorNetworkSetting>();
		floors.add(floor);
		DatasetVector table = (DatasetVector) navi.CreateFloorRelationTable(ds, floors); // 返回新建的楼层关系表
		// One floor setting in gives one record in the returned relation table.
		assertEquals(1, table.getRecordset(false, CursorType.STATIC).getRecordCount());

		NaviMapView3D view = new NaviMapView3D(context);
		view.setSceneControl(control, navi);
		navi.setStartPoint(116.40, 39.90, 0);
		navi.setDestinationPoint(116.41, 39.91, 0);
		navi.addWayPoint(116.405, 39.905, 0); // 内核没有起终点时不加途经点
		// Only start and end markers exist, confirming the way point added just before was not
		// drawn.
		assertEquals(List.of("navi_start_point.png", "navi_end_point.png"), tags(tracking));
		assertFalse(navi.routeAnalyst()); // 内核未加载网络模型；楼梯连接表已在 Java 中生成
		assertEquals(2, ((DatasetVector) ds.getDatasets().get("LadderLinkTable")).getRecordset(false, CursorType.STATIC).getRecordCount());
		final List<String> fixes = new ArrayList<String>();
		// The hook records every location passed through it and returns the point unchanged, so
		// the list shows exactly which updates went through encryption.
		navi.setEncryption(new Encryption() {
			public Point2D encryptGPS(Point2D p) {
				fixes.add(p.getX() + "," + p.getY());
				return p;
			}
		});
		// Fine location is granted before startGuide, which still returns false here; the
		// simulated locations below are nevertheless delivered to the encryption hook.
		shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		assertFalse(navi.startGuide(1));
		// 自动导航：引导中设备定位经加密接口交给内核
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.4);
		fix.setLatitude(39.9);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("116.4,39.9"), fixes);
		navi.setIsEncryptGPS(false); // 关闭加密后，定位原样交给内核
		fix.setElapsedRealtimeNanos(fix.getElapsedRealtimeNanos() + 2000000000L); // 定位间隔 1 秒
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// The second location, two seconds later, adds nothing because encryption was switched
		// off, so the size stays at 1.
		assertEquals(1, fixes.size());

		// Status 0, 0 opens the main layout and shows the satellite positioning text.
		kernelCallback(navi, "naviStatusCallBack", 0, 0);
		assertEquals(View.VISIBLE, view.mLayoutMain.getVisibility());
		assertEquals("卫星定位中", view.mTxtNoGps.getText().toString());
		// Four doubles are passed, so the lookup matches the four-parameter naviRefreshCallBack.
		kernelCallback(navi, "naviRefreshCallBack", 116.4, 39.9, 10.0, 90.0);
		SceneStarter.drain();
		// 车标画在跟踪层（渲染线程上），再次刷新时原地替换，渲染线程仍在运行
		assertEquals(List.of("navi_start_point.png", "navi_end_point.png", "navi_car_point.png"), tags(tracking));
		kernelCallback(navi, "naviRefreshCallBack", 116.401, 39.9, 10.0, 0.0);
		SceneStarter.drain();
		// Three, not four: the second refresh replaced the car marker rather than adding another.
		assertEquals(3, tracking.getCount());

		// A zero distance still displays as 1 metre ahead, and with no road name the unnamed-road
		// placeholder appears.
		kernelCallback(navi, "diatanceCallBack", 0.0);
		assertEquals(View.INVISIBLE, view.mLayoutNoGps.getVisibility());
		assertEquals("1米后", view.mTxtSegRemainDis.getText().toString());
		assertEquals("无名路", view.mTxtNextRoadName.getText().toString());
		// The mode button toggles tilt: the first click gives 0, the second 57.
		view.btnNavi3dMode.performClick();
		assertEquals(0, navi.getTile(), 0);
		view.btnNavi3dMode.performClick();
		assertEquals(57, navi.getTile(), 0);
		// The settings button pauses guidance, visible through mPauseGuide.
		view.btnNaviSetting.performClick();
		assertTrue(view.mPauseGuide);
		kernelCallback(navi, "naviStatusCallBack", 0, 2); // 到达：视图收起，车标清除
		assertEquals(View.INVISIBLE, view.mLayoutMain.getVisibility());
		assertEquals(List.of("navi_start_point.png", "navi_end_point.png"), tags(tracking));
		SceneStarter.drain();
		// The datasource set at the start is still attached after arrival.
		assertNotNull(navi.getDatasource());
	}
}
