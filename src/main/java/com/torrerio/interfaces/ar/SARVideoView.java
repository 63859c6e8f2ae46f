/*
 * Bridges JavaScript calls about AR video to a video view and its scene view, both held in static
 * fields that Java code registers through setView or setInstance. Methods that use the video view
 * without a null check reject their promise when setView has not run. The other methods do nothing
 * and still resolve true in that case. onPause, onResume and onDestroy post work to the UI thread,
 * and onDestroy clears both references along with the base location and tap action. The listener
 * methods send device events to JavaScript with empty payloads.
 */
package com.torrerio.interfaces.ar;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.torrerio.ar.armedia.ArMedia;
import com.torrerio.data.Point2D;

public class SARVideoView extends ReactContextBaseJavaModule {
    public final static String REACT_CLASS = "SARVideoView";
    ReactApplicationContext context;
    /**
     * Kept apart from the video view so that the pause, resume and destroy calls can reach the
     * scene even when only setInstance has been called.
     */
    private static CustomSceneViewManager mArSceneView;
    private static RCTARVideo mRCTARVideo;
    private static Point2D baseLocation;
    private static String TapAction = "NONE";

    public SARVideoView(ReactApplicationContext context) {
        super(context);
        this.context = context;
    }

    /**
     * This replaces only the scene view. A later setView overwrites it with the video view's own
     * scene view.
     */
    public static void setInstance(CustomSceneViewManager mArSceneView) {
        SARVideoView.mArSceneView = mArSceneView;
    }

    public static void setView(RCTARVideo rctarVideo) {
        mRCTARVideo = rctarVideo;
        // After this call both fields point at the same scene. Passing null throws here.
        mArSceneView = mRCTARVideo.getArSceneView();
    }

    /**
     * Null before setPosition and after onDestroy has run.
     */
    static Point2D getBaseLocation() { return baseLocation;}

    public static String getTapAction() {
        return TapAction;
    }

    /**
     * Does nothing when no video view is registered, including after onDestroy has cleared it.
     */
    public static void selectVideo(ArMedia media) {
        if (mRCTARVideo != null) {
            mRCTARVideo.selectMedia(media);
        }
    }

    public static void deleteVideo(ArMedia media) {
        if (mRCTARVideo != null) {
            mRCTARVideo.deleteMedia(media);
        }
    }

    @ReactMethod
    public void setPosition(double x, double y, Promise promise) {
        try {
            // The location is stored even when no video view exists, so it can still be read later
            // through getBaseLocation.
            baseLocation  = new Point2D(x, y);
            if (mRCTARVideo != null) {
                mRCTARVideo.fixedPosition();
            }

            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setVideoPath(String videoPath, Promise promise) {
        try {
            // Without a prior setView, this dereference throws and the promise is rejected.
            mRCTARVideo.setMediaValue(videoPath);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void addVideoAtCurrentPosition(String videoPath, Promise promise) {
        try {
            // This uses the same registered view as the other methods, so it also needs setView to
            // have run first.
            mRCTARVideo.addMediaAtCurrentPosition(videoPath);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void modifyVideoToCurrentPosition(Promise promise) {
        try {
            mRCTARVideo.modifyMediaToCurrentPosition();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setTapAction(String tapAction, Promise promise) {
        // Any string is accepted as is. onDestroy restores "NONE".
        TapAction = tapAction;
        promise.resolve(true);
    }

    @ReactMethod
    public void setOnVideoTapListener(Promise promise) {
        // The promise resolves true even when no view is registered and no listener is attached.
        if (mRCTARVideo != null) {
            mRCTARVideo.addOnMediaTapListener(new RCTARMedia.OnMediaTapListener() {
                @Override
                public void onTap() {
                    context
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("ON_AR_VIDEO_TAP", "");
                }
            });
        }
        promise.resolve(true);
    }

    @ReactMethod
    public void setOnVideoAddListener(Promise promise) {
        if (mRCTARVideo != null) {
            mRCTARVideo.addOnMediaAddListener(new RCTARMedia.OnMediaAddListener() {
                @Override
                public void onAdd() {
                    context
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("ON_AR_VIDEO_ADD", "");
                }
            });
        }
        promise.resolve(true);
    }

    @ReactMethod
    public void setOnVideoModifyListener(Promise promise) {
        if (mRCTARVideo != null) {
            mRCTARVideo.addOnMediaModifyListener(new RCTARMedia.OnMediaModifyListener() {
                @Override
                public void onModify() {
                    context
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("ON_AR_VIDEO_MODIFY", "");
                }
            });
        }
        promise.resolve(true);
    }

    @ReactMethod
    public void setPlaneVisible(boolean isVisible, Promise promise) {
        if (mRCTARVideo != null) {
            mRCTARVideo.setTrackableVisible(isVisible);
        }
        promise.resolve(true);
    }

    @ReactMethod
    public void onPause(Promise promise) {
        try {
            if(mArSceneView !=null){
                // The outer check decides whether to post the task at all. The inner check covers
                // an onDestroy task that clears the field before this task runs. A null activity
                // throws, and the promise is rejected.
                getCurrentActivity().runOnUiThread(()->{
                    if (mArSceneView != null) {
                        mArSceneView.onPause();
                    }
                });
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void onResume(Promise promise) {
        try {
            if(mArSceneView !=null){
                getCurrentActivity().runOnUiThread(()->{
                    if (mArSceneView != null) {
                        mArSceneView.onResume();
                    }
                });
            }
            // Resolves as soon as the task is posted, before onResume has actually run.
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }


    /**
     * Only the scene view is checked before posting. Both references are cleared after teardown, so every
     * later view call needs setView again.
     */
    @ReactMethod
    public void onDestroy(Promise promise) {
        try {
            if (mArSceneView != null) {
                getCurrentActivity().runOnUiThread(()->{
                    // Each reference is checked on its own because setInstance can leave the scene
                    // view set while the video view is null.
                    if (mRCTARVideo != null) {
                        mRCTARVideo.removeAllMedia();
                    }
                    if (mArSceneView != null) {
                        mArSceneView.onDestroyView();
                        mArSceneView.onDestroy();
                    }
                    // Clearing happens inside the UI task, after teardown, so nothing uses a view
                    // that has already been destroyed.
                    mRCTARVideo = null;
                    mArSceneView = null;
                    baseLocation = null;
                    TapAction = "NONE";
                });
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
