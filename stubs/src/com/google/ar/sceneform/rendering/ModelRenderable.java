// Stand-in for Sceneform's ModelRenderable: a model loaded from a source (nothing is read or drawn; builds at once).
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;
import java.util.concurrent.CompletableFuture;

public class ModelRenderable extends Renderable {
    public static Builder builder() { return new Builder(); }

    public static class Builder {
        public Builder setSource(Context context, Uri uri) { return this; }
        public Builder setSource(Context context, int resId) { return this; }
        public Builder setSource(RenderableDefinition definition) { return this; }
        public Builder setIsFilamentGltf(boolean gltf) { return this; }
        public CompletableFuture<ModelRenderable> build() { return CompletableFuture.completedFuture(new ModelRenderable()); }
    }
}
