// Stand-in for Sceneform's Scene: the node tree (each node's onUpdate, then the update listeners, once per frame),
// its camera and the touch listeners the view calls.
package com.google.ar.sceneform;

import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.List;

public class Scene extends NodeParent {
    public interface OnUpdateListener { void onUpdate(FrameTime frameTime); }
    public interface OnTouchListener { boolean onSceneTouch(HitTestResult hitTestResult, MotionEvent motionEvent); }
    public interface OnPeekTouchListener { void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent); }

    private final Camera camera = new Camera();
    private final List<OnUpdateListener> updateListeners = new ArrayList<>();
    private final List<OnPeekTouchListener> peekListeners = new ArrayList<>();
    private OnTouchListener touchListener;

    public Camera getCamera() { return camera; }
    public void addOnUpdateListener(OnUpdateListener l) { updateListeners.add(l); }
    public void addOnPeekTouchListener(OnPeekTouchListener l) { peekListeners.add(l); }
    public void removeOnPeekTouchListener(OnPeekTouchListener l) { peekListeners.remove(l); }
    public void setOnTouchListener(OnTouchListener l) { touchListener = l; }

    void dispatchUpdate(FrameTime time) {
        for (Node child : new ArrayList<>(children)) child.dispatchUpdate(time);
        for (OnUpdateListener l : new ArrayList<>(updateListeners)) l.onUpdate(time);
    }

    // Peek listeners see every touch, then the scene's touch listener (no node is hit: nothing is drawn).
    boolean dispatchTouch(HitTestResult hit, MotionEvent event) {
        for (OnPeekTouchListener l : new ArrayList<>(peekListeners)) l.onPeekTouch(hit, event);
        return touchListener != null && touchListener.onSceneTouch(hit, event);
    }
}
