// Stand-in for ARCore's LightEstimate (constant mid-grey light).
package com.google.ar.core;

public class LightEstimate {
    public float getPixelIntensity() { return 0.5f; }
    public void getColorCorrection(float[] out, int off) { out[off] = out[off + 1] = out[off + 2] = 1; out[off + 3] = 0.5f; }
}
