// Stand-in for ARCore's Frame. A frame reports no tracking and no hits unless a test builds one and feeds it
// to Session.feed (hits, trackables, point cloud are public lists for that).
package com.google.ar.core;

import android.view.MotionEvent;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Frame {
    private final Camera camera;
    public final List<HitResult> hits = new ArrayList<>();
    public final List<Trackable> trackables = new ArrayList<>();
    public PointCloud pointCloud = new PointCloud(new float[0], 0);

    public Frame(Camera camera) { this.camera = camera; }
    public Camera getCamera() { return camera; }
    public List<HitResult> hitTest(MotionEvent event) { return new ArrayList<>(hits); }
    public PointCloud acquirePointCloud() { return pointCloud; }
    public LightEstimate getLightEstimate() { return new LightEstimate(); }
    /** The stand-in has no display to watch, so every frame reports its geometry as changed. */
    public boolean hasDisplayGeometryChanged() { return true; }
    /** Converts normalized device coordinates to texture coordinates of an upright, unscaled camera image. */
    public void transformCoordinates2d(Coordinates2d from, FloatBuffer in, Coordinates2d to, FloatBuffer out) {
        for (int i = 0; i + 1 < in.limit(); i += 2) {
            out.put(i, (in.get(i) + 1) / 2);
            out.put(i + 1, (1 - in.get(i + 1)) / 2);
        }
    }
    public long getTimestamp() { return pointCloud.getTimestamp(); }
    public <T extends Trackable> Collection<T> getUpdatedTrackables(Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Trackable t : trackables) if (type.isInstance(t)) out.add(type.cast(t));
        return out;
    }
}
