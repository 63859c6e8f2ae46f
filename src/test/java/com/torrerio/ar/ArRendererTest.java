/*
 * Robolectric tests that drive the AR renderers through GL and sensor callbacks. A saved renderer
 * mode picks which renderer an ArGLSurfaceView builds. A World of geo objects is attached to the
 * view, which starts listening to the accelerometer and magnetic sensors. Each drawn frame then
 * computes the objects' distances and screen positions, binds their images to textures and hands
 * visible objects to the adapter. Removals and default-image changes take effect on the next
 * frame, and onPause stops the sensor listeners.
 */
package com.torrerio.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.torrerio.mapping.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class ArRendererTest {
	// GL stand-in: every call answers neutrally, texture names are counted up
	static GL10 gl() {
		// A one-element array lets the lambda advance the counter. Starting at 1 keeps 0, which GL
		// reserves for no texture, from ever being handed out.
		final int[] next = { 1 };
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
			// Only the slot at the given offset is filled, so each call yields one new name.
			if (m.getName().equals("glGenTextures")) {
				((int[]) a[1])[(Integer) a[2]] = next[0]++;
			}
			// Object, int and boolean results fall back to null, 0 and false; every String result
			// is empty.
			return m.getReturnType() == String.class ? "" : m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
		});
	}

	@Test
	public void hdMapOverlayShowsNearPoisAndTurnsWithTheSensors() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Both sensors are registered before the view is built, so the view finds them when it
		// starts listening.
		ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sensors.addSensor(accelerometer);
		sensors.addSensor(magnetic);
		// The mode is saved in the activity's preferences, and the view created next reads it to
		// choose ARRendererHDMap.
		assertTrue(ARRendererInfoUtil.saveARRendererMode(activity, ARRendererInfoUtil.MODE_HDMAP));
		ArGLSurfaceView view = new ArGLSurfaceView(activity);
		ARRenderer renderer = view.getARRenderer();
		assertTrue(renderer instanceof ARRendererHDMap);

		World world = new World(activity);
		world.setGeoPosition(39.99, 116.51, 0);
		GeoObject near = new GeoObject(1);
		near.setName("near");
		// 0.0002 degrees of latitude is about 111,320 m x 0.0002 = 22.3 m, the distance checked
		// below.
		near.setGeoPosition(39.9902, 116.51, 0); // about 22 m north
		near.setImageUri("assets://obj/plane.png");
		GeoObject far = new GeoObject(2);
		far.setName("far");
		far.setGeoPosition(40.0, 116.51, 0); // about 1.1 km north
		world.addArObject(near, 0);
		world.addArObject(far, 0);
		world.setDefaultImageUri(0, "assets://obj/plane.png");
		final List<String> shown = new ArrayList<String>();
		// Records the names of the objects the view hands over, so the test can see which ones are
		// shown.
		view.setArViewAdapter((objects, parent, v) -> {
			for (ArObject o : objects) {
				shown.add(o.getName());
			}
		}, null);
		view.setWorld(world);
		// Attaching the world registers a single listener for both sensors.
		assertEquals(1, sensors.getListeners().size());
		renderer.setMap(new MapView(activity).getMapControl().getMap());

		GL10 gl = new MatrixTrackingGL(gl());
		renderer.onSurfaceCreated(gl, null);
		// The 1080-pixel width puts the screen centre at x = 540.
		renderer.onSurfaceChanged(gl, 1080, 1920);
		// phone held upright, facing north, then turned to face east
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 9.81f, 0 }).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] { 0, 20, -40 }).build());
		renderer.onDrawFrame(gl);
		// Only the object 22 m away is shown; the one 1.1 km away is not passed to the adapter.
		assertEquals("[near]", shown.toString());
		assertTrue(near.getTexture().isLoaded()); // its image is bound to a GL texture
		assertTrue(world.getArObjectLists().get(0).getDefaultTexture().isLoaded()); // and so is its type's default image
		assertEquals(22.2, near.getDistanceFromUser(), 0.5);
		assertEquals(540, near.getScreenPositionCenter().x, 1); // straight ahead: the middle of the screen
		ArrayList<ArObject> tapped = new ArrayList<ArObject>();
		// Tapping at the object's centre finds exactly that object.
		view.getArObjectsOnScreenCoordinates(near.getScreenPositionCenter().x, near.getScreenPositionCenter().y, tapped);
		assertEquals(Arrays.asList(near), tapped);
		// The turned magnetic reading moves the northern object from the centre to beyond the left
		// edge.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] { -20, 0, -40 }).build());
		renderer.onDrawFrame(gl);
		assertTrue(near.getScreenPositionCenter().x < 0); // now on the left, off the screen
		renderer.setMap(null); // without a map the positions still follow the sensors
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] { 0, 20, -40 }).build());
		renderer.onDrawFrame(gl);
		assertEquals(540, near.getScreenPositionCenter().x, 1);
		renderer.setContext(activity);
		renderer.showNearResult_POI(null);
		renderer.showNearResult_POI(null); // no layout set: the buttons are only kept

		world.remove(near); // leaves after the frame being drawn
		// The removal is still pending, so both objects stay until the next frame.
		assertEquals(2, world.getArObjectLists().get(0).size());
		renderer.onDrawFrame(gl);
		assertEquals(Arrays.asList(far), world.getArObjectLists().get(0));
		view.onPause();
		// Pausing unregisters the sensor listener.
		assertEquals(0, sensors.getListeners().size());

		// the plain renderer places them the same way
		assertTrue(ARRendererInfoUtil.saveARRendererMode(activity, ARRendererInfoUtil.MODE_POIMAP));
		ArGLSurfaceView plain = new ArGLSurfaceView(activity);
		renderer = plain.getARRenderer();
		World street = new World(activity);
		street.setGeoPosition(39.99, 116.51, 0);
		GeoObject shop = new GeoObject(3);
		shop.setGeoPosition(39.9902, 116.51, 0); // about 22 m north
		street.addArObject(shop, 0);
		plain.setWorld(street);
		// The same tracking GL is reused for the second view's renderer.
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 1080, 1920);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 9.81f, 0 }).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] { 0, 20, -40 }).build());
		renderer.onDrawFrame(gl);
		// The plain renderer also puts an object straight ahead at x = 540.
		assertEquals(540, shop.getScreenPositionCenter().x, 1);
		renderer.setContext(activity);
		renderer.showNearResult_POI(null);
		renderer.showNearResult_POI(null);
		plain.onPause();
	}

	@Test
	public void aTypesNewDefaultImageIsBoundOnTheNextFrame() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(ARRendererInfoUtil.saveARRendererMode(activity, ARRendererInfoUtil.MODE_HDMAP));
		ArGLSurfaceView view = new ArGLSurfaceView(activity);
		ARRenderer renderer = view.getARRenderer();
		World world = new World(activity);
		world.setGeoPosition(39.99, 116.51, 0);
		GeoObject well = new GeoObject(1);
		well.setGeoPosition(39.9902, 116.51, 0);
		GeoObject pump = new GeoObject(2);
		pump.setGeoPosition(39.9902, 116.5102, 0);
		world.addArObject(well, 0);
		// The two objects belong to different types, 0 and 1, and each type has its own default
		// image.
		world.addArObject(pump, 1);
		world.setDefaultImageUri(0, "assets://obj/plane.png");
		world.setDefaultImageUri(1, "assets://obj/plane.png");
		view.setWorld(world);
		GL10 gl = new MatrixTrackingGL(gl());
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 1080, 1920);
		// The first frame binds both default images.
		renderer.onDrawFrame(gl);
		Texture old = world.getArObjectLists().get(1).getDefaultTexture();
		assertTrue(old.isLoaded());

		// Only type 1's image changes; its new texture is bound on the next frame.
		world.setDefaultImageUri(1, "assets://res/car.png");
		renderer.onDrawFrame(gl);
		Texture renewed = world.getArObjectLists().get(1).getDefaultTexture();
		assertTrue(renewed.isLoaded()); // the new image is bound to a GL texture of its own
		// The GL proxy hands out a new name on each call, so a different name shows a newly bound
		// texture.
		assertNotEquals(old.getTexture(), renewed.getTexture());
	}

	@Test
	public void pluginsAreToldThePushAwayDistanceAsTheMinimum() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(ARRendererInfoUtil.saveARRendererMode(activity, ARRendererInfoUtil.MODE_HDMAP));
		ArGLSurfaceView view = new ArGLSurfaceView(activity);
		List<String> told = new ArrayList<String>();
		// Records only the distance callbacks, with the first argument each one receives.
		view.getARRenderer().addPlugin((GLPlugin) Proxy.newProxyInstance(GLPlugin.class.getClassLoader(), new Class<?>[] { GLPlugin.class }, (p, m, a) -> {
			if (m.getName().endsWith("DistanceSizeChanged")) {
				told.add(m.getName() + " " + a[0]);
			}
			return null;
		}));
		view.setPullCloserDistance(200);
		view.setPushAwayDistance(40); // the maximum stays 100
		// Each distance is told as half its set value: 200 gives 100 and 40 gives 20.
		assertEquals("[onMaxDistanceSizeChanged 100.0, onMinDistanceSizeChanged 20.0]", told.toString());
	}
}
