/*
 * Plays a video file as a looping panel pinned to an AR anchor. The first show call stores the
 * anchor, builds a ViewRenderable from a layout and then a material from a raw resource. The
 * material gets an ExternalTexture whose surface createVideo hands to a MediaPlayer, so the
 * decoded frames are what the panel draws. When the player is prepared, a node is placed under a
 * new AnchorNode, sized from the frame's aspect ratio and turned by the rotation metadata. The
 * renderable is attached on the first frame, which sets isShow, and only then do later show calls
 * re-aim the node. hide stops and releases the player.
 */
package com.torrerio.ar.armedia;

import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Toast;

import com.facebook.react.uimanager.ThemedReactContext;
import com.google.ar.core.Anchor;
import com.google.ar.core.Camera;
import com.google.ar.core.Pose;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Color;
import com.google.ar.sceneform.rendering.ExternalTexture;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.torrerio.data.Point3D;
import com.torrerio.interfaces.ar.CustomSceneViewManager;
import com.torrerio.interfaces.ar.SARVideoView;
import com.torrerio.rnsupermap.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;

@RequiresApi(api = Build.VERSION_CODES.N)
public class ArVideo extends ArMedia {
    /**
     * Panel height in the node's local scale; the width is this value times the aspect ratio.
     */
    private static final float VIDEO_HEIGHT_METERS = 0.4f;
    /**
     * Passed to the material as its keyColor parameter.
     */
    private static final Color CHROMA_KEY_COLOR = new Color(0.1843f, 1.0f, 0.0980f);

    MediaPlayer mediaPlayer;
    /**
     * Set only after the renderable is attached, so show never touches node before onPrepared
     * assigns it.
     */
    boolean isShow = false;
    Node node;
    /**
     * Degrees read from the video's rotation metadata, applied about the -Z axis at creation and
     * on every re-aim.
     */
    float rotation;

    public ArVideo(ThemedReactContext themedReactContext, CustomSceneViewManager mObj, Point3D position, String media, HashMap styles, int id) {
        super(themedReactContext, mObj, position, media, styles, id);
    }

    @Override
    public void show(Anchor anchor, Camera camera) {
        if (this.anchor != null) {
            if (!isShow)
                return;
            Pose cameraPose = camera.getPose();
            float[] pos = cameraPose.getTranslation();
            float[] poseTranslation = this.anchor.getPose().getTranslation();
            Quaternion rotation1 = Quaternion.lookRotation(Vector3.subtract(new Vector3(poseTranslation[0], poseTranslation[1], poseTranslation[2]), new Vector3(pos[0], pos[1], pos[2])), Vector3.up());
            // The look rotation aims the node from the camera toward the anchor. Multiplying in
            // the axis-angle turn keeps the metadata rotation as the camera moves.
            node.setWorldRotation((Quaternion.multiply(rotation1, Quaternion.axisAngle(new Vector3(0f, 0f, -1f), rotation))));
        } else {
            this.anchor = anchor;
            if (Build.VERSION.SDK_INT >= 24) {
                ArVideo that = this;
                CompletableFuture<ViewRenderable> renderableFuture =
                        ViewRenderable.builder().setView(mReactContext, R.layout.ar_video_background)
                                .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                                .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                                .build();

                // The material is built only once the view renderable exists, because the material
                // is set on that renderable.
                renderableFuture.thenAccept(viewRenderable -> {
                    CompletableFuture<Material> materialFuture = Material.builder()
                            .setSource(that.mReactContext, R.raw.chroma_key_video_material)
                            .build();
                    materialFuture.thenAccept(material -> {
                        ExternalTexture texture = new ExternalTexture();
                        viewRenderable.setMaterial(material);
                        viewRenderable.getMaterial().setExternalTexture("videoTexture", texture);
                        viewRenderable.getMaterial().setFloat4("keyColor", CHROMA_KEY_COLOR);
                        that.createVideo(anchor, texture, viewRenderable);
                    }).exceptionally(throwable -> {
                        throwable.printStackTrace();
                        Toast toast =
                                Toast.makeText(that.mReactContext, "Unable to load video renderable", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return null;
                    });
                });
            }
        }
    }

    private void createVideo(Anchor anchor, ExternalTexture texture, ViewRenderable viewRenderable) {
        mediaPlayer = new MediaPlayer();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (filePath.startsWith("content://")) {
                mediaPlayer.setDataSource(mReactContext, Uri.parse(filePath));
                retriever.setDataSource(mReactContext, Uri.parse(filePath));
            } else {
                mediaPlayer.setDataSource(filePath);
                retriever.setDataSource(filePath);
            }
            // The rotation is read as a degree string, for example "90". The retriever is
            // released once it has been read, so it is read once per player.
            rotation = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (IOException e) { e.printStackTrace(); } // throws since Android 13
        }
        // The player decodes into the texture's surface, and looping restarts the video at its end
        // instead of stopping.
        mediaPlayer.setSurface(texture.getSurface());
        mediaPlayer.setLooping(true);
        // prepareAsync returns at once; the scene setup runs later in onPrepared.
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // Place the video node on the given anchor
                AnchorNode anchorNode = new AnchorNode(anchor);
                anchorNode.setParent(arSceneView.getArSceneView().getScene());
                Node videoNode;

                videoNode = new Node();
                node = videoNode;
                videoNode.setParent(anchorNode);
                videoNode.setOnTapListener(new Node.OnTapListener() {
                    @Override
                    public void onTap(HitTestResult hitTestResult, MotionEvent motionEvent) {
                         if (SARVideoView.getTapAction().equals("DELETE")) {
                            SARVideoView.deleteVideo(media);
                        } else if (SARVideoView.getTapAction().equals("SELECT")) {
                            SARVideoView.selectVideo(media);
                        }
                    }
                });

                float videoWidth = mediaPlayer.getVideoWidth();
                float videoHeight = mediaPlayer.getVideoHeight();
                // The ratio follows the stored frame, so the panel matches the encoded size and the
                // rotation then turns it. The player reports the displayed size, already turned for
                // a 90° or 270° rotation, so that size is turned back. A 0×0 size gives NaN.
                float videoAspectRatio = videoWidth / videoHeight;
                // Take a 1920×1080 frame with rotation 0: the ratio is 1.778, giving a panel 0.711
                // wide and 0.4 high. With rotation 90 and a reported 1080×1920, the swap gives
                // 1920/1080 = 1.778 again, and the 90° turn then makes the panel 0.711 tall.
                if (rotation % 180 != 0) videoAspectRatio = videoHeight / videoWidth;
                videoNode.setLocalScale(new Vector3(VIDEO_HEIGHT_METERS * videoAspectRatio, VIDEO_HEIGHT_METERS, 1.0f));
                videoNode.setLocalRotation((Quaternion.axisAngle(new Vector3(0f, 0f, -1f), rotation)));
                // If playback is already running, no new frame event may be waited for, so the
                // renderable is attached right away.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    //* 当视频播放有图像时，加载渲染结果
                    texture.getSurfaceTexture().setOnFrameAvailableListener((SurfaceTexture surfaceTexture) -> {
                        // Clearing the listener after the first frame makes the attach and isShow
                        // run once instead of on every frame.
                        videoNode.setRenderable(viewRenderable);
                        texture.getSurfaceTexture().setOnFrameAvailableListener(null);
                        isShow = true;
                    });
                } else {
                    videoNode.setRenderable(viewRenderable);
                    isShow = true;
                }
            }
        });
    }

    @Override
    public void hide() {
        if (anchor != null) {
            anchor.detach();
            anchor = null;
        }
        if (mediaPlayer != null) {
            // Stopping and releasing frees the player. The field is cleared so a second hide skips
            // this.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isShow = false;
    }
}
