// Stand-in for Sceneform's TransformableNode: a node the user can select (one per TransformationSystem).
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.Node;

public class TransformableNode extends Node {
    private final TransformationSystem system;

    public TransformableNode(TransformationSystem system) { this.system = system; }
    public boolean select() { system.selected = this; return true; }
    public boolean isSelected() { return system.selected == this; }
}
