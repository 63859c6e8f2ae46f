// Stand-in for ARCore's HitResult: what a hit test on a fed Frame returns.
package com.google.ar.core;

public class HitResult {
    private final Trackable trackable;
    private final Pose hitPose;

    public HitResult(Trackable trackable, Pose hitPose) { this.trackable = trackable; this.hitPose = hitPose; }
    public Trackable getTrackable() { return trackable; }
    public Pose getHitPose() { return hitPose; }
    public Anchor createAnchor() { return new Anchor(hitPose); }
}
