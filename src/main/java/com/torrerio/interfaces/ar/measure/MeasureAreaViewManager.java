/*
 * Exposes an AR cartograph view to React Native under the name RCTMeasureAreaView and forwards its
 * height readings to JavaScript as events. createViewInstance builds a full-screen view, registers
 * it with SMeasureAreaView, resumes it and attaches the listener below. The listener formats each
 * height and hands it to sendEvent, which emits through the device event emitter. sendEvent uses
 * the React context saved in createViewInstance, so events rely on that method having run first.
 */
package com.torrerio.interfaces.ar.measure;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.torrerio.ar.arcartograph.ARCartographView;
import com.torrerio.interfaces.ar.CustomMeasureView;

import java.text.DecimalFormat;

public class MeasureAreaViewManager extends SimpleViewManager<ARCartographView> {
    private ThemedReactContext mReactContext = null;
    public static final String REACT_CLASS = "RCTMeasureAreaView";
    private CustomMeasureView mMeasureView = null;
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    private ARCartographView mARCartographView = null;
    /**
     * Starts at 0, so the first reading always passes the 200 ms check.
     */
    private long lastTime;

    @Override
    protected ARCartographView createViewInstance(ThemedReactContext reactContext) {
        mReactContext = reactContext;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mARCartographView = new ARCartographView(reactContext.getBaseContext());
        mARCartographView.setLayoutParams(params);
        SMeasureAreaView.setInstance(mARCartographView);
        mARCartographView.onResume();
        SMeasureAreaView.getInstance().setOnMeasureResult(mOnMeasureResult);
        return mARCartographView;
    }

    private SMeasureAreaView.onMeasureResult mOnMeasureResult = new SMeasureAreaView.onMeasureResult() {

        @Override
        public void onCurrentHeightChanged(double currentHeight) {
            long time = System.currentTimeMillis();
            // Throttle events to at most one every 200 ms
            if(time - lastTime > 200){
                WritableMap writableMap = Arguments.createMap();
                // Magnitudes above one metre show as metres, the rest as centimetres: 1.5 gives
                // "1.50m", -2.3 gives "-2.30m", 0.42 gives "42.00cm", exactly 1 gives "100.00cm".
                if (currentHeight > 1 || currentHeight < -1) {
                    writableMap.putString("currentHeight", (mDecimalFormat.format(currentHeight) + "m"));
                } else {
                    writableMap.putString("currentHeight", (mDecimalFormat.format(currentHeight * 100) + "cm"));
                }
                sendEvent(mReactContext, "onCurrentHeightChanged", writableMap);
                // Updated only when an event is sent, so dropped readings do not push the throttle
                // window forward.
                lastTime = time;
            }
        }


    };

    /**
     * JavaScript receives these through the global device event emitter by event name; params may
     * be null.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
