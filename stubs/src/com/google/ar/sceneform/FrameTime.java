// Stand-in for Sceneform's FrameTime (time of one scene update).
package com.google.ar.sceneform;

public class FrameTime {
    private final float delta;

    public FrameTime(float deltaSeconds) { delta = deltaSeconds; }
    public float getDeltaSeconds() { return delta; }
}
