// Stand-in for Filament gltfio's FilamentAsset (a loaded glTF model).
package com.google.android.filament.gltfio;

public class FilamentAsset {
    private final Animator animator = new Animator();

    public Animator getAnimator() { return animator; }
}
