// Stand-in for Sceneform's scene Camera node (only its clip plane is kept; nothing is drawn).
package com.google.ar.sceneform;

public class Camera extends Node {
    private float far = 30;

    public void setFarClipPlane(float far) { this.far = far; }
    public float getFarClipPlane() { return far; }
}
