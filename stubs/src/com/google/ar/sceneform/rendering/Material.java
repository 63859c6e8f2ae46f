// Stand-in for Sceneform's Material (parameters have no effect: nothing is drawn; builds at once).
package com.google.ar.sceneform.rendering;

import android.content.Context;
import java.util.concurrent.CompletableFuture;

public class Material {
    public static Builder builder() { return new Builder(); }
    public void setExternalTexture(String name, ExternalTexture texture) {}
    public void setFloat4(String name, Color color) {}

    public static class Builder {
        public Builder setSource(Context context, int resId) { return this; }
        public CompletableFuture<Material> build() { return CompletableFuture.completedFuture(new Material()); }
    }
}
