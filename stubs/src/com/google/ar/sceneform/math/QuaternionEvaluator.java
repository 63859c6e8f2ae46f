// Stand-in for Sceneform's QuaternionEvaluator (spherical interpolation for ObjectAnimator).
package com.google.ar.sceneform.math;

import android.animation.TypeEvaluator;

public class QuaternionEvaluator implements TypeEvaluator<Quaternion> {
    @Override public Quaternion evaluate(float f, Quaternion start, Quaternion end) { return Quaternion.slerp(start, end, f); }
}
