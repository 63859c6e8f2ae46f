/*
 * Keeps the latest device azimuth, in degrees, from the rotation-vector sensor while it is
 * registered between resume and pause. getOrientation reads 0 until the first sensor event
 * arrives. It stays 0 on devices without that sensor, because resume then registers nothing.
 */
package com.torrerio.ar.arlocation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 由旋转矢量传感器得到的设备方位角（度，自北顺时针）。
 */
public class DeviceOrientation implements SensorEventListener {
	private final SensorManager mSensorManager;
	/**
	 * Rotation matrix and angle arrays are reused for every event instead of being allocated each
	 * time.
	 */
	private final float[] mRotation = new float[9];
	private final float[] mAngles = new float[3];
	private float mOrientation;

	public DeviceOrientation(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public float getOrientation() {
		return mOrientation;
	}

	public void resume() {
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void pause() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		SensorManager.getRotationMatrixFromVector(mRotation, event.values);
		SensorManager.getOrientation(mRotation, mAngles);
		// getOrientation gives the azimuth in radians in [-π, π]; after conversion, adding 360 and
		// taking % 360 maps it to [0, 360), so -90° becomes 270°.
		mOrientation = ((float) Math.toDegrees(mAngles[0]) + 360) % 360;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
