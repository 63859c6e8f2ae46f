// Stand-in for Sceneform's Vector3Evaluator (linear interpolation for ObjectAnimator).
package com.google.ar.sceneform.math;

import android.animation.TypeEvaluator;

public class Vector3Evaluator implements TypeEvaluator<Vector3> {
    @Override public Vector3 evaluate(float f, Vector3 start, Vector3 end) { return Vector3.lerp(start, end, f); }
}
