/*
 * Checks that a floor list view, linked to a scene control and to a workspace with indoor camera
 * info, lists the floors and shows or hides scene layers by floor. indoorWorkspace builds the
 * floor rows, and visibleLayers and labels turn the scene's layers and the list's rows into
 * ordered lists that each step compares. The test drives the view through direct calls, clicks on
 * the show-all button and the list, and Navigation3D's private callbacks called by reflection. The
 * show-all button toggles, so the number of clicks before the callbacks decides that only the
 * current floor's layer stays visible.
 */
package com.torrerio.indoor3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;
import com.torrerio.data.ImageFormatType;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;
import com.torrerio.navi.Navigation3D;
import com.torrerio.realspace.Layer3DType;
import com.torrerio.realspace.Layer3Ds;
import com.torrerio.realspace.Scene;
import com.torrerio.realspace.SceneControl;
import com.torrerio.realspace.SceneStarter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloorListView3DTest {
	/**
	 * Robolectric's application context, used to build the views and the throwaway parent for list
	 * rows.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	// 室内数据源 indoor_info 的 CameraInfo：各楼层的视点
	private static Workspace indoorWorkspace() {
		Workspace workspace = new Workspace();
		DatasourceConnectionInfo info = new DatasourceConnectionInfo();
		info.setAlias("indoor_info");
		info.setServer(":memory:");
		Datasource ds = workspace.getDatasources().create(info);
		// A tabular dataset holds attribute fields only, and the view reads the floors from these
		// fields.
		DatasetVector dv = ds.getDatasets().create(new DatasetVectorInfo("CameraInfo", DatasetType.TABULAR));
		for (String field : new String[] {"Longitude", "Latitude", "Altitude", "Heading", "Tilt"}) {
			dv.getFieldInfos().add(new FieldInfo(field, FieldType.DOUBLE));
		}
		dv.getFieldInfos().add(new FieldInfo("FloorName", FieldType.TEXT));
		dv.getFieldInfos().add(new FieldInfo("FloorID", FieldType.TEXT));
		dv.getFieldInfos().add(new FieldInfo("FloorIndex", FieldType.INT32));
		Recordset rs = dv.getRecordset(false, CursorType.DYNAMIC);
		// Rows are inserted in the order F1, B1, F2 (indexes 1, -1, 2), so the descending order in
		// the list comes from the view's sorting by FloorIndex rather than from insertion.
		Object[][] floors = {{"一层", "F1", 1}, {"地下一层", "B1", -1}, {"二层", "F2", 2}};
		for (Object[] floor : floors) {
			rs.addNew(null);
			// Values line up by position with the field names below; altitude is 10 × FloorIndex,
			// so B1 gets -10.0 and F2 gets 20.0.
			Object[] values = {116.4, 39.9, 10.0 * (Integer) floor[2], 0.0, 45.0, floor[0], floor[1], floor[2]};
			String[] fields = {"Longitude", "Latitude", "Altitude", "Heading", "Tilt", "FloorName", "FloorID", "FloorIndex"};
			for (int i = 0; i < fields.length; i++) {
				rs.setFieldValue(fields[i], values[i]);
			}
			// Each row is committed before addNew starts the next one.
			rs.update();
		}
		// Only the recordset is disposed; the workspace stays open because the view reads it after
		// this returns.
		rs.dispose();
		return workspace;
	}

	private static List<String> visibleLayers(Layer3Ds layers) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < layers.getCount(); i++) {
			// Layer order is kept, so assertions compare ordered lists of names.
			if (layers.get(i).isVisible()) {
				names.add(layers.get(i).getName());
			}
		}
		return names;
	}

	// 列表各行的楼层名，选中行（白字）带 *
	private List<String> labels(ListView list) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as the recycled view makes the adapter build a fresh row for each
			// position, and the FrameLayout only serves as its parent.
			TextView label = (TextView) list.getAdapter().getView(i, null, new FrameLayout(context)).findViewById(com.torrerio.realspace.R.id.txt_supermap_floorlist_lable);
			// For example, after switching to F1 the middle row reads "一层*".
			labels.add(label.getText() + (label.getCurrentTextColor() == Color.WHITE ? "*" : ""));
		}
		return labels;
	}

	// 作业 8：楼层列表关联场景控件和工作空间，切换楼层
	@Test
	public void floorListLinksSceneAndWorkspaceAndSwitchesFloors() throws Exception {
		SceneControl control = SceneStarter.started(context);
		Scene scene = control.getScene();
		Layer3Ds layers = scene.getLayers();
		for (String name : new String[] {"T1F_room", "T2F_room", "T_1F_park"}) {
			// The three layer names map to floors in the assertions: T1F_room to F1, T2F_room to
			// F2 and T_1F_park to B1; only names and visibility are checked.
			layers.add("http://127.0.0.1:1/" + name, Layer3DType.OSGBFILE, name, ImageFormatType.NONE, 0, false);
		}
		Navigation3D navi = new Navigation3D(context);
		// The navigation gets the scene control and is handed to the view, so the floor and status
		// callbacks invoked later reach the view.
		navi.setSceneControl(control);
		FloorListView3D view = new FloorListView3D(context);
		view.setNavigation3D(navi);
		// The view finds the indoor_info datasource in the given workspace; the non-null check
		// shows it was found.
		view.linkScenepControl(control, indoorWorkspace());
		assertNotNull(view.getIndoorDatasource());
		ListView list = (ListView) view.findViewById(com.torrerio.realspace.R.id.lst_supermap_floor_list);
		// 按楼层序号从高到低，默认选中最后一行（最低层）
		assertEquals(List.of("二层", "一层", "地下一层*"), labels(list));

		view.setCurrentFloorId("F1"); // 切到一层，显示全部时图层不变
		assertEquals(List.of("二层", "一层*", "地下一层"), labels(list));
		assertEquals(List.of("T1F_room", "T2F_room", "T_1F_park"), visibleLayers(layers));
		// The button toggles between all layers and the current floor's layer; three clicks leave
		// it on current floor only.
		View showAll = view.findViewById(com.torrerio.realspace.R.id.btn_show_all);
		showAll.performClick(); // 只显示当前楼层的图层
		assertEquals(List.of("T1F_room"), visibleLayers(layers));
		// Rows run F2, F1, B1 from the top, so position 2 is B1, whose layer is T_1F_park.
		list.performItemClick(null, 2, 2); // 切到地下一层
		assertEquals(List.of("T_1F_park"), visibleLayers(layers));
		showAll.performClick();
		assertEquals(3, visibleLayers(layers).size());
		showAll.performClick(); // 再回到只显示当前楼层

		// 导航报告楼层变化时切到该层；开始导航时列表隐藏，停止后显示
		Method floorChange = Navigation3D.class.getDeclaredMethod("floorChangeCallBack", String.class);
		// The callback is private, hence getDeclaredMethod and setAccessible; its effect is posted
		// to the main looper, which is idled before asserting.
		floorChange.setAccessible(true);
		floorChange.invoke(navi, "F2");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("F2", view.getCurrentFloorId());
		assertEquals(List.of("T2F_room"), visibleLayers(layers));
		// F9 has no row, so the selection stays on F2 and the layers are unchanged.
		view.setCurrentFloorId("F9"); // 没有的楼层不切换
		assertEquals(List.of("二层*", "一层", "地下一层"), labels(list));
		assertEquals(List.of("T2F_room"), visibleLayers(layers));
		Method status = Navigation3D.class.getDeclaredMethod("naviStatusCallBack", int.class, int.class);
		status.setAccessible(true);
		// A second argument of 0 leaves the view INVISIBLE and 1 makes it VISIBLE again; each call
		// is followed by idling the looper.
		status.invoke(navi, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, view.getVisibility());
		status.invoke(navi, 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, view.getVisibility());
	}
}
