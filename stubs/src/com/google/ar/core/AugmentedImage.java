// Stand-in for ARCore's AugmentedImage (a detected reference image; only tests feed one in a Frame).
package com.google.ar.core;

public class AugmentedImage implements Trackable {
    private final String name;
    private final Pose center;

    public AugmentedImage(String name, Pose center) { this.name = name; this.center = center; }
    public String getName() { return name; }
    public Pose getCenterPose() { return center; }
    public TrackingState getTrackingState() { return TrackingState.TRACKING; }
}
