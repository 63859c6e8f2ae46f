/*
 * Shows a compass image that rotates with the device heading, computed from the accelerometer and
 * the magnetic field sensor. Construction loads the image through ResourcesLoader and registers
 * one listener for both sensors. Each event smooths that sensor's vector, recomputes the rotation
 * matrix and orientation, and calls updateAzimuth, which animates the image and notifies an
 * optional AzimuthChangeListener. The listener stays registered until unregisterCompassListener is
 * called.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CompassView extends RelativeLayout {

    /**
     * 指南针图片
     */
    private ImageView compassImage;

    /**
     * 传感器
     */
    private Sensor accelerometer;
    private Sensor magnetometer;

    /**
     * 加速度、磁场数据及旋转矩阵、方向
     */
    private float[] gravity = new float[3];
    private float[] geomagnetic = new float[3];
    private float[] rotationMatrix = new float[9];
    private float[] inclinationMatrix = new float[9];
    /**
     * Sized as the SensorManager calls require: 3-value vectors, 9-value (3x3) matrices, and an
     * orientation whose index 0 is the azimuth in radians.
     */
    private float[] orientation = new float[3];

    /**
     * 当前角度
     */
    private float currentAzimuth = 0f;
    /**
     * 上一次角度
     */
    private float lastAzimuth = 0f;
    /**
     * 指南针转动敏感度
     */
    private int threshold = 1;

    private SensorManager sensorManager;
    private AzimuthChangeListener azimuthListener;

    private Drawable drawable;

    public CompassView(Context context) {
        super(context);
        initView(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        ResourcesLoader.mIsJar = true;
        // The drawable below is read from a jar under the app's files directory, so loading it
        // depends on that file being present.
        ResourcesLoader.setResourcesPath(context.getFilesDir().getAbsolutePath() + "/config/mapRes/map.jar");

        drawable = ResourcesLoader.getResources(context).getDrawable(R.drawable.sim_navi_pause);

        compassImage = new ImageView(context);
        compassImage.setImageDrawable(drawable);

        // 初始化传感器
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // 注册加速度传感器和磁场传感器
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        // Both sensors report at UI rate into the same listener, which tells them apart by sensor
        // type.
        sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_UI);

        this.addView(compassImage);
    }

    private void updateAzimuth() {

        // getOrientation gives an azimuth from -π to π, which becomes -180 to 180.
        float azimuth = (float) Math.toDegrees(orientation[0]);

        // Rotates about the image center (0.5, 0.5 relative to itself) from the previous angle to
        // the new one over 700 ms.
        RotateAnimation ra = new RotateAnimation(currentAzimuth, azimuth, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(700);

        currentAzimuth = azimuth;
        compassImage.setAnimation(ra);

        // The animation runs on every event, but the listener hears only changes of at least
        // threshold degrees from the last reported angle. With threshold 1 and 10.0 last reported,
        // a reading of 10.6 is skipped, and 11.2 is reported as 11 after truncation.
        if (Math.abs(azimuth - lastAzimuth) < threshold) {
            return;
        }

        lastAzimuth = azimuth;

        if (azimuthListener != null) {
            azimuthListener.getAzimuth((int) currentAzimuth);
        }
    }

    public void setAzimuthChangeListener(AzimuthChangeListener listener) {
        this.azimuthListener = listener;
    }

    final SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Locks on the anonymous listener object, so the filter, matrix and orientation
            // updates happen as one step per event.
            synchronized (this) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // 低通滤波
                    float alpha = 0.95f;
                    gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
                    gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
                    gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];
                }

                if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    // 低通滤波
                    float alpha = 0.95f;
                    geomagnetic[0] = alpha * geomagnetic[0] + (1 - alpha) * event.values[0];
                    geomagnetic[1] = alpha * geomagnetic[1] + (1 - alpha) * event.values[1];
                    geomagnetic[2] = alpha * geomagnetic[2] + (1 - alpha) * event.values[2];
                }

                // When getRotationMatrix returns false, orientation keeps its previous values
                // (zeros at first), and updateAzimuth still runs with them.
                boolean success = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity,
                        geomagnetic);

                if (success) {
                    SensorManager.getOrientation(rotationMatrix, orientation);
                }
                updateAzimuth();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Removes the listener from both sensors; until this is called, the registrations made at
     * construction stay active.
     */
    public void unregisterCompassListener() {
        sensorManager.unregisterListener(sensorListener);
    }

    public interface AzimuthChangeListener {

        /**
         * Receives the azimuth in whole degrees, truncated toward zero, within -180..180.
         */
        void getAzimuth(int azimuth);
    }

}
