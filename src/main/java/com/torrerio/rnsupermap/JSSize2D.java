/*
 * React Native module that JavaScript reaches as NativeModules.JSSize2D, the name getName returns;
 * the context goes to the base class.
 */
package com.torrerio.rnsupermap;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class JSSize2D extends ReactContextBaseJavaModule {

    public JSSize2D(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "JSSize2D";
    }
}
