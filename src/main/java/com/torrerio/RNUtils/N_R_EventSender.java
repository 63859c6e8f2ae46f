/*
 * Gathers string pairs in a map and copies them into a React Native WritableMap on demand; a
 * static helper separately emits a named event with an array payload to JavaScript through the
 * device event emitter.
 */
package com.torrerio.RNUtils;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

public class N_R_EventSender{

    Map<String, String> stringMap;
    Map<String,Double> doubleMap;
    public N_R_EventSender(){
        stringMap = new HashMap<String, String>();
        doubleMap = new HashMap<String, Double>();
    }

    public void putString(String key,String param){
        stringMap.put(key,param);
    }

    /**
     * Builds a new map on each call from the current entries, so later putString calls do not
     * change maps already returned; a null key or value makes toString throw.
     */
    public WritableMap createSender(){
        WritableMap event = Arguments.createMap();
        if(!stringMap.isEmpty()){
            for(Map.Entry<String,String> entry:stringMap.entrySet()){
                event.putString(entry.getKey().toString(),entry.getValue().toString());
            }
        }
        return event;
    }

    public static void sendEvent(ReactContext reactContext, String eventName,@Nullable WritableArray param){
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName,param);
    }

}
