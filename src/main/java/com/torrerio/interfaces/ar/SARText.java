/*
 * Bridges JavaScript calls about AR text to the shared RCTARText instance, settling each call's
 * promise with true or rejecting it with the caught exception. The base location and tap action
 * live in static fields, so every module instance and the package's other classes read the same
 * values. The listener-registration methods attach callbacks that send device events to JavaScript
 * with an empty string payload. onDestroy posts the view teardown to the UI thread and, inside
 * that same task, puts both static fields back to their defaults.
 */
package com.torrerio.interfaces.ar;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.torrerio.ar.armedia.ArMedia;
import com.torrerio.data.Point2D;

import java.util.HashMap;

public class SARText extends ReactContextBaseJavaModule {

    /**
     * JavaScript finds this module under this name, which getName returns.
     */
    public final static String REACT_CLASS = "SARText";
    ReactApplicationContext context;
    /**
     * Null until setPosition runs and again after onDestroy, so readers through getBaseLocation
     * must handle null.
     */
    private static Point2D baseLocation;
    /**
     * Starts as "NONE" and goes back to "NONE" in onDestroy. setTapAction stores any string it is
     * given.
     */
    private static String TapAction = "NONE";

    public SARText(ReactApplicationContext context) {
        super(context);
        this.context = context;
    }

    static Point2D getBaseLocation() { return baseLocation;}

    public static String getTapAction() {
        return TapAction;
    }

    /**
     * Called from Java, not from JavaScript. It hands the selection to the shared text instance.
     */
    public static void selectText(ArMedia arMedia) {
        RCTARText.getInstance().selectMedia(arMedia);
    }

    public static void deleteText(ArMedia arMedia) {
        RCTARText.getInstance().deleteMedia(arMedia);
    }

    @ReactMethod
    public void setPosition(double x, double y, Promise promise) {
        try {
            // The location is stored before the instance check, so it is kept even when no text
            // view exists yet.
            baseLocation = new Point2D(x, y);
            if (RCTARText.getInstance() != null) {
                // The view is asked to apply the fixed position only after the new base location
                // is stored.
                RCTARText.getInstance().fixedPosition();
            }

            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setText(String text, ReadableMap extraInfo, Promise promise) {
        try {
            // If getInstance returns null, the dereference throws and the catch block rejects the
            // promise.
            RCTARText.getInstance().setMediaValue(text);
            // Only string, number and boolean entries survive the conversion. For example {size:
            // 12, bold: true, tags: [..]} becomes size=12.0 and bold=true, and tags is dropped.
            RCTARText.getInstance().setmExtraInfo(toHashMap(extraInfo));
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void addTextAtCurrentPosition(String text, ReadableMap extraInfo,Promise promise) {
        try {
            RCTARText.getInstance().addMediaAtCurrentPosition(text, toHashMap(extraInfo));
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void modifyTextToCurrentPosition(Promise promise) {
        try {
            RCTARText.getInstance().modifyMediaToCurrentPosition();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setTapAction(String tapAction, Promise promise) {
        // This method has no try block because it only assigns a field and resolves.
        TapAction = tapAction;
        promise.resolve(true);
    }

    @ReactMethod
    public void setPlaneVisible(boolean isVisible, Promise promise) {
        try {
            if (RCTARText.getInstance() != null) {
                RCTARText.getInstance().setTrackableVisible(isVisible);
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setOnTextTapListener(Promise promise) {
        // The promise resolves true whether or not a listener was attached, so JavaScript cannot
        // tell which happened.
        if (RCTARText.getInstance() != null) {
            RCTARText.getInstance().addOnMediaTapListener(new RCTARMedia.OnMediaTapListener() {
                @Override
                public void onTap() {
                    context
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("ON_AR_TEXT_TAP", "");
                }
            });
        }
        promise.resolve(true);
    }

    @ReactMethod
    public void setOnTextAddListener(Promise promise) {
        if (RCTARText.getInstance() != null) {
            RCTARText.getInstance().addOnMediaAddListener(new RCTARMedia.OnMediaAddListener() {
                @Override
                public void onAdd() {
                    context
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("ON_AR_TEXT_ADD", "");
                }
            });
        }
        promise.resolve(true);
    }

    @ReactMethod
    public void setOnTextModifyListener(Promise promise) {
        if (RCTARText.getInstance() != null) {
            RCTARText.getInstance().addOnMediaModifyListener(new RCTARMedia.OnMediaModifyListener() {
                @Override
                public void onModify() {
                    context
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("ON_AR_TEXT_MODIFY", "");
                }
            });
        }
        promise.resolve(true);
    }

    @ReactMethod
    public void onDestroy(Promise promise) {
        try {
            if(RCTARText.getInstance() != null) {
                // The teardown touches views, so it runs on the UI thread. The promise resolves
                // before the posted task runs. A null current activity throws here, and the
                // promise is rejected.
                getCurrentActivity().runOnUiThread(()->{
                    RCTARText.getInstance().removeAllMedia();
                    RCTARText.getInstance().getArSceneView().onDestroyView();
                    RCTARText.getInstance().getArSceneView().onDestroy();
                    // The statics are reset inside the posted task, so they stay unchanged when no
                    // instance exists.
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

    // React Native 0.20 has no ReadableMap.toHashMap(): copy strings, numbers and booleans
    private static HashMap<String, Object> toHashMap(ReadableMap map) {
        HashMap<String, Object> hashMap = new HashMap<>();
        ReadableMapKeySetIterator iterator = map.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            // Numbers are always stored as Double, so 3 becomes 3.0. Null, map and array entries
            // fall through to default and are left out.
            switch (map.getType(key)) {
                case String: hashMap.put(key, map.getString(key)); break;
                case Number: hashMap.put(key, map.getDouble(key)); break;
                case Boolean: hashMap.put(key, map.getBoolean(key)); break;
                default: break;
            }
        }
        return hashMap;
    }

}
