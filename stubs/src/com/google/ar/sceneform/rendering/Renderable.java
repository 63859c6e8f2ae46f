// Stand-in for Sceneform's Renderable (what a node shows; the stand-in renderer draws nothing).
package com.google.ar.sceneform.rendering;

public class Renderable {
    public final RenderableInstance instance = new RenderableInstance();
    private Material material = new Material();

    public Material getMaterial() { return material; }
    public void setMaterial(Material m) { material = m; }
}
