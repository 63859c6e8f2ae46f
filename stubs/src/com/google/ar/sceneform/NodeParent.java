// Stand-in for Sceneform's NodeParent (holds child nodes).
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.List;

public abstract class NodeParent {
    final List<Node> children = new ArrayList<>();

    /**
     * Returns the live list; Sceneform's getChildren gives a read-only view.
     */
    public List<Node> getChildren() { return children; }
    public void addChild(Node child) { child.setParent(this); }
    public void removeChild(Node child) { if (children.contains(child)) child.setParent(null); }
}
