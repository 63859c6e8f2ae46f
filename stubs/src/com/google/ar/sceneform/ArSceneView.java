// Stand-in for Sceneform's ArSceneView (camera view of the AR device). While resumed it runs one scene update per
// display frame (Choreographer): the session's current frame, then the scene's update listeners. Nothing is drawn.
package com.google.ar.sceneform;

import android.content.Context;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.SurfaceView;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.sceneform.rendering.PlaneRenderer;

public class ArSceneView extends SurfaceView implements Choreographer.FrameCallback {
    private final Scene scene = new Scene();
    private final PlaneRenderer planeRenderer = new PlaneRenderer();
    private Session session;
    private Frame frame;
    private boolean resumed;
    private long lastNanos;

    public ArSceneView(Context context) { super(context); }

    public Scene getScene() { return scene; }
    public Session getSession() { return session; }
    public void setupSession(Session s) { session = s; }
    public Frame getArFrame() { return frame; }
    public PlaneRenderer getPlaneRenderer() { return planeRenderer; }

    public void resume() throws CameraNotAvailableException {
        if (session != null) session.resume();
        if (!resumed) { resumed = true; Choreographer.getInstance().postFrameCallback(this); }
    }
    public void pause() {
        resumed = false;
        Choreographer.getInstance().removeFrameCallback(this);
        if (session != null) session.pause();
    }
    public void destroy() { pause(); }

    @Override public void doFrame(long frameTimeNanos) {
        if (!resumed) return;
        try {
            if (session != null) frame = session.update();
        } catch (CameraNotAvailableException e) {
            frame = null;
        }
        float delta = lastNanos == 0 ? 0 : (frameTimeNanos - lastNanos) / 1e9f;
        lastNanos = frameTimeNanos;
        scene.dispatchUpdate(new FrameTime(delta));
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        return scene.dispatchTouch(new HitTestResult(), event) || super.onTouchEvent(event);
    }
}
