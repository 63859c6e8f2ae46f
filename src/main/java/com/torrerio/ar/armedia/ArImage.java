/*
 * Shows an image file as a flat panel pinned to an AR anchor. The first show call stores the
 * anchor and asynchronously builds a ViewRenderable around an ImageView. When that completes,
 * createImageView decodes the file, reads its EXIF orientation into rotation and hangs a node
 * under a new AnchorNode in the scene. Each later show call re-aims that node along the line from
 * the camera to the anchor, keeping the EXIF turn on top. hide detaches the anchor so the next
 * show call starts over with the anchor it is given.
 */
package com.torrerio.ar.armedia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.view.MotionEvent;
import android.widget.ImageView;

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
import com.torrerio.interfaces.ar.SARImage;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;

public class ArImage extends ArMedia {

    private Node node;
    private ImageView imageView;
    /**
     * EXIF turn in degrees (0, 90, 180 or 270), applied about the -Z axis when the node is created
     * and again on every re-aim.
     */
    private float rotation;

    public ArImage(ThemedReactContext themedReactContext, CustomSceneViewManager mObj, Point3D position, String media, HashMap styles, int id) {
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
                // Forward is the anchor position minus the camera position, with world up kept up.
                // Multiplying by the axis-angle turn keeps the EXIF correction, so a ROTATE_90
                // photo stays turned 90° as the camera moves.
                Quaternion rotation1 = Quaternion.lookRotation(Vector3.subtract(new Vector3(poseTranslation[0], poseTranslation[1], poseTranslation[2]), new Vector3(pos[0], pos[1], pos[2])), Vector3.up());
                node.setWorldRotation(Quaternion.multiply(rotation1, Quaternion.axisAngle(new Vector3(0f, 0f, -1f), rotation)));
            }
        } else {
            this.anchor = anchor;
            // CompletableFuture needs API 24. On older devices the anchor is stored but nothing is
            // built, so node stays null and later show calls skip the re-aim.
            if (Build.VERSION.SDK_INT >= 24) {
                imageView = new ImageView(mReactContext);
                ArImage that = this;
                CompletableFuture<ViewRenderable> renderableFuture =
                        ViewRenderable.builder().setView(mReactContext, imageView)
                                .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                                .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                                .build();
                renderableFuture.thenAccept(viewRenderable -> {
                    that.createImageView(anchor, viewRenderable);
                });
            }
        }
    }

    /**
     * Any failure, such as ExifInterface being unable to read the file, is printed and ends the
     * setup. If it happens before node is assigned, show keeps skipping the re-aim.
     */
    private void createImageView(Anchor anchor, ViewRenderable viewRenderable) {
        try {
            Bitmap bitmap = getLoacalBitmap(filePath);
            imageView.setImageBitmap(bitmap);
            ExifInterface exifInterface = new ExifInterface(filePath);
            AnchorNode anchorNode = new AnchorNode(anchor);
            anchorNode.setParent(arSceneView.getArSceneView().getScene());

            node = new Node();
            node.setParent(anchorNode);
            node.setOnTapListener(new Node.OnTapListener() {
                @Override
                public void onTap(HitTestResult hitTestResult, MotionEvent motionEvent) {
                    // Only the DELETE and SELECT actions do something; any other tap action leaves
                    // the tap ignored.
                    if (SARImage.getTapAction().equals("DELETE")) {
                        SARImage.deleteImage(media);
                    } else if (SARImage.getTapAction().equals("SELECT")) {
                        SARImage.selectImage(media);
                    }
                }
            });
            // Shrinks the panel to a fifth of the view's size in x and y; z stays 1 because the
            // panel is flat.
            float defalutScale = 0.2f;
            node.setLocalScale(new Vector3(defalutScale, defalutScale, 1f));
            rotation = 0f;
            // Orientations other than the three rotate values, including mirrored ones and
            // UNDEFINED, leave rotation at 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90f;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180f;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270f;
                    break;
                default:
                    break;
            }
            node.setLocalRotation(Quaternion.axisAngle(new Vector3(0f, 0f, -1f), rotation));
            node.setRenderable(viewRenderable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file can't be opened or read; decodeStream also returns null for data
     * it can't decode. The stream is closed by try-with-resources in every case.
     */
    private static Bitmap getLoacalBitmap(String url) {
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void hide() {
        if (anchor != null) {
            // Clearing the field after detaching makes the next show call take the building branch
            // again.
            anchor.detach();
            anchor = null;
        }
        if (imageView != null) {
            imageView = null;
        }
    }
}
