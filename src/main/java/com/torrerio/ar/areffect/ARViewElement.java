/*
 * Shows an Android layout, rather than a 3D model, as this element's renderable.
 */
package com.torrerio.ar.areffect;

import android.content.Context;
import android.view.View;

import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.rendering.ViewRenderable;

public class ARViewElement extends AREffectElement {
  private ViewRenderable m_ViewRenderable;
  private Context context;

  public ARViewElement(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * Builds a ViewRenderable from the layout resource and attaches it once loaded.
   */
  @Override
  public void loadModel(int resID) {
      // The build is asynchronous, and setViewRenderable runs only when the future completes.
      // Until then the renderable field is null, so getView cannot be used and getViewRenderable
      // returns null.
      ViewRenderable.builder()
            .setView(context, resID)
            .build()
            .thenApply(renderable -> setViewRenderable(renderable));
  }

  public View getView() {
    return m_ViewRenderable.getView();
  }

  protected ViewRenderable getViewRenderable(){
    return this.m_ViewRenderable;
  }

  private ViewRenderable setViewRenderable(ViewRenderable viewRenderable) {
    m_ViewRenderable = viewRenderable;
    AnchorNode anchorNode = this.getAnchorNode();
    // Attaching the renderable to the anchor node puts the layout in the scene, and
    // setLoadFlag(true) marks loading as done.
    anchorNode.setRenderable(m_ViewRenderable);
    this.setAnchorNode(anchorNode);
    this.setLoadFlag(true);
    m_ViewRenderable = viewRenderable;
    return m_ViewRenderable;
  }
}
