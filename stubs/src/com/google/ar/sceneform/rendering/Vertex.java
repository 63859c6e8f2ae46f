// Stand-in for Sceneform's Vertex (position, normal, uv of a custom mesh).
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.math.Vector3;

public class Vertex {
    public Vector3 position, normal;
    public UvCoordinate uv;

    public static Builder builder() { return new Builder(); }

    public static class UvCoordinate {
        public float x, y;

        public UvCoordinate(float x, float y) { this.x = x; this.y = y; }
    }

    public static class Builder {
        /**
         * build returns this one vertex every time; Sceneform makes a new one per call.
         */
        private final Vertex v = new Vertex();

        public Builder setPosition(Vector3 p) { v.position = p; return this; }
        public Builder setNormal(Vector3 n) { v.normal = n; return this; }
        public Builder setUvCoordinate(UvCoordinate uv) { v.uv = uv; return this; }
        public Vertex build() { return v; }
    }
}
