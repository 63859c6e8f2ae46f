// Stand-in for Sceneform's TransformationSystem: keeps which TransformableNode is selected (gestures do nothing).
package com.google.ar.sceneform.ux;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import com.google.ar.sceneform.HitTestResult;

public class TransformationSystem {
    TransformableNode selected;

    public TransformationSystem(DisplayMetrics metrics, FootprintSelectionVisualizer visualizer) {}
    public void onTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {}
}
