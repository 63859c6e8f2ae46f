/*
 * Checks that the measure-area view reports a height to JS while measuring, and that the
 * project-model view starts with one anchor node in its scene. The view managers are created by
 * reflection through call, and field reads private members such as the renderer and the AR
 * session. ShadowArguments replaces Arguments.createMap with a proxy backed by a HashMap, so an
 * emitted event map prints as plain text. The measuring steps follow a fixed order: surface
 * created, mode set, ruler added, then each frame fed and drawn.
 */
package com.torrerio.interfaces.ar.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Point;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;
import com.google.ar.sceneform.AnchorNode;
import com.torrerio.ar.arcartograph.ARCartographView;
import com.torrerio.ar.areffect.AREffectView;
import com.torrerio.interfaces.ar.ProjectModelViewManager;
import com.torrerio.rnsupermap.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ViewManagersTest.ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge.Arguments")
public class ViewManagersTest {
	// React Native's maps are native; the events here carry a plain Java map
	@Implements(Arguments.class)
	public static class ShadowArguments {
		@Implementation
		public static WritableMap createMap() {
			HashMap<Object, Object> values = new HashMap<Object, Object>();
			// toString prints the map; any other call stores its first two arguments as key and
			// value, so a put of currentHeight and "50.00cm" prints as {currentHeight=50.00cm}.
			return (WritableMap) Proxy.newProxyInstance(WritableMap.class.getClassLoader(), new Class<?>[] { WritableMap.class },
					(p, m, a) -> m.getName().equals("toString") ? values.toString() : values.put(a[0], a[1]));
		}
	}

	private static Object call(Object target, String method, Object arg) throws Exception {
		// getDeclaredMethod only finds a method declared on the target's own class that takes a
		// single ThemedReactContext.
		Method m = target.getClass().getDeclaredMethod(method, ThemedReactContext.class);
		m.setAccessible(true);
		return m.invoke(target, arg);
	}

	private static Object field(Object owner, String name) throws Exception {
		// Also limited to fields declared on the owner's own class.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void measureViewReportsHeightsToJsAndModelViewGetsItsRootNode() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		JsBridge js = new JsBridge();
		ReactApplicationContext react = js.start(activity);
		ThemedReactContext themed = new ThemedReactContext(react, activity);

		ARCartographView measure = (ARCartographView) call(new MeasureAreaViewManager(), "createViewInstance", themed);
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field(measure, "mArRulerView");
		// The surface is created once before any frame is drawn.
		renderer.onSurfaceCreated(null, null);
		Session session = (Session) field(measure, "mSession");
		measure.setMeasreMode(ARCartographView.MeasureMode.MEASURE_HEIGHT);
		measure.addRuler(); // the start point: the first frame's hit
		for (float y : new float[] { 0, 0.5f }) {
			Frame frame = new Frame(new Camera(Pose.IDENTITY, TrackingState.TRACKING));
			// Both hits are 1 m ahead at heights 0 and 0.5 m; the 0.5 m difference is reported as
			// "50.00cm".
			frame.hits.add(new HitResult(new Point(), Pose.makeTranslation(0, y, -1)));
			session.feed(frame);
			renderer.onDrawFrame(null);
			// 210 ms is more than the 200 ms gap, so the second frame's event is not held back.
			Thread.sleep(210); // events to JS are at least 200 ms apart
		}
		// Each emitted entry is the event name followed by its map.
		Object[] event = js.emitted.get(js.emitted.size() - 1);
		assertEquals("onCurrentHeightChanged", event[0]);
		assertEquals("{currentHeight=50.00cm}", event[1].toString());

		AREffectView models = (AREffectView) call(new ProjectModelViewManager(), "createViewInstance", themed);
		// The model view's scene starts with one child, an AnchorNode.
		assertEquals(1, models.getArSceneView().getScene().getChildren().size());
		assertTrue(models.getArSceneView().getScene().getChildren().get(0) instanceof AnchorNode);
	}
}
