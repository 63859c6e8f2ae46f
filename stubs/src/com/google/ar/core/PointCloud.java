// Stand-in for ARCore's PointCloud: x,y,z,confidence per point.
package com.google.ar.core;

import java.nio.FloatBuffer;

public class PointCloud implements AutoCloseable {
    private final FloatBuffer points;
    private final long timestamp;

    public PointCloud(float[] xyzc, long timestamp) { this.points = FloatBuffer.wrap(xyzc); this.timestamp = timestamp; }
    public FloatBuffer getPoints() { return points.duplicate(); }
    public long getTimestamp() { return timestamp; }
    /**
     * These do nothing, whereas ARCore frees the point cloud's native memory here.
     */
    public void release() {}
    @Override public void close() {}
}
