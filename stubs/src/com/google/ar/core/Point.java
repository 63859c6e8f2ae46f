// Stand-in for ARCore's Point (a tracked feature point).
package com.google.ar.core;

public class Point implements Trackable {
    public enum OrientationMode { INITIALIZED_TO_IDENTITY, ESTIMATED_SURFACE_NORMAL }
    public OrientationMode getOrientationMode() { return OrientationMode.INITIALIZED_TO_IDENTITY; }
    public TrackingState getTrackingState() { return TrackingState.TRACKING; }
}
