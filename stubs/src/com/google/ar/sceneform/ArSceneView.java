// Stand-in for Sceneform's ArSceneView (camera view of the AR device). While resumed it runs one scene update every
// 16 ms on the main thread: the session's current frame, then the scene's update listeners. Nothing is drawn.
package com.google.ar.sceneform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.sceneform.rendering.PlaneRenderer;

/**
 * Unlike Sceneform's view, which paces scene updates by the display's frame callbacks, this stub
 * posts them on a fixed main-thread Handler timer that pause cancels.
 */
public class ArSceneView extends SurfaceView implements Runnable {
    private static final long FRAME_MS = 16;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Scene scene = new Scene();
    private final PlaneRenderer planeRenderer = new PlaneRenderer();
    private Session session;
    private Frame frame;
    private boolean resumed;

    public ArSceneView(Context context) { super(context); }

    public Scene getScene() { return scene; }
    public Session getSession() { return session; }
    public void setupSession(Session s) { session = s; }
    public Frame getArFrame() { return frame; }
    public PlaneRenderer getPlaneRenderer() { return planeRenderer; }

    public void resume() throws CameraNotAvailableException {
        if (session != null) session.resume();
        if (!resumed) { resumed = true; handler.postDelayed(this, FRAME_MS); }
    }
    public void pause() {
        resumed = false;
        handler.removeCallbacks(this);
        if (session != null) session.pause();
    }
    public void destroy() { pause(); }

    @Override public void run() {
        if (!resumed) return;
        try {
            if (session != null) frame = session.update();
        } catch (CameraNotAvailableException e) {
            frame = null;
        }
        scene.dispatchUpdate(new FrameTime());
        handler.postDelayed(this, FRAME_MS);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        return scene.dispatchTouch(new HitTestResult(), event) || super.onTouchEvent(event);
    }
}
