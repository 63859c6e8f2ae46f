/*
 * Reads the device pose from the ARCore session passed in. Each getter calls session.update()
 * itself, so consecutive getters advance frames and may see different poses. The position getters
 * cache the last translation in prePosition and refresh it only when more than timeInterval
 * milliseconds have passed since the last refresh. The startLocation flag gates all reads and is
 * set true by the constructor. addPositionData builds a trail of positions, and getCurrentCoords
 * adds scaled local offsets to a fix point.
 */
package com.torrerio.ar.highprecision;

import android.content.Context;

import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.torrerio.data.Point3D;
import com.torrerio.data.Point3Ds;

public class HPLocationManager {

    /**
     * Scale factors applied to the local X and Y values in getCurrentCoords; Z is added unscaled.
     */
    private final double coeffiLatitude = 0.00000899;
    private final double coeffiLongtitude = 0.00002282;

    private Session mSession = null;
    private Point3Ds mPositionPoints = new Point3Ds();
    /**
     * Both start at construction time. With the default interval of 0, any call at least one
     * millisecond later refreshes.
     */
    private long preTime = System.currentTimeMillis();
    private long curTime = System.currentTimeMillis();
    private long timeInterval = 0;
    /**
     * All zeros until the first refresh. It is returned when inside the interval or when the
     * camera is unavailable.
     */
    private float[] prePosition = new float[3];
    private boolean startLocation = false;
    private Context mContext;
    private Point3D fixPoint = null;

    public HPLocationManager(Session session){
        mSession = session;
        startLocation = true;
    }

    public void startLocation(){
        startLocation = true;
    }
    public void stopLocation(){
        startLocation = false;
    }
    private void setFixGeoCoordsPoint(Point3D fixGeoPoint) {
        this.fixPoint = fixGeoPoint;
    }

    /**
     * Returns null when the session is null or location is stopped. On a cache hit it returns
     * prePosition itself, so the caller's array changes on later refreshes; on a refresh it
     * returns a fresh translation array.
     */
    float[] getCurrentLocalPosition(){
        if(mSession != null && startLocation){
            Camera camera = null;
            Frame frame = null;
            try {
                frame = mSession.update();
            } catch (CameraNotAvailableException e) {
                e.printStackTrace();
                return prePosition;
            }
            camera = frame.getCamera();
            if (intervalTimeUpdated()) {
                System.arraycopy(camera.getPose().getTranslation(), 0, prePosition, 0, 3);
                return camera.getPose().getTranslation();
            } else {
                return prePosition;
            }
        }
        return null;
    }

    /**
     * Unlike getCurrentLocalPosition this does not test mSession, so it needs a non-null session
     * while started; it returns 0 when stopped.
     */
    public float getLocalX(){
        if (!startLocation)
            return 0;
        Camera camera = null;
        Frame frame = null;
        try {
            frame = mSession.update();
        } catch (CameraNotAvailableException e) {
            e.printStackTrace();
            return prePosition[0];
        }
        camera = frame.getCamera();
        if (intervalTimeUpdated()) {
            System.arraycopy(camera.getPose().getTranslation(), 0, prePosition, 0, 3);
            return camera.getPose().getTranslation()[0];
        } else {
            return prePosition[0];
        }
    }
    /**
     * Same pattern as getLocalX for the Y component.
     */
    public float getLocalY(){
        if (!startLocation)
            return 0;
        Camera camera = null;
        Frame frame = null;
        try {
            frame = mSession.update();
        } catch (CameraNotAvailableException e) {
            e.printStackTrace();
            return prePosition[1];
        }
        camera = frame.getCamera();
        if (intervalTimeUpdated()) {
            System.arraycopy(camera.getPose().getTranslation(), 0, prePosition, 0, 3);
            return camera.getPose().getTranslation()[1];
        } else {
            return prePosition[1];
        }
    }
    /**
     * Same pattern as getLocalX for the Z component.
     */
    public float getLocalZ(){
        if (!startLocation)
            return 0;
        Camera camera = null;
        Frame frame = null;
        try {
            frame = mSession.update();
        } catch (CameraNotAvailableException e) {
            e.printStackTrace();
            return prePosition[2];
        }
        camera = frame.getCamera();
        if (intervalTimeUpdated()) {
            System.arraycopy(camera.getPose().getTranslation(), 0, prePosition, 0, 3);
            return camera.getPose().getTranslation()[2];
        } else {
            return prePosition[2];
        }
    }
    /**
     * Ignores the interval and the cache, always returning the newest translation. It returns null
     * when stopped or when the camera is unavailable.
     */
    public float[] getTranslation(){
        if (!startLocation)
            return null;
        Camera camera = null;
        Frame frame = null;
        try {
            frame = mSession.update();
        } catch (CameraNotAvailableException e) {
            e.printStackTrace();
            return null;
        }
        camera = frame.getCamera();
        return camera.getPose().getTranslation();
    }

    /**
     * Returns the pose rotation in ARCore's x, y, z, w order.
     */
    private float[] getCameraOrientationQuaternion(){
        if (!startLocation)
            return null;
        Camera camera = null;
        Frame frame = null;
        try {
            frame = mSession.update();
        } catch (CameraNotAvailableException e) {
            e.printStackTrace();
        }

        camera = frame.getCamera();
        return camera.getPose().getRotationQuaternion();
    }

    /**
     * Appends one point on every call, with no interval check, so the trail grows at the caller's
     * call rate.
     */
    void addPositionData() {
        if (!startLocation)
            return;
        Camera mCamera = null;
        Frame frame = null;
        try {
            frame = mSession.update();
        } catch (CameraNotAvailableException e) {
            e.printStackTrace();
            return;
        }
        mCamera = frame.getCamera();
        mPositionPoints.add(new Point3D(mCamera.getPose().getTranslation()[0], mCamera.getPose().getTranslation()[1],
                mCamera.getPose().getTranslation()[2]));
    }


    Point3Ds getmPositionPoints() {
        return mPositionPoints;
    }

    /**
     * Returns null until a fix point is set. With timeInterval 1000, getLocalX may refresh the
     * cache, and the getLocalY and getLocalZ calls that follow at once read the same cached
     * refresh, so all three components come from one pose.
     */
    private Point3D getCurrentCoords(){
        if(fixPoint == null)
            return null;
        return new Point3D((float)(fixPoint.getX() + getLocalX() * coeffiLatitude), (float)(fixPoint.getY() + getLocalY() * coeffiLongtitude), (float)(fixPoint.getZ() + getLocalZ()));
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    /**
     * With timeInterval 500 and preTime 1000, a call at 1400 gives 400, not more than 500, so it
     * returns false. A call at 1501 returns true and sets preTime to 1501.
     */
    private boolean intervalTimeUpdated() {
        curTime = System.currentTimeMillis();
        if (curTime - preTime > timeInterval) {
            preTime = curTime;
            return true;
        } else
            return false;
    }

    /**
     * Closes the Session object handed to the constructor, so any other holder of that object sees
     * it closed.
     */
    public void close(){
        if(mSession != null)
            mSession.close();
    }

}
