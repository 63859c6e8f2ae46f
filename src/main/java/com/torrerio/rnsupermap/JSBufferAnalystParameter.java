/*
 * React Native module that JavaScript reaches as NativeModules.JSBufferAnalystParameter, the name
 * getName returns; the context goes to the base class.
 */
package com.torrerio.rnsupermap;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class JSBufferAnalystParameter extends ReactContextBaseJavaModule {

    public JSBufferAnalystParameter(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "JSBufferAnalystParameter";
    }
}
