/*
 * Callback for readings forwarded by ArSensorManager. The values array is a copy of the event's
 * own array.
 */
package com.torrerio.ar;

import android.hardware.SensorEvent;

/**
 * 接收ArSensorManager转发的传感器数据。
 */
interface ArSensorListener {
	void onSensorChanged(float[] values, SensorEvent event);
}
