/*
 * A TransformableNode driven by the given TransformationSystem, so user gestures can move, rotate
 * and scale whatever is attached to it.
 */
package com.torrerio.ar.areffect;

import com.google.ar.sceneform.ux.TransformableNode;
import com.google.ar.sceneform.ux.TransformationSystem;

/**
 * To transform an model using TransformationSystem.
 */
public class TransformablePoint extends TransformableNode {
  public TransformablePoint(TransformationSystem transformationSystem) {
    super(transformationSystem);
  }
}
