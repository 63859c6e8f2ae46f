/*
 * Shows a web page as a panel pinned to an AR anchor. The first show call stores the anchor and
 * builds a ViewRenderable around a WebView. When that completes, createWebView loads filePath with
 * JavaScript enabled, wires touch handling for the delete and select actions, and hangs a scaled
 * node under a new AnchorNode. Later show calls re-aim the node along the line from the camera to
 * the anchor once the node exists. hide detaches the anchor and destroys the WebView.
 */
package com.torrerio.ar.armedia;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.react.uimanager.ThemedReactContext;
import com.google.ar.core.Anchor;
import com.google.ar.core.Camera;
import com.google.ar.core.Pose;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.torrerio.data.Point3D;
import com.torrerio.interfaces.ar.CustomSceneViewManager;
import com.torrerio.interfaces.ar.SARWebView;

import java.util.HashMap;
import java.util.concurrent.CompletableFuture;

public class ArWebView extends ArMedia {
    private Node node;
    private WebView webView;

    public ArWebView(ThemedReactContext themedReactContext, CustomSceneViewManager mObj, Point3D position, String media, HashMap styles, int id) {
        super(themedReactContext, mObj, position, media, styles, id);
    }

    @Override
    public void show(Anchor anchor, Camera camera) {
        if (this.anchor != null) {
            Pose cameraPose = camera.getPose();
            float[] pos = cameraPose.getTranslation();
            float[] poseTranslation = this.anchor.getPose().getTranslation();
            // The node only exists once the renderable has been created
            if (node != null) {
                Quaternion rotation1 = Quaternion.lookRotation(Vector3.subtract(new Vector3(poseTranslation[0], poseTranslation[1], poseTranslation[2]), new Vector3(pos[0], pos[1], pos[2])), Vector3.up());
                // Unlike the image and video panels, no extra turn is applied; the page keeps the
                // look rotation alone.
                node.setWorldRotation(rotation1);
            }
        } else {
            this.anchor = anchor;
            // CompletableFuture needs API 24; on older devices only the anchor is stored and node
            // stays null.
            if (Build.VERSION.SDK_INT >= 24) {
                webView = new WebView(mReactContext);
                ArWebView that = this;
                CompletableFuture<ViewRenderable> renderableFuture =
                        ViewRenderable.builder().setView(mReactContext, webView)
                                .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                                .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                                .build();
                renderableFuture.thenAccept(viewRenderable -> { that.createWebView(anchor, viewRenderable); });
            }
        }
    }

    private void createWebView(Anchor anchor, ViewRenderable viewRenderable) {
        // hide may run before the renderable completes. webView is then null, and no node is
        // placed for the detached anchor.
        if (webView == null) {
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(filePath);
        // Links followed inside the page are loaded in this same WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Only the up event of a touch triggers delete or select when the matching action is
        // set. The events are then consumed, and other actions pass touches to the page.
        webView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (SARWebView.getTapAction().equals("DELETE")) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        SARWebView.deleteWebView(media);
                    }
                    return true;
                } else if (SARWebView.getTapAction().equals("SELECT")) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        SARWebView.selectWebView(media);
                    }
                    return true;
                }
                return false;
            }
        });
        // Taps reach the page through the touch listener above; the node itself gets no tap
        // listener.
        AnchorNode anchorNode = new AnchorNode(anchor);
        anchorNode.setParent(arSceneView.getArSceneView().getScene());

        node = new Node();
        node.setParent(anchorNode);
        // Shrinks the panel to a fifth of the view's size in x and y, leaving z at 1.
        float defalutScale = 0.2f;
        node.setLocalScale(new Vector3(defalutScale, defalutScale, 1f));
        node.setRenderable(viewRenderable);
    }

    @Override
    public void hide() {
        if (anchor != null) {
            anchor.detach();
            anchor = null;
        }
        if (webView != null) {
            // Destroying frees the page. Clearing the field makes the next show call create a new
            // WebView.
            webView.destroy();
            webView = null;
        }
    }
}
