// Stand-in for Sceneform's ViewRenderable: an Android view shown in the scene (the view is built; nothing is drawn).
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import java.util.concurrent.CompletableFuture;

public class ViewRenderable extends Renderable {
    public enum HorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum VerticalAlignment { BOTTOM, CENTER, TOP }
    private View view;

    public static Builder builder() { return new Builder(); }
    public View getView() { return view; }

    public static class Builder {
        private View view;

        public Builder setView(Context context, View view) { this.view = view; return this; }
        public Builder setView(Context context, int layoutId) { view = LayoutInflater.from(context).inflate(layoutId, null); return this; }
        /**
         * Alignment is ignored here; Sceneform uses it to place the view relative to the node.
         */
        public Builder setHorizontalAlignment(HorizontalAlignment a) { return this; }
        public Builder setVerticalAlignment(VerticalAlignment a) { return this; }
        public CompletableFuture<ViewRenderable> build() {
            ViewRenderable r = new ViewRenderable();
            r.view = view;
            return CompletableFuture.completedFuture(r);
        }
    }
}
