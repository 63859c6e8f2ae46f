/*
 * Exercises AR text and image media end to end: placing them from the device pose or a tap,
 * storing them in the user's label datasource, loading them again into a new view manager,
 * deleting them, and hiding anchors by distance. labelDataset sets up the activity, the React
 * bridge, a map holding the label dataset and the SMap singleton, and it must run first because it
 * fills react and themed. Each test sets a base location with setPosition, feeds a tracking Frame
 * to the AR session and waits in nextPoseRead before adding media. promise and readable are
 * interface proxies that stand in for React Native types.
 */
package com.torrerio.interfaces.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Point;
import com.google.ar.core.Pose;
import com.google.ar.core.TrackingState;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;
import com.torrerio.ar.armedia.ArMedia;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;
import com.torrerio.interfaces.mapping.SMap;
import com.torrerio.mapping.MapView;
import com.torrerio.rnsupermap.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ARMediaTest {
	/**
	 * Filled by every promise of a test in call order, e.g. "[resolve:true, resolve:true]" after
	 * setPosition and addTextAtCurrentPosition.
	 */
	final List<String> answers = new ArrayList<String>();

	Promise promise() {
		// Any promise method, resolve or reject, is recorded as its name plus first argument.
		return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[] { Promise.class },
				(p, m, a) -> answers.add(m.getName() + ":" + a[0]));
	}

	static ReadableMap readable(java.util.Map<String, Object> values) {
		// Only keySetIterator and getType are handled specially; any other getter returns the
		// value stored under its first argument.
		return (ReadableMap) Proxy.newProxyInstance(ReadableMap.class.getClassLoader(), new Class<?>[] { ReadableMap.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "keySetIterator":
				// The iterator walks the live key set; with a LinkedHashMap the keys come in
				// insertion order.
				Iterator<String> keys = values.keySet().iterator();
				return new ReadableMapKeySetIterator() {
					public boolean hasNextKey() {
						return keys.hasNext();
					}

					public String nextKey() {
						return keys.next();
					}
				};
			case "getType":
				// String values report String and anything else reports Number, so fontSize 24.0
				// is a Number, and a missing key (null) also reports Number.
				return values.get(a[0]) instanceof String ? ReadableType.String : ReadableType.Number;
			default:
				return values.get(a[0]);
			}
		});
	}

	ReactApplicationContext react;
	ThemedReactContext themed;

	// the user's label datasource Label_<user>#, where AR media are stored, with one dataset on the map
	DatasetVector labelDataset(String user, String name, DatasetType type) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		react = new JsBridge().start(activity);
		themed = new ThemedReactContext(react, activity);
		MapView mapView = new MapView(activity);
		Workspace workspace = new Workspace();
		DatasourceConnectionInfo info = new DatasourceConnectionInfo();
		// For user "tom" the alias is "Label_tom#".
		info.setAlias("Label_" + user + "#");
		info.setServer(":memory:");
		DatasetVector dataset = workspace.getDatasources().create(info).getDatasets().create(new DatasetVectorInfo(name, type));
		mapView.getMapControl().getMap().setWorkspace(workspace);
		// The dataset is added to the map's layers so the media code can find it on the map.
		mapView.getMapControl().getMap().getLayers().add(dataset, true);
		// SMap is a singleton shared by all tests, so each test sets its map control and user name
		// again here.
		SMap.getInstance().smMapWC.setMapControl(mapView.getMapControl());
		SMap.getInstance().smMapWC.setUserName(user);
		return dataset;
	}

	// the device pose is read every 500 ms of wall-clock time
	static void nextPoseRead() throws InterruptedException {
		// Sleeping past the 500 ms interval makes a pose read due; idling the main looper for 20
		// ms then runs the work queued on it.
		Thread.sleep(520);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	@Test
	public void textAddedInFrontOfTheDeviceIsStoredInTheLabelDatasourceAndShownAgain() throws Exception {
		DatasetVector texts = labelDataset("tom", "Texts", DatasetType.TEXT);

		RCTARText manager = new RCTARText();
		CustomSceneViewManager view = manager.createViewInstance(themed);
		// The text dataset starts empty, so a fresh manager has no media loaded.
		assertTrue(manager.mediaArr.isEmpty());
		SARText module = new SARText(react);
		module.setPosition(116.0, 39.0, promise());
		// The quaternion is close to unit length: 0.01 + 0.01 + 0.98995² ≈ 1.0.
		Pose device = new Pose(new float[3], new float[] { 0.1f, 0, 0.1f, 0.98995f }); // slightly tilted phone
		view.getArSceneView().getSession().feed(new Frame(new Camera(device, TrackingState.TRACKING)));
		nextPoseRead();
		java.util.Map<String, Object> style = new LinkedHashMap<String, Object>();
		style.put("foreColor", "#ff0000");
		style.put("fontSize", 24.0);
		module.addTextAtCurrentPosition("hello", readable(style), promise());
		// One resolve from setPosition and one from addTextAtCurrentPosition.
		assertEquals("[resolve:true, resolve:true]", answers.toString());
		assertEquals(1, manager.mediaArr.size());

		Recordset record = texts.getRecordset(false, CursorType.STATIC);
		assertEquals(1, record.getRecordCount());
		assertEquals("text", record.getFieldValue("MediaType"));
		assertEquals("hello", record.getFieldValue("TextValue"));
		record.dispose();

		// A new manager loads the media from the datasource, which shows the record was stored.
		RCTARText reopened = new RCTARText();
		reopened.createViewInstance(themed);
		ArMedia media = reopened.mediaArr.get(0);
		// 1e-5 degrees is about 1.1 m of latitude and about 0.86 m of longitude at 39°, so a 0.3 m
		// offset rounds to the base location.
		assertEquals(116.0, media.getLongitude(), 1e-5); // 0.3 m in front of the device
		assertEquals(39.0, media.getLatitude(), 1e-5);
		module.setTapAction("DELETE", promise());
		// Deleting removes the media from the reopened manager's list and its record from the
		// dataset, as the next two checks show.
		SARText.deleteText(media);
		assertTrue(reopened.mediaArr.isEmpty());
		assertEquals(0, texts.getRecordset(false, CursorType.STATIC).getRecordCount());
	}

	@Test
	public void imageTappedOnAFeaturePointIsAddedAtTheBaseLocationAndATapDeletesIt() throws Exception {
		DatasetVector images = labelDataset("ann", "Images", DatasetType.POINT);

		RCTARImage manager = new RCTARImage();
		CustomSceneViewManager view = manager.createViewInstance(themed);
		SARImage module = new SARImage(react);
		module.setPosition(116.0, 39.0, promise());
		Frame frame = new Frame(new Camera(new Pose(new float[3], new float[] { 0.1f, 0, 0.1f, 0.98995f }), TrackingState.TRACKING));
		// The hit lies 1 m along -z with an identity rotation.
		frame.hits.add(new HitResult(new Point(), new Pose(new float[] { 0, 0, -1 }, new float[] { 0, 0, 0, 1 }))); // 1 m ahead
		view.getArSceneView().getSession().feed(frame);
		nextPoseRead();
		// An 8×8 JPEG written to a temp file serves as the image to place.
		File tree = File.createTempFile("tree", ".jpg");
		tree.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(tree)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		module.setImagePath(tree.getPath(), promise());
		module.setTapAction("ADD", promise());
		module.setPlaneVisible(true, promise());
		// The child at index 1 is the GLSurfaceView that receives touches.
		GLSurfaceView surface = (GLSurfaceView) view.getChildAt(1);
		// A down and an up at (500, 800), 50 ms apart, form one tap.
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 800, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 500, 800, 0));
		Field renderer = GLSurfaceView.class.getDeclaredField("mRenderer"); // the GL thread, which does not run here
		// With no GL thread the renderer is taken by reflection and drawn once by hand, so the tap
		// is handled before the checks.
		renderer.setAccessible(true);
		((GLSurfaceView.Renderer) renderer.get(surface)).onDrawFrame(null);
		// Four resolves: setPosition, setImagePath, setTapAction and setPlaneVisible.
		assertEquals("[resolve:true, resolve:true, resolve:true, resolve:true]", answers.toString());
		assertEquals(1, manager.mediaArr.size());

		Recordset record = images.getRecordset(false, CursorType.STATIC);
		assertEquals(1, record.getRecordCount());
		assertEquals("image", record.getFieldValue("MediaType"));
		assertEquals(tree.getPath(), record.getFieldValue("MediaPath"));
		GeoPoint point = (GeoPoint) record.getGeometry();
		// 1e-4 degrees is roughly 11 m of latitude, so the 1 m offset of the hit stays within
		// tolerance.
		assertEquals(116.0, point.getX(), 1e-4); // 1 m from the base location
		assertEquals(39.0, point.getY(), 1e-4);
		record.dispose();

		nextPoseRead();
		module.setTapAction("DELETE", promise());
		// The image node is the first child of the first scene child, the anchor node.
		Node image = view.getArSceneView().getScene().getChildren().get(0).getChildren().get(0);
		// With DELETE set, a touch ending in ACTION_UP on the node removes the image from the list
		// and from the dataset.
		image.dispatchTouchEvent(new HitTestResult(), MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(manager.mediaArr.isEmpty());
		assertEquals(0, images.getRecordset(false, CursorType.STATIC).getRecordCount());
	}

	@Test
	public void textIsShownOnlyWhileTheBaseLocationIsNearIt() throws Exception {
		DatasetVector texts = labelDataset("eve", "Texts", DatasetType.TEXT);

		CustomSceneViewManager view = new RCTARText().createViewInstance(themed);
		SARText module = new SARText(react);
		module.setPosition(116.0, 39.0, promise());
		view.getArSceneView().getSession().feed(new Frame(new Camera(new Pose(new float[3], new float[] { 0.1f, 0, 0.1f, 0.98995f }), TrackingState.TRACKING)));
		nextPoseRead();
		module.addTextAtCurrentPosition("here", readable(new LinkedHashMap<String, Object>()), promise());
		// A live list of the scene's anchor nodes, read again after each move of the base
		// location.
		List<Node> anchors = view.getArSceneView().getScene().getChildren();

		// 0.011° of longitude at 39° is about 0.011 × 111320 m × cos 39° ≈ 952 m.
		module.setPosition(116.011, 39.0, promise()); // about 950 m east of the text
		nextPoseRead();
		// No anchor tracking means the text is hidden at this distance.
		assertTrue(anchors.stream().noneMatch(n -> ((AnchorNode) n).getAnchor().getTrackingState() == TrackingState.TRACKING));

		// 0.00007 × 111320 m × cos 39° ≈ 6 m.
		module.setPosition(116.00007, 39.0, promise()); // about 6 m east of it
		nextPoseRead();
		assertTrue(anchors.stream().anyMatch(n -> ((AnchorNode) n).getAnchor().getTrackingState() == TrackingState.TRACKING));
	}
}
