// Stand-in for Sceneform's Vector3 (mutable float vector; y is up, -z forward).
package com.google.ar.sceneform.math;

public class Vector3 {
    public float x, y, z;

    public Vector3() {}
    public Vector3(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
    public Vector3(Vector3 v) { this(v.x, v.y, v.z); }

    public static Vector3 up() { return new Vector3(0, 1, 0); }
    public static Vector3 zero() { return new Vector3(); }
    public static Vector3 add(Vector3 a, Vector3 b) { return new Vector3(a.x + b.x, a.y + b.y, a.z + b.z); }
    public static Vector3 subtract(Vector3 a, Vector3 b) { return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z); }
    public static Vector3 cross(Vector3 a, Vector3 b) { return new Vector3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x); }
    public static Vector3 lerp(Vector3 a, Vector3 b, float t) { return add(a, subtract(b, a).scaled(t)); }
    public float length() { return (float) Math.sqrt(x * x + y * y + z * z); }
    public Vector3 scaled(float s) { return new Vector3(x * s, y * s, z * s); }
    /**
     * Only an exact zero length gives zero here; Sceneform also zeroes near-zero lengths instead
     * of scaling them up.
     */
    public Vector3 normalized() { float l = length(); return l == 0 ? zero() : scaled(1 / l); }
    @Override public String toString() { return "[x=" + x + ", y=" + y + ", z=" + z + "]"; }
}
