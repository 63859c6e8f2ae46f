// Stand-in for ARCore's Plane: a tracked rectangle (extentX x extentZ) around its centre pose.
package com.google.ar.core;

public class Plane implements Trackable {
    public enum Type { HORIZONTAL_UPWARD_FACING, HORIZONTAL_DOWNWARD_FACING, VERTICAL }
    private final Pose center;
    private final float extentX, extentZ;
    private final Type type;

    public Plane(Pose center, float extentX, float extentZ, Type type) {
        this.center = center; this.extentX = extentX; this.extentZ = extentZ; this.type = type;
    }
    public Pose getCenterPose() { return center; }
    public Type getType() { return type; }
    public float getExtentX() { return extentX; }
    public float getExtentZ() { return extentZ; }
    public Plane getSubsumedBy() { return null; }
    public TrackingState getTrackingState() { return TrackingState.TRACKING; }
    /**
     * This uses the extents rectangle, not the boundary polygon that ARCore tests, and the
     * rectangle test ignores the centre pose's rotation and height.
     */
    public boolean isPoseInPolygon(Pose pose) { return isPoseInExtents(pose); }
    public boolean isPoseInExtents(Pose pose) {
        return Math.abs(pose.tx() - center.tx()) <= extentX / 2 && Math.abs(pose.tz() - center.tz()) <= extentZ / 2;
    }
}
