// Stand-in for Sceneform's FrameTime (time of one scene update).
package com.google.ar.sceneform;

public class FrameTime {
}
