/*
 * React Native module that JavaScript reaches as NativeModules.JSNavigation2, the name getName
 * returns; the context goes to the base class.
 */
package com.torrerio.rnsupermap;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class JSNavigation2 extends ReactContextBaseJavaModule {

    public JSNavigation2(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "JSNavigation2";
    }
}
