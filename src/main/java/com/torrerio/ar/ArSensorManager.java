/*
 * Shares one system sensor registration among many listeners: the first listener registered starts
 * the accelerometer and the magnetometer, and removing the last one unregisters them. All state is
 * static and guarded by the lock on sListeners. Sensors only start once initializeSensors has run;
 * listeners registered before that are kept and started when it runs.
 */
package com.torrerio.ar;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 把加速度计与磁力计数据转发给所有已登记的ArSensorListener；有监听者时才向系统登记。
 */
class ArSensorManager {
	private static final List<ArSensorListener> sListeners = new ArrayList<ArSensorListener>();
	private static SensorManager sSensorManager;
	private static final SensorEventListener sDispatcher = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			// The values are cloned once per event, and that one copy goes to every listener in
			// turn.
			float[] values = event.values.clone();
			synchronized (sListeners) {
				// Iterating over a copy of the list lets a listener unregister itself from inside
				// the callback without a ConcurrentModificationException.
				for (ArSensorListener l : new ArrayList<ArSensorListener>(sListeners)) {
					l.onSensorChanged(values, event);
				}
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	static void initializeSensors(Context context) {
		synchronized (sListeners) {
			// Only the first call fetches the service. If listeners registered earlier, their
			// start() returned without a manager, so the sensors are started now.
			if (sSensorManager == null) {
				sSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
				if (!sListeners.isEmpty()) {
					start();
				}
			}
		}
	}

	static void registerSensorListener(ArSensorListener listener) {
		synchronized (sListeners) {
			// Duplicate listeners are ignored. Only the change from zero listeners to one
			// registers with the system, so the dispatcher is registered once.
			if (!sListeners.contains(listener)) {
				sListeners.add(listener);
				if (sListeners.size() == 1) {
					start();
				}
			}
		}
	}

	static void unregisterSensorListener(ArSensorListener listener) {
		synchronized (sListeners) {
			// Unregisters only when a removal actually happened and left the list empty, and only
			// if a manager exists.
			if (sListeners.remove(listener) && sListeners.isEmpty() && sSensorManager != null) {
				sSensorManager.unregisterListener(sDispatcher);
			}
		}
	}

	private static void start() {
		if (sSensorManager == null) {
			return;
		}
		// A missing sensor is skipped, so a device without one of the two sensors still receives
		// events from the other.
		for (int type : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD }) {
			Sensor sensor = sSensorManager.getDefaultSensor(type);
			if (sensor != null) {
				sSensorManager.registerListener(sDispatcher, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}
}
