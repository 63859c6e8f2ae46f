/*
 * Wraps the Android orientation sensor and passes its azimuth to a single callback. The
 * constructor only looks up the sensor. Events arrive only between registerListener and
 * unregisterListener, and are delivered only while a callback is set.
 */
package com.torrerio.ar.areffect;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationListener implements SensorEventListener {
    private Context mContext;
    private SensorManager mSensorManager;
    private OnOrientationListener mOnOrientationListener;
    private Sensor orientationSensor;

    public OrientationListener(Context mContext) {
        this.mContext = mContext;
        start();
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        mOnOrientationListener = onOrientationListener;
    }

    private void start() {
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        orientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public void registerListener() {
        // If the device has no orientation sensor, registration is skipped silently and no azimuth
        // ever arrives.
        if((mSensorManager != null) && (orientationSensor != null)) {
            mSensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregisterListener() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if ((event.sensor.getType() == Sensor.TYPE_ORIENTATION) && (mOnOrientationListener != null)) {
            // For this sensor type, values[0] is the azimuth in degrees from 0 to 360, with 0 at
            // magnetic north.
            mOnOrientationListener.onOrientationChanged(event.values[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnOrientationListener {
        void onOrientationChanged(float azimuth);
    }
}
