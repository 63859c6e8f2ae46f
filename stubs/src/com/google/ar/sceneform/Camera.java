// Stand-in for Sceneform's scene Camera node (nothing is drawn, so the clip plane is not kept).
package com.google.ar.sceneform;

public class Camera extends Node {
    public void setFarClipPlane(float far) {}
}
