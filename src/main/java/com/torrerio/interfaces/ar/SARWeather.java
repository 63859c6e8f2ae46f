/*
 * Bridges JavaScript calls that pick and show a weather effect to a weather view that Java
 * registers through setView. Each method does nothing when no view is registered and still
 * resolves true. onDestroy releases the view on the UI thread and then clears the reference.
 */
package com.torrerio.interfaces.ar;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SARWeather extends ReactContextBaseJavaModule {
    public final static String REACT_CLASS = "SARWeather";
    /**
     * Stays null until setView is called and becomes null again after onDestroy's task runs.
     */
    private static RCTARWeather mRCTARWeather;

    public SARWeather(ReactApplicationContext context) {
        super(context);
    }

    public static void setView(RCTARWeather rctarWeather) {
        mRCTARWeather = rctarWeather;
    }

    @ReactMethod
    public void setWeather(String name, Promise promise) {
        try {
            if (mRCTARWeather != null) {
                // The weather name is passed to initMediaPlayer as is. Any exception from it
                // rejects the promise.
                mRCTARWeather.initMediaPlayer(name);
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void showWeather(boolean isVisible, Promise promise) {
        try {
            if (mRCTARWeather != null) {
                mRCTARWeather.showWeather(isVisible);
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void onDestroy(Promise promise) {
        try {
            if (mRCTARWeather != null) {
                // A null current activity throws here, and the promise is rejected.
                getCurrentActivity().runOnUiThread(()->{
                    // Checked again because an onDestroy task posted earlier may already have
                    // cleared the field.
                    if (mRCTARWeather != null) {
                        mRCTARWeather.onDestroy();
                        mRCTARWeather = null;
                    }
                });
            }
            // Resolves before the posted teardown has run.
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
