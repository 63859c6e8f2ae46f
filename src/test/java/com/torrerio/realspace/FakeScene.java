package com.torrerio.realspace;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * 测试用的内核场景模型（Robolectric shadow）：记住相机、图层列表和跟踪层对象，
 * 供依赖内核前后一致回答的 Java 规则使用。其余本地方法仍走内核替身。
 */
public class FakeScene {
	static final AtomicLong ids = new AtomicLong(1 << 20);
	// 图层：句柄、名称、类型、可见、标题
	public static final List<Object[]> layers = new ArrayList<Object[]>();
	// 跟踪层：几何对象句柄、标签
	public static final List<Object[]> tracking = new ArrayList<Object[]>();
	static final Map<String, double[]> cameras = new HashMap<String, double[]>();
	static int[] underground = new int[4];

	public static void reset() {
		layers.clear();
		tracking.clear();
		cameras.clear();
	}

	/** 场景控件：创建后由系统建立绘制面，渲染线程建出内核控件 */
	public static SceneControl started(Context context) throws InterruptedException {
		SceneControl control = new SceneControl(context);
		while (SceneControl.mRenderThread.handler == null) {
			Thread.sleep(5);
		}
		for (SurfaceHolder.Callback callback : shadowOf(control).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(control.getHolder());
		}
		while (control.getHandle() == 0) {
			Thread.sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return control;
	}

	/** 等渲染线程做完已交给它的任务 */
	public static void drain() throws InterruptedException {
		final boolean[] done = {false};
		SceneControl.mRenderThread.handler.post(() -> done[0] = true);
		while (!done[0]) {
			Thread.sleep(5);
		}
	}

	private static int copy(String name, double[] to) {
		double[] from = cameras.get(name);
		if (from == null) {
			return 0;
		}
		System.arraycopy(from, 0, to, 0, from.length);
		return 1;
	}

	private static Object[] layer(long handle) {
		for (Object[] l : layers) {
			if ((Long) l[0] == handle) {
				return l;
			}
		}
		throw new IllegalArgumentException("layer " + handle);
	}

	private static long addLayer(int index, String name, int type, boolean visible) {
		long handle = ids.incrementAndGet();
		layers.add(index, new Object[] {handle, name, type, visible, name});
		return handle;
	}

	@Implements(className = "com.torrerio.realspace.SceneNative", isInAndroidSdk = false)
	public static class ShadowSceneNative {
		@Implementation protected static long jni_New(String name) { return ids.incrementAndGet(); }
		@Implementation protected static long jni_GetLayers(long handle) { return ids.incrementAndGet(); }
		@Implementation protected static long jni_GetTrackingLayer(long handle) { return ids.incrementAndGet(); }
		@Implementation protected static long jni_getTerrainLayers(long handle) { return ids.incrementAndGet(); }
		@Implementation protected static void jni_SetCameraValue(long h, double lon, double lat, double distance, int mode, double heading, double tilt) { cameras.put("camera", new double[] {lon, lat, distance, mode, heading, tilt}); }
		@Implementation protected static int jni_GetCamera(long h, double[] camera) { return copy("camera", camera); }
		@Implementation protected static void jni_SetFirstPersonCameraValue(long h, double lon, double lat, double alt, int mode, double heading, double tilt, double height) { cameras.put("first", new double[] {lon, lat, alt, mode, heading, tilt}); }
		@Implementation protected static int jni_GetFirstPersonCamera(long h, double[] camera) { return copy("first", camera); }
		@Implementation protected static void jni_SetLookAtValue(long h, double lon, double lat, double alt, int mode, double heading, double tilt, double range) { cameras.put("lookAt", new double[] {lon, lat, alt, mode, heading, tilt, range}); }
		@Implementation protected static int jni_GetLookAt(long h, double[] lookAt) { return copy("lookAt", lookAt); }
		@Implementation
		protected static void jni_GetImageBounds(long h, int[] bounds) {
			bounds[0] = 64;
			bounds[1] = 48;
		}

		@Implementation protected static void jni_OutputSceneToBitmap(long h, Bitmap bitmap) { bitmap.eraseColor(Color.BLUE); }
		@Implementation protected static int[] jni_GetUndergroundBackColor(long h) { return underground.clone(); }
		@Implementation protected static void jni_SetUndergroundBackColor(long h, int a, int r, int g, int b) { underground = new int[] {a, r, g, b}; }
	}

	@Implements(className = "com.torrerio.realspace.Layer3DsNative", isInAndroidSdk = false)
	public static class ShadowLayer3DsNative {
		@Implementation protected static int jni_GetCount(long h) { return layers.size(); }
		@Implementation protected static long jni_GetItemByIndex(long h, int index) { return (Long) layers.get(index)[0]; }
		@Implementation
		protected static int jni_IndexOf(long h, String name) {
			for (int i = 0; i < layers.size(); i++) {
				if (layers.get(i)[1].equals(name)) {
					return i;
				}
			}
			return -1;
		}

		@Implementation protected static long jni_Add1(long h, String url, int type, boolean visible, String name, String dir) { return addLayer(layers.size(), name, type, visible); }
		@Implementation protected static long jni_AddIserver(long h, String url, int type, String name) { return addLayer(layers.size(), name, type, true); }
		@Implementation protected static long jni_AddTianditu(long h, String url, int type, String name, int format, double transparency, boolean atTop) { return addLayer(atTop ? 0 : layers.size(), name, type, true); }
		@Implementation protected static long jni_AddGoogleMaps(long h, int type, String name, int format, boolean atTop) { return addLayer(atTop ? 0 : layers.size(), name, type, true); }
		@Implementation
		protected static boolean jni_RemoveLayerWithName(long h, String name) {
			int index = jni_IndexOf(h, name);
			return index >= 0 && layers.remove(index) != null;
		}
	}

	@Implements(className = "com.torrerio.realspace.Layer3DNative", isInAndroidSdk = false)
	public static class ShadowLayer3DNative {
		@Implementation protected static String jni_GetName(long h) { return (String) layer(h)[1]; }
		@Implementation protected static void jni_SetName(long h, String name) { layer(h)[1] = name; }
		@Implementation protected static int jni_GetType(long h) { return (Integer) layer(h)[2]; }
		@Implementation protected static boolean jni_GetVisible(long h) { return (Boolean) layer(h)[3]; }
		@Implementation protected static void jni_SetVisible(long h, boolean visible) { layer(h)[3] = visible; }
		@Implementation protected static String jni_GetCaption(long h) { return (String) layer(h)[4]; }
	}

	@Implements(className = "com.torrerio.realspace.TrackingLayer3DNative", isInAndroidSdk = false)
	public static class ShadowTrackingLayer3DNative {
		@Implementation protected static int jni_GetCount(long h) { return tracking.size(); }
		@Implementation
		protected static int jni_Add(long h, long geometry, String tag) {
			tracking.add(new Object[] {geometry, tag});
			return tracking.size() - 1;
		}

		@Implementation
		protected static boolean jni_Set(long h, int index, long geometry) {
			tracking.get(index)[0] = geometry;
			return true;
		}

		@Implementation protected static boolean jni_Remove(long h, int index) { return tracking.remove(index) != null; }
		@Implementation protected static String jni_GetTag(long h, int index) { return (String) tracking.get(index)[1]; }
		@Implementation
		protected static int jni_IndexOf(long h, String tag) {
			for (int i = 0; i < tracking.size(); i++) {
				if (tracking.get(i)[1].equals(tag)) {
					return i;
				}
			}
			return -1;
		}
	}
}
