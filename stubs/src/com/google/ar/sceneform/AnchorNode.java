// Stand-in for Sceneform's AnchorNode: a node placed at an ARCore anchor's pose.
package com.google.ar.sceneform;

import com.google.ar.core.Anchor;
import com.google.ar.sceneform.math.Vector3;

public class AnchorNode extends Node {
    private Anchor anchor;

    public AnchorNode() {}
    public AnchorNode(Anchor anchor) { setAnchor(anchor); }
    public Anchor getAnchor() { return anchor; }
    public void setAnchor(Anchor a) {
        anchor = a;
        if (a != null) setWorldPosition(new Vector3(a.getPose().tx(), a.getPose().ty(), a.getPose().tz()));
    }
}
