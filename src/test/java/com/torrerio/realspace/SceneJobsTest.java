/*
 * Exercises the scene API on a started control: opening scenes, camera and look-at moves, pixel
 * and globe conversion, bitmap output, the 3D layer collection with its name-indexed cache,
 * terrain and tracking layers, viewshed analysis, fly manager events, global image settings and
 * the numeric rules of Camera and LookAt. Each test gets a fresh control from SceneStarter before
 * it runs. Render-thread work is read after SceneStarter.drain or through a future with a timeout,
 * so a blocked render thread fails the test rather than hanging it. Error messages follow the
 * pattern of a name, a newline, then the reason.
 */
package com.torrerio.realspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.SurfaceHolder;

import com.torrerio.data.AltitudeMode;
import com.torrerio.data.GeoBox;
import com.torrerio.data.GeoPoint3D;
import com.torrerio.data.ImageFormatType;
import com.torrerio.data.Point3D;
import com.torrerio.data.Workspace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest {
	private SceneControl control;
	private Scene scene;

	@Before
	public void start() throws Exception {
		control = SceneStarter.started(RuntimeEnvironment.getApplication());
		scene = control.getScene();
	}

	// 作业 2：场景打开工作空间中的场景、相机、飞行、像素与球面互转、输出位图
	@Test
	public void sceneOpensCamerasFliesConvertsAndOutputsBitmap() throws Exception {
		// Every registered surface callback receives 640 × 360, the size the bitmap check relies
		// on later.
		for (SurfaceHolder.Callback callback : shadowOf(control).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceChanged(control.getHolder(), 0, 640, 360); // 绘制面的尺寸交给内核
		}
		scene.setWorkspace(new Workspace());
		try {
			scene.open("CBD"); // 内核替身的工作空间里没有场景
			fail();
		} catch (IllegalStateException e) {
			assertEquals("name\nThe workspace has no scene of this name.", e.getMessage());
		}
		// An unreachable address makes open return false and leaves the scene URL unset.
		assertFalse(scene.open("http://127.0.0.1:1/realspace", "CBD"));
		assertNull(scene.getUrl());

		Camera camera = new Camera(116.4, 39.9, 1000, AltitudeMode.ABSOLUTE, 30, 60);
		scene.setCamera(camera);
		LookAt lookAt = new LookAt(0, 0, 500);
		// setLongitude overrides the constructor value, so the look-at targets longitude 121.5.
		lookAt.setLongitude(121.5);
		scene.setLookAt(lookAt);
		scene.flyToPoint(new Point3D(116.4, 39.9, 100));
		scene.flyToCamera(camera, 0, 2000);
		scene.fly(lookAt, 1000, true);
		try {
			// A null camera is rejected with NullPointerException carrying the argument name.
			scene.setCamera(null);
			fail();
		} catch (NullPointerException e) {
			assertEquals("camera\nThe argument is null or missing.", e.getMessage());
		}

		Point3D globe = scene.pixelToGlobe(new Point(10, 20), PixelToGlobeMode.TERRAIN);
		assertTrue(Double.isNaN(globe.getZ())); // 内核没有求到交点
		// With no intersection found the reverse conversion answers pixel 0, 0.
		assertEquals(new Point(0, 0), scene.globeToPixel(new Point3D(116.4, 39.9, 0)));
		// 位图取内核的绘制尺寸（尺寸为 0 时渲染线程出错，调用方一直等）
		Bitmap bitmap = CompletableFuture.supplyAsync(scene::outputSceneToBitmap).get(10, TimeUnit.SECONDS);
		assertEquals(640, bitmap.getWidth());
		assertEquals(360, bitmap.getHeight());

		// 不属于场景控件的场景：像素转换不等渲染线程，缩放、俯仰不让渲染线程出错
		Scene detached = new Scene();
		// Run in a future with a 10 second limit, so a call waiting on a render thread would fail
		// the test instead of blocking it.
		Point3D none = CompletableFuture.supplyAsync(() -> detached.pixelToGlobe(new Point(10, 20), PixelToGlobeMode.TERRAIN)).get(10, TimeUnit.SECONDS);
		assertTrue(Double.isNaN(none.getZ()));
		detached.zoom(2);
		detached.setPitch(10);
		// Draining lets render work queued by zoom and pitch finish before the detached scene is
		// disposed.
		SceneStarter.drain();
		detached.dispose();
	}

	// 作业 3：图层增删（文件、KML、矢量、倾斜摄影、网络地图）、可见性、裁剪、地形图层、跟踪层
	@Test
	public void layersTerrainAndTrackingLayer() throws Exception {
		Layer3Ds layers = scene.getLayers();
		Layer3D harbour = layers.add("http://127.0.0.1:1/wmts", Layer3DType.WMTS, "Harbour", ImageFormatType.NONE, 0.5, false);
		Layer3D piers = layers.add("http://127.0.0.1:1/iserver", Layer3DType.KML, "Piers", true);
		Layer3D sat = layers.addLayerWithGoogleMaps(Layer3DType.l3dGoogleMaps, "Sat", ImageFormatType.NONE, true);
		assertTrue(harbour instanceof Layer3DImageFile && piers instanceof Layer3DKML && sat instanceof Layer3DImageFile);
		assertSame(piers, layers.get("Piers"));
		assertSame(harbour, layers.get("Harbour"));
		assertSame(sat, layers.get(0)); // 置顶的图层在内核与缓存中都排第一
		// Sat was added last yet ranks first, while Harbour and Piers follow in the order they
		// were added.
		assertEquals(List.of(0, 1, 2), List.of(layers.indexOf("Sat"), layers.indexOf("Harbour"), layers.indexOf("Piers")));
		// A duplicate name yields null and adds nothing; the later count of 5 depends on that.
		assertNull(layers.add("http://127.0.0.1:1/x", Layer3DType.WMTS, "Harbour", ImageFormatType.NONE, 0, true)); // 重名
		// 按内核重建缓存后按名称取回新图层；先前取得的对象不再属于集合
		Layer3D vector = layers.addLayerWith("http://127.0.0.1:1/vector", Layer3DType.VECTORFILE, false, "roads");
		assertTrue(vector instanceof Layer3DVectorFile);
		assertEquals(3, layers.indexOf("roads"));
		Layer3D city = layers.addLayerWith("http://127.0.0.1:1/osgb", Layer3DType.OSGBFILE, true, "city", "/sdcard/osgb");
		assertTrue(city instanceof Layer3DOSGBFile);
		assertSame(city, layers.get(0)); // 内核的 addToHead 位置
		// Five layers: Sat, Harbour, Piers, roads and city.
		assertEquals(5, layers.getCount());
		try {
			// vector was obtained before adding city rebuilt the cache, so it now reports itself
			// disposed; roads is fetched again by name below.
			vector.getName();
			fail();
		} catch (IllegalStateException e) {
			assertEquals("getName()\nThe object has been disposed.", e.getMessage());
		}
		assertTrue(layers.removeLayerWithName("Piers"));
		assertEquals(4, layers.getCount());
		// After removal the name is no longer found, giving -1.
		assertEquals(-1, layers.indexOf("Piers"));
		Layer3D roads = layers.get("roads");
		roads.setVisible(false);
		assertFalse(roads.isVisible()); // 从内核读回
		// The clipping calls are checked only for not throwing; an empty GeoBox is accepted.
		roads.clipByBox(new GeoBox(), BoxClipPart.CLIP_INNER);
		roads.setCustomClipPlane(new Point3D(0, 0, 0), new Point3D(1, 0, 0), new Point3D(0, 1, 0));
		roads.clearCustomClipPlane();
		assertEquals(0, roads.getBounds().getWidth(), 0);

		TerrainLayers terrain = scene.getTerrainLayers();
		TerrainLayer dem = terrain.add("http://127.0.0.1:1/terrain", "dem");
		assertEquals(1, terrain.getCount());
		assertSame(dem, terrain.get(0));
		terrain.clear();
		assertEquals(0, terrain.getCount());

		TrackingLayer3D tracking = scene.getTrackingLayer();
		GeoPoint3D point = new GeoPoint3D(116.4, 39.9, 10);
		// add returns the new index, 0 then 1; a null tag is stored as an empty string, as
		// getTag(1) shows.
		assertEquals(0, tracking.add(point, "car"));
		assertEquals(1, tracking.add(point, null));
		assertEquals("", tracking.getTag(1));
		assertTrue(tracking.set(1, new GeoPoint3D(1, 2, 3)));
		assertEquals(new GeoPoint3D(1, 2, 3).toJson(), tracking.get(1).toJson());
		assertEquals(point.toJson(), tracking.get(0).toJson());
		assertEquals(1, tracking.indexOf(""));
		assertEquals(0, tracking.hitTest(new com.torrerio.data.Point(5, 5))); // 渲染线程上的内核点选回答
		// Removing index 0 shifts the other point to index 0, so index 1 is out of range for set
		// below.
		assertTrue(tracking.remove(0));
		assertEquals(1, tracking.getCount());
		try {
			tracking.set(1, point);
			fail();
		} catch (IndexOutOfBoundsException e) {
			assertEquals("index\nThe index is out of range.", e.getMessage());
		}
	}

	// 作业 4：可视域分析
	@Test
	public void viewshedKeepsViewerSettingsBuildsAndReportsVisibleObjects() throws Exception {
		Viewshed3D viewshed = new Viewshed3D(scene);
		Point3D viewer = new Point3D(116.4, 39.9, 50);
		viewshed.setViewerPosition(viewer);
		viewshed.setHorizontalFov(120);
		viewshed.setDirection(45);
		viewshed.setDistDirByPoint(new Point3D(116.41, 39.91, 0));
		assertSame(viewer, viewshed.getViewerPosition());
		assertEquals(120, viewshed.getHorizontalFov(), 0);
		// The vertical field of view was never set, so 60 is its default; the hidden-area colour
		// likewise defaults to pure red.
		assertEquals(60, viewshed.getVerticalFov(), 0);
		assertEquals(0xFF0000, viewshed.getHiddenAreaColor().getRGB());
		assertFalse(viewshed.build()); // 分析在渲染线程上进行，返回当时记录的结果
		SceneStarter.drain();
		scene.getTrackingLayer().setVisible(true);
		HashMap<String, int[]> visible = new HashMap<String, int[]>();
		viewshed.getObjsVisible(visible); // 内核报告没有可见对象
		assertTrue(visible.isEmpty());
		assertNull(viewshed.getVisibleBody());
		viewshed.clear();
		// After dispose every getter throws with its own method name in the message.
		viewshed.dispose();
		try {
			viewshed.getViewerPosition();
			fail();
		} catch (IllegalStateException e) {
			assertEquals("getViewerPosition()\nThe object has been disposed.", e.getMessage());
		}
	}

	// 作业 5：飞行管理（播放、暂停、停止与状态事件），地下与全球影像设置
	@Test
	public void flyManagerEventsAndGlobalImage() throws Exception {
		FlyManager fly = scene.getFlyManager();
		assertSame(fly, scene.getFlyManager());
		assertSame(scene, fly.getScene());
		List<String> events = new ArrayList<String>();
		StatusChangedListener listener = e -> events.add(e.getOldStatus() + ">" + e.getNewStatus());
		fly.addStatusChangedListener(listener);
		// The duplicate add is ignored, so each status change is logged once.
		fly.addStatusChangedListener(listener);
		fly.addStopArrivedListener(e -> events.add("stop"));
		fly.play();
		Thread.sleep(120); // 到站轮询：内核当前路线没有站点
		// Status codes 0, 1 and 2 appear in the log as STOP, PLAY and PAUSE.
		FlyManager.flyStatusChangedCallBack(fly, 0, 1);
		fly.pause();
		FlyManager.flyStatusChangedCallBack(fly, 1, 2);
		fly.stop();
		fly.removeStatusChangedListener(listener);
		// Fired after the listener was removed, so the change from 2 to 0 is not logged.
		FlyManager.flyStatusChangedCallBack(fly, 2, 0);
		assertEquals(List.of("STOP>PLAY", "PLAY>PAUSE"), events);
		assertSame(FlyStatus.STOP, fly.getStatus());
		try {
			fly.dispose(); // 场景的飞行管理器由 Java 端创建，可以释放
			fly.play();
			fail();
		} catch (IllegalStateException e) {
			assertEquals("play()\nThe object has been disposed.", e.getMessage());
		}

		GlobalImage image = scene.getGlobalImage();
		// 100 is the upper bound and is accepted; 101 is rejected.
		image.setTransparency(100);
		try {
			image.setTransparency(101);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("value\nThe transparency must lie between 0 and 100.", e.getMessage());
		}
		image.setUndergroundBackColor(new com.torrerio.data.Color(10, 20, 30, 200));
		com.torrerio.data.Color color = image.getUndergroundBackColor(); // 内核按 A、R、G、B 存取
		// The colour survives the round trip: R stays 10 and alpha 200.
		assertEquals(10, color.getR());
		assertEquals(200, color.getA());
		scene.setAtmosphereVisible(false);
		scene.setMultiViewportMode(MultiViewportMode.RealspaceMultiViewportModeNone);
	}

	@Test
	public void cameraAndLookAtRules() {
		// 高度与距离互为逆运算；倾角 0 时二者相等
		assertEquals(1000, Camera.computeAltitude(Camera.computeDistance(1000, 60), 60), 1e-6);
		assertEquals(1000, Camera.computeDistance(1000, 0), 1e-9);
		// Even at 90 degrees the distance stays finite, about 112948 for altitude 1000, within 1.
		assertEquals(112948, Camera.computeDistance(1000, 90), 1);
		Camera camera = new Camera();
		// Heading 361, latitude -91 and a null altitude mode each throw IllegalStateException.
		for (Runnable call : new Runnable[] {() -> camera.setHeading(361), () -> camera.setLatitude(-91), () -> camera.setAltitudeMode(null)}) {
			try {
				call.run();
				fail();
			} catch (IllegalStateException e) {
				// 越界的值不被接受
			}
		}
		// 360 is accepted, so the heading range includes its upper end.
		camera.setHeading(360);
		assertEquals(360, camera.getHeading(), 0);
		LookAt a = new LookAt(116.4, 39.9, 100);
		assertTrue(a.isValid() && a.equals(new LookAt(116.4, 39.9, 100)));
		// A tilt of 91 makes the look-at invalid, while before that it compared equal to a new one
		// with the same values.
		a.setTilt(91);
		assertFalse(a.isValid());
	}
}
