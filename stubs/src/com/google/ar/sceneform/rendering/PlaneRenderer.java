// Stand-in for Sceneform's PlaneRenderer (draws nothing).
package com.google.ar.sceneform.rendering;

public class PlaneRenderer {
    public void setEnabled(boolean enabled) {}
    public void setVisible(boolean visible) {}
}
