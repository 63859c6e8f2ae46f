/*
 * Bridges JavaScript calls about AR web views to a web view registered through setView, along with
 * its scene view, both kept in static fields. It follows the same pattern as the video module: the
 * URL and placement methods need setView first, and their promises are rejected otherwise. The
 * base location and tap action are shared statics, read by the package's other classes. onDestroy
 * posts teardown to the UI thread and clears all four static fields.
 */
package com.torrerio.interfaces.ar;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.torrerio.ar.armedia.ArMedia;
import com.torrerio.data.Point2D;

public class SARWebView extends ReactContextBaseJavaModule {
    public final static String REACT_CLASS = "SARWebView";
    ReactApplicationContext context;
    /**
     * Set only in setView, together with the web view, so a non-null value here means the web view
     * is non-null too.
     */
    private static CustomSceneViewManager mArSceneView;
    private static RCTARWebView mRCTWebView;
    private static Point2D baseLocation;
    private static String TapAction = "NONE";

    public SARWebView(ReactApplicationContext context) {
        super(context);
        this.context = context;
    }


    public static void setView(RCTARWebView rctWebView) {
        mRCTWebView = rctWebView;
        // If rctWebView is null this throws before either field is assigned, which keeps the two
        // fields set together.
        mArSceneView = mRCTWebView.getArSceneView();
    }

    static Point2D getBaseLocation() { return baseLocation;}

    public static String getTapAction() {
        return TapAction;
    }

    /**
     * Does nothing when no web view is registered.
     */
    public static void selectWebView(ArMedia media) {
        if (mRCTWebView != null) {
            mRCTWebView.selectMedia(media);
        }
    }

    public static void deleteWebView(ArMedia media) {
        if (mRCTWebView != null) {
            mRCTWebView.deleteMedia(media);
        }
    }

    @ReactMethod
    public void setPosition(double x, double y, Promise promise) {
        try {
            // The location is kept even with no view, so getBaseLocation can still return it.
            baseLocation = new Point2D(x, y);
            if (mRCTWebView != null) {
                mRCTWebView.fixedPosition();
            }

            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setUrl(String url, Promise promise) {
        try {
                // Without setView this dereference throws, and the promise is rejected.
                mRCTWebView.setMediaValue(url);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void addWebViewAtCurrentPosition(String url, Promise promise) {
        try {
            mRCTWebView.addMediaAtCurrentPosition(url);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void modifyWebViewToCurrentPosition(Promise promise) {
        try {
            mRCTWebView.modifyMediaToCurrentPosition();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setTapAction(String tapAction, Promise promise) {
        // Stores any string without checking it. onDestroy resets it to "NONE".
        TapAction = tapAction;
        promise.resolve(true);
    }

    @ReactMethod
    public void setPlaneVisible(boolean isVisible, Promise promise) {
        try {
            if (mRCTWebView != null) {
                mRCTWebView.setTrackableVisible(isVisible);
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setOnWebViewTapListener(Promise promise) {
        // The promise resolves true even when no listener was attached.
        if (mRCTWebView != null) {
            mRCTWebView.addOnMediaTapListener(new RCTARMedia.OnMediaTapListener() {
                @Override
                public void onTap() {
                    context
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("ON_AR_WEBVIEW_TAP", "");
                }
            });
        }
        promise.resolve(true);
    }

    @ReactMethod
    public void setOnWebViewAddListener(Promise promise) {
        if (mRCTWebView != null) {
            mRCTWebView.addOnMediaAddListener(new RCTARMedia.OnMediaAddListener() {
                @Override
                public void onAdd() {
                    context
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("ON_AR_WEBVIEW_ADD", "");
                }
            });
        }
        promise.resolve(true);
    }

    @ReactMethod
    public void setOnWebViewModifyListener(Promise promise) {
        if (mRCTWebView != null) {
            mRCTWebView.addOnMediaModifyListener(new RCTARMedia.OnMediaModifyListener() {
                @Override
                public void onModify() {
                    context
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("ON_AR_WEBVIEW_MODIFY", "");
                }
            });
        }
        promise.resolve(true);
    }

    @ReactMethod
    public void onDestroy(Promise promise) {
        try {
            // A null current activity throws here, and the promise is rejected.
            if (mArSceneView != null) {
                getCurrentActivity().runOnUiThread(()->{
                    // Returns early when a teardown posted earlier has already cleared the fields.
                    // The web view is non-null whenever the scene view is, because setView sets
                    // them together.
                    if (mArSceneView == null) return;
                    mRCTWebView.removeAllMedia();
                    mArSceneView.onDestroyView();
                    mArSceneView.onDestroy();
                    // Both views are released only after teardown, so the next use needs setView
                    // again.
                    mRCTWebView = null;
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
