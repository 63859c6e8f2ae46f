/*
 * Shows one line of styled text as a panel pinned to an AR anchor. The first show call stores the
 * anchor and builds a ViewRenderable around a TextView. When that completes, createTextView
 * applies colors and size from styles, hangs a node under a new AnchorNode and sets isShow. Later
 * show calls re-aim the node along the line from the camera to the anchor, but only once isShow is
 * set. hide detaches the anchor and clears isShow so the next show call starts over.
 */
package com.torrerio.ar.armedia;

import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.google.ar.core.Anchor;
import com.google.ar.core.Camera;
import com.google.ar.core.Pose;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.torrerio.data.Point3D;
import com.torrerio.interfaces.ar.CustomSceneViewManager;
import com.torrerio.interfaces.ar.SARText;

import java.util.HashMap;
import java.util.concurrent.CompletableFuture;

public class ArText extends ArMedia {
    private Node node;
    private TextView textView;
    /**
     * Guards every use of node in show: it becomes true only after createTextView has created the
     * node and attached the renderable.
     */
    private boolean isShow = false;
    private String text;
    private HashMap styles;

    public ArText(ThemedReactContext themedReactContext, CustomSceneViewManager mObj, Point3D position, String media, HashMap styles, int id) {
        super(themedReactContext, mObj, position, media, styles, id);
        // The media string itself is the text that is displayed.
        this.text = media;
        this.styles = styles;
    }

    @Override
    public void show(Anchor anchor, Camera camera) {
        if (this.anchor != null) {
            // The renderable is still being built, or was never built below API 24, so there is no
            // node to turn yet.
            if (!isShow) {
                return;
            }
            Pose cameraPose = camera.getPose();
            float[] pos = cameraPose.getTranslation();
            float[] poseTranslation = this.anchor.getPose().getTranslation();

            Quaternion rotation1 = Quaternion.lookRotation(Vector3.subtract(new Vector3(poseTranslation[0], poseTranslation[1], poseTranslation[2]), new Vector3(pos[0], pos[1], pos[2])), Vector3.up());
            node.setWorldRotation(rotation1);
        } else {
            this.anchor = anchor;
            if (Build.VERSION.SDK_INT >= 24) {
                textView = new TextView(mReactContext);
                // One line keeps long text from wrapping inside the panel.
                textView.setMaxLines(1);
                ArText that = this;
                CompletableFuture<ViewRenderable> renderableFuture =
                        ViewRenderable.builder().setView(mReactContext, textView)
                                .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                                .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                                .build();

                renderableFuture.thenAccept(viewRenderable -> { that.createTextView(anchor, viewRenderable); });
            }
        }
    }

    private void createTextView(Anchor anchor, ViewRenderable viewRenderable) {
        setTextStyle();
        AnchorNode anchorNode = new AnchorNode(anchor);
        anchorNode.setParent(arSceneView.getArSceneView().getScene());
        node = new Node();
        node.setParent(anchorNode);
        node.setOnTapListener(new Node.OnTapListener() {
            @Override
            public void onTap(HitTestResult hitTestResult, MotionEvent motionEvent) {
                // Only DELETE and SELECT act on a tap; any other tap action leaves it ignored.
                if (SARText.getTapAction().equals("DELETE")) {
                    SARText.deleteText(media);
                } else if (SARText.getTapAction().equals("SELECT")) {
                    SARText.selectText(media);
                }
            }
        });

        // Starts with no rotation; the next show call re-aims it toward the camera line.
        node.setWorldRotation(Quaternion.eulerAngles(new Vector3(0f, 0f, 0f)));
        node.setRenderable(viewRenderable);

        isShow = true;
    }

    private void setTextStyle() {
        SpannableString spannableString = new SpannableString(text);
        // Defaults are opaque black text, a fully transparent background and 6 px text.
        // AbsoluteSizeSpan with one int argument takes pixels.
        int foreColor = Color.parseColor("#ff000000");
        int backColor = Color.parseColor("#00000000");
        int fontSize = 6;
        if (this.styles != null && !this.styles.isEmpty()) {
            if (this.styles.containsKey("foreColor")) {
                String foreColorValue = (String)this.styles.get("foreColor");
                foreColor = Color.parseColor(foreColorValue);
            }
            if (this.styles.containsKey("backColor")) {
                String backColorValue = (String)this.styles.get("backColor");
                if (backColorValue.length() > 0) {
                    // Drops the first three characters, so "#ff000000" gives "000000" and is
                    // rewritten to "#00000000", fully transparent. Values whose tail is not
                    // "000000" are parsed as given.
                    String value = backColorValue.substring(3);
                    if (value.equals("000000")) {
                        backColorValue = "#00" + value;
                    }
                }
                backColor = Color.parseColor(backColorValue);
            }
            if (this.styles.containsKey("fontSize")) {
                // The value must be a Double, and its fraction is dropped, so 12.7 becomes 12 px.
                fontSize = Double.valueOf(((Double) this.styles.get("fontSize")).doubleValue()).intValue();
            }
        }
        // Each span covers the whole string, from 0 to its length.
        spannableString.setSpan(new ForegroundColorSpan(foreColor), 0, spannableString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new BackgroundColorSpan(backColor), 0, spannableString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(fontSize), 0, spannableString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    @Override
    public void hide() {
        if (anchor != null) {
            // Clearing the field after detaching makes the next show call rebuild with the anchor
            // it is given.
            anchor.detach();
            anchor = null;
        }
        if (textView != null) {
            textView = null;
        }
        isShow = false;
    }
}
