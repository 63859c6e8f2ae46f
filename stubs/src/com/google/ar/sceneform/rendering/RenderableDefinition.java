// Stand-in for Sceneform's RenderableDefinition (vertices and submeshes of a custom mesh).
package com.google.ar.sceneform.rendering;

import java.util.List;

public class RenderableDefinition {
    public List<Vertex> vertices;
    public List<Submesh> submeshes;

    public static Builder builder() { return new Builder(); }

    public static class Submesh {
        public List<Integer> triangleIndices;
        public Material material;

        public static Builder builder() { return new Builder(); }

        public static class Builder {
            private final Submesh s = new Submesh();

            public Builder setTriangleIndices(List<Integer> i) { s.triangleIndices = i; return this; }
            public Builder setMaterial(Material m) { s.material = m; return this; }
            public Submesh build() { return s; }
        }
    }

    public static class Builder {
        /**
         * Each build returns this one instance, so setters called later change it; Sceneform
         * builds a new definition per call.
         */
        private final RenderableDefinition d = new RenderableDefinition();

        public Builder setVertices(List<Vertex> v) { d.vertices = v; return this; }
        public Builder setSubmeshes(List<Submesh> s) { d.submeshes = s; return this; }
        public RenderableDefinition build() { return d; }
    }
}
