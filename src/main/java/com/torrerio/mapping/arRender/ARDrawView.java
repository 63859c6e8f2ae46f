/*
 * Layers a translucent OpenGL surface above the window and feeds device orientation into its arrow
 * renderer. Once a caller passes a SensorManager to SystemService, orientation readings are copied
 * into the renderer's azimuth, pitch and roll. Window attach and detach then re-register or
 * unregister the listener, and the setters forward their values to the renderer.
 */
package com.torrerio.mapping.arRender;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class ARDrawView extends GLSurfaceView {

	private DynamicArrowRender renderer;
	private Sensor orientationSensor = null;
	private Sensor gravitySensor;
	private Sensor accelerometerSensor;
	private Sensor magneticSensor;
	private SensorManager sensorManager;
	private boolean sensorsRegistered;

	public ARDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.renderer = new DynamicArrowRender();
		setupRenderer(this.renderer);
	}
	/**
	 * The EGL config is chosen before setRenderer because GLSurfaceView rejects a chooser once a
	 * renderer is set. An 8-bit alpha channel plus the translucent holder format lets transparent
	 * pixels show the views beneath; the 16 requests a depth buffer, and no stencil buffer is
	 * requested.
	 */
	private void setupRenderer(DynamicArrowRender renderer) {
		super.setZOrderOnTop(true);
		super.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		super.setRenderer(renderer);
		super.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		super.getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}
	public ARDrawView(Context context) {
		this(context, null);
	}
	private SensorEventListener sensorListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
		public void onSensorChanged(SensorEvent event) {
			// Only orientation events change state: values 0, 1 and 2 become azimuth, pitch and
			// roll, while events from the other three registered sensors fall through unused.
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ORIENTATION:
				renderer.azimuth = event.values[0];
				renderer.pitch = event.values[1];
				renderer.roll = event.values[2];
				break;
			}
		}
	};
	/**
	 * Sensors are read only after this call, which also keeps the manager for later attach and
	 * detach handling.
	 */
	public void SystemService(final SensorManager sm) {
		this.orientationSensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		this.gravitySensor = sm.getDefaultSensor(Sensor.TYPE_GRAVITY);
		this.accelerometerSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		this.magneticSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		sm.registerListener(this.sensorListener, this.orientationSensor,SensorManager.SENSOR_DELAY_NORMAL);
		sm.registerListener(this.sensorListener, this.gravitySensor,SensorManager.SENSOR_DELAY_NORMAL);
		sm.registerListener(this.sensorListener, this.accelerometerSensor,SensorManager.SENSOR_DELAY_NORMAL);
		sm.registerListener(this.sensorListener, this.magneticSensor,SensorManager.SENSOR_DELAY_NORMAL);
		this.sensorManager = sm;
		this.sensorsRegistered = true;
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The flag prevents a second registration when SystemService already ran before
		// attachment.
		if (this.sensorManager != null && !this.sensorsRegistered) {
			SystemService(this.sensorManager);
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		if (this.sensorManager != null && this.sensorsRegistered) {
			this.sensorManager.unregisterListener(this.sensorListener);
			this.sensorsRegistered = false;
		}
		super.onDetachedFromWindow();
	}
	public void setEnable(boolean enable){
		this.renderer.setEnable(enable);
	}
	public void setDirection(Direction direction){
		this.renderer.setDirection(direction);
	}
	public void setAzimuth(double azimuth){
		this.renderer.setAzimuth(azimuth);
	}
}
