// Stand-in for Filament gltfio's Animator (the stand-in models carry no animations).
package com.google.android.filament.gltfio;

public class Animator {
    public int getAnimationCount() { return 0; }
    public float getAnimationDuration(int index) { return 0; }
    public void applyAnimation(int index, float time) {}
    public void updateBoneMatrices() {}
}
