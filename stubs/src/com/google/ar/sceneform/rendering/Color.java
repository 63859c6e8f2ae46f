// Stand-in for Sceneform's Color (linear r, g, b, a).
package com.google.ar.sceneform.rendering;

public class Color {
    public float r, g, b, a = 1;

    public Color(float r, float g, float b) { this.r = r; this.g = g; this.b = b; }
}
