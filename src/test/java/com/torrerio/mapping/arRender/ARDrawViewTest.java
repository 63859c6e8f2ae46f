/*
 * Checks that the AR arrow angle is the route azimuth minus the device heading, adjusted for the
 * turn direction, and that the renderer's GL calls follow that angle and the enabled flag. The
 * private renderer is read through reflection, and a proxy GL10 records each call in place of a
 * real context.
 */
package com.torrerio.mapping.arRender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class ARDrawViewTest {
	@Test
	public void arrowPointsAlongRouteTurnRelativeToDeviceHeading() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(sm);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// The orientation sensor is registered before the view is created and SystemService is
		// called.
		sensors.addSensor(orientation);
		ARDrawView view = new ARDrawView(activity);
		view.SystemService(sm);
		Field f = ARDrawView.class.getDeclaredField("renderer");
		f.setAccessible(true);
		DynamicArrowRender renderer = (DynamicArrowRender) f.get(view);

		view.setAzimuth(120); // route heads east-south-east
		view.setDirection(Direction.LEFT); // next: turn left
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 30, -10, 5 }).build());
		// Worked case: azimuth 120 minus heading 30 (the first orientation value) minus 90 for
		// LEFT gives 0.
		assertEquals(120 - 30 - 90, renderer.getArrowAngle(), 1e-4);

		final List<String> calls = new ArrayList<String>();
		// The proxy records every method name, and for glRotatef it appends the angle and the
		// z-axis argument.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
			calls.add(m.getName() + (m.getName().equals("glRotatef") ? "(" + a[0] + "," + a[3] + ")" : ""));
			return null;
		});
		renderer.onDrawFrame(gl);
		// An angle of 0 is rotated about -z and the arrow arrays are drawn.
		assertTrue(calls.contains("glRotatef(0.0,-1.0)") && calls.contains("glDrawArrays"));
		calls.clear();
		view.setEnable(false);
		renderer.onDrawFrame(gl);
		// Once disabled, a frame only clears.
		assertEquals("[glClear]", calls.toString());
	}
}
