// Stand-in for Sceneform's Quaternion (x, y, z, w; angles in degrees).
package com.google.ar.sceneform.math;

public class Quaternion {
    public float x, y, z, w = 1;

    public Quaternion() {}
    public Quaternion(float x, float y, float z, float w) { this.x = x; this.y = y; this.z = z; this.w = w; }
    public Quaternion(Vector3 axis, float angle) { Quaternion q = axisAngle(axis, angle); x = q.x; y = q.y; z = q.z; w = q.w; }

    public static Quaternion identity() { return new Quaternion(); }

    public static Quaternion axisAngle(Vector3 axis, float degrees) {
        Vector3 a = axis.normalized();
        double h = Math.toRadians(degrees) / 2, s = Math.sin(h);
        return new Quaternion((float) (a.x * s), (float) (a.y * s), (float) (a.z * s), (float) Math.cos(h));
    }

    public static Quaternion multiply(Quaternion a, Quaternion b) {
        return new Quaternion(a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y, a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
                a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w, a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z);
    }

    public static Quaternion eulerAngles(Vector3 degrees) {
        return multiply(multiply(axisAngle(Vector3.up(), degrees.y), axisAngle(new Vector3(1, 0, 0), degrees.x)),
                axisAngle(new Vector3(0, 0, 1), degrees.z));
    }

    public static Vector3 rotateVector(Quaternion q, Vector3 v) {
        Quaternion r = multiply(multiply(q, new Quaternion(v.x, v.y, v.z, 0)), q.inverted());
        return new Vector3(r.x, r.y, r.z);
    }

    // Rotation that turns -z (forward) to the given direction, keeping up as near as possible.
    public static Quaternion lookRotation(Vector3 forward, Vector3 up) {
        Vector3 b = forward.normalized().scaled(-1), r = Vector3.cross(up, b).normalized(), u = Vector3.cross(b, r);
        float t = r.x + u.y + b.z;
        if (t > 0) {
            float s = (float) Math.sqrt(t + 1) * 2;
            return new Quaternion((u.z - b.y) / s, (b.x - r.z) / s, (r.y - u.x) / s, s / 4).normalized();
        } else if (r.x > u.y && r.x > b.z) {
            float s = (float) Math.sqrt(1 + r.x - u.y - b.z) * 2;
            return new Quaternion(s / 4, (u.x + r.y) / s, (b.x + r.z) / s, (u.z - b.y) / s).normalized();
        } else if (u.y > b.z) {
            float s = (float) Math.sqrt(1 + u.y - r.x - b.z) * 2;
            return new Quaternion((u.x + r.y) / s, s / 4, (b.y + u.z) / s, (b.x - r.z) / s).normalized();
        }
        float s = (float) Math.sqrt(1 + b.z - r.x - u.y) * 2;
        return new Quaternion((b.x + r.z) / s, (b.y + u.z) / s, s / 4, (r.y - u.x) / s).normalized();
    }

    public Quaternion inverted() { return new Quaternion(-x, -y, -z, w); }

    public Quaternion normalized() {
        float l = (float) Math.sqrt(x * x + y * y + z * z + w * w);
        return l == 0 ? identity() : new Quaternion(x / l, y / l, z / l, w / l);
    }

    /**
     * This is a normalized linear blend along the shorter arc, not Sceneform's true slerp: t = 0.5
     * still gives the halfway rotation, but t = 0.25 falls short of a quarter of the angle on wide
     * arcs.
     */
    public static Quaternion slerp(Quaternion a, Quaternion b, float t) {
        float d = a.x * b.x + a.y * b.y + a.z * b.z + a.w * b.w;
        Quaternion e = d < 0 ? new Quaternion(-b.x, -b.y, -b.z, -b.w) : b;
        return new Quaternion(a.x + (e.x - a.x) * t, a.y + (e.y - a.y) * t, a.z + (e.z - a.z) * t, a.w + (e.w - a.w) * t).normalized();
    }
}
