// Stand-in for ARCore's Camera: the device pose and tracking state of one frame.
package com.google.ar.core;

public class Camera {
    private final Pose pose;
    private final TrackingState state;

    public Camera(Pose pose, TrackingState state) { this.pose = pose; this.state = state; }
    public Pose getPose() { return pose; }
    public Pose getDisplayOrientedPose() { return pose; }
    public TrackingState getTrackingState() { return state; }
    public void getViewMatrix(float[] m, int off) {
        float[] w = new float[16];
        pose.toMatrix(w, 0);
        android.opengl.Matrix.invertM(m, off, w, 0);
    }
    public void getProjectionMatrix(float[] m, int off, float near, float far) {
        // The field of view (60 degrees) and aspect ratio (0.5625) are fixed, whereas ARCore
        // derives the projection from the device camera and display geometry.
        android.opengl.Matrix.perspectiveM(m, off, 60, 0.5625f, near, far);
    }
}
