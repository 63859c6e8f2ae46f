/*
 * Combines the rotation-vector sensor's heading with the latest ARCore camera pose to find a
 * rotation about the world's vertical axis that turns the x axis toward east. onResume and onPause
 * register and unregister the sensor. onUpdate must be called on each frame to store the camera
 * pose. rotateXToEastPose reads the pose, the heading and the display rotation; before any updates
 * the pose is identity and the heading is 0.
 */
package com.torrerio.ar.highprecision;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.google.ar.core.Frame;
import com.google.ar.core.Pose;
import com.torrerio.realspace.DisplayRotationHelper;

/**
 * 由旋转矢量传感器得到设备朝向（与磁北的夹角），结合相机位姿求出AR世界中的正东方向。
 */
class CompassHelper implements SensorEventListener {
	private final SensorManager mSensorManager;
	private final DisplayRotationHelper mDisplayRotationHelper;
	private final float[] mRotation = new float[9];
	private final float[] mOrientation = new float[3];
	private float mHeading; // 设备朝向，弧度，自北顺时针
	private Pose mCameraPose = Pose.IDENTITY;

	CompassHelper(Context context, DisplayRotationHelper displayRotationHelper) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mDisplayRotationHelper = displayRotationHelper;
	}

	void onResume() {
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	void onPause() {
		mSensorManager.unregisterListener(this);
	}

	void onUpdate(Frame frame) {
		mCameraPose = frame.getCamera().getPose();
	}

	/** 绕竖直轴旋转、使x轴指向正东的位姿 */
	Pose rotateXToEastPose() {
		float[] forward = new float[3];
		// The camera looks along its local -z, so this gives its forward direction in world space.
		mCameraPose.rotateVector(new float[] { 0, 0, -1 }, 0, forward, 0);
		// 方位角：自-z轴起绕y轴逆时针。相机前方的方位加上设备相对磁北的顺时针朝向即为北方向；
		// 绕y轴转过北方向方位角，正好把x轴转到北方向顺时针90度，即正东
		double cameraYaw = Math.atan2(-forward[0], -forward[2]);
		// Multiplied by 90, so each step of getRotation adds 90°; a value of 1 adds π/2.
		double northYaw = cameraYaw + mHeading + Math.toRadians(90 * mDisplayRotationHelper.getRotation());
		return MathHelpers.axisRotation(1, (float) northYaw);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		SensorManager.getRotationMatrixFromVector(mRotation, event.values);
		SensorManager.getOrientation(mRotation, mOrientation);
		// The azimuth in radians, in [-π, π], is the first element that getOrientation fills.
		mHeading = mOrientation[0];
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
