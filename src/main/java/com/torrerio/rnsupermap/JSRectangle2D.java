/*
 * React Native module that JavaScript reaches as NativeModules.JSRectangle2D, the name getName
 * returns; the context goes to the base class.
 */
package com.torrerio.rnsupermap;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class JSRectangle2D extends ReactContextBaseJavaModule {

    public JSRectangle2D(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "JSRectangle2D";
    }
}
