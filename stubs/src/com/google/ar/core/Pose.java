// Stand-in for ARCore's Pose (rigid transform: translation + unit quaternion x,y,z,w).
package com.google.ar.core;

public class Pose {
    public static final Pose IDENTITY = new Pose(new float[3], new float[]{0, 0, 0, 1});
    private final float[] t = new float[3], q = new float[4];

    public Pose(float[] translation, float[] rotation) {
        System.arraycopy(translation, 0, t, 0, 3);
        System.arraycopy(rotation, 0, q, 0, 4);
    }

    public static Pose makeTranslation(float x, float y, float z) { return new Pose(new float[]{x, y, z}, new float[]{0, 0, 0, 1}); }

    public static Pose makeRotation(float x, float y, float z, float w) { return new Pose(new float[3], new float[]{x, y, z, w}); }

    public float tx() { return t[0]; }
    public float ty() { return t[1]; }
    public float tz() { return t[2]; }
    public float[] getTranslation() { return t.clone(); }
    public void getTranslation(float[] dest, int offset) { System.arraycopy(t, 0, dest, offset, 3); }
    public float[] getRotationQuaternion() { return q.clone(); }
    public void getRotationQuaternion(float[] dest, int offset) { System.arraycopy(q, 0, dest, offset, 4); }
    public Pose extractTranslation() { return makeTranslation(t[0], t[1], t[2]); }

    public void rotateVector(float[] in, int inOff, float[] out, int outOff) {
        float x = in[inOff], y = in[inOff + 1], z = in[inOff + 2];
        // v' = v + 2w(u x v) + 2u x (u x v)
        float cx = q[1] * z - q[2] * y, cy = q[2] * x - q[0] * z, cz = q[0] * y - q[1] * x;
        out[outOff] = x + 2 * (q[3] * cx + q[1] * cz - q[2] * cy);
        out[outOff + 1] = y + 2 * (q[3] * cy + q[2] * cx - q[0] * cz);
        out[outOff + 2] = z + 2 * (q[3] * cz + q[0] * cy - q[1] * cx);
    }

    public Pose compose(Pose rhs) {
        float[] nt = new float[3];
        rotateVector(rhs.t, 0, nt, 0);
        for (int i = 0; i < 3; i++) nt[i] += t[i];
        float[] b = rhs.q;
        return new Pose(nt, new float[]{
                q[3] * b[0] + q[0] * b[3] + q[1] * b[2] - q[2] * b[1],
                q[3] * b[1] - q[0] * b[2] + q[1] * b[3] + q[2] * b[0],
                q[3] * b[2] + q[0] * b[1] - q[1] * b[0] + q[2] * b[3],
                q[3] * b[3] - q[0] * b[0] - q[1] * b[1] - q[2] * b[2]});
    }

    public void toMatrix(float[] m, int off) {
        float x = q[0], y = q[1], z = q[2], w = q[3];
        float[] r = {1 - 2 * (y * y + z * z), 2 * (x * y + z * w), 2 * (x * z - y * w), 0,
                2 * (x * y - z * w), 1 - 2 * (x * x + z * z), 2 * (y * z + x * w), 0,
                2 * (x * z + y * w), 2 * (y * z - x * w), 1 - 2 * (x * x + y * y), 0,
                t[0], t[1], t[2], 1};
        System.arraycopy(r, 0, m, off, 16);
    }
}
