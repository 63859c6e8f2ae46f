// Stand-in for Sceneform's RenderableInstance: the loaded model's Filament asset (no animations).
package com.google.ar.sceneform.rendering;

import com.google.android.filament.gltfio.FilamentAsset;

public class RenderableInstance {
    private final FilamentAsset asset = new FilamentAsset();

    public FilamentAsset getFilamentAsset() { return asset; }
}
