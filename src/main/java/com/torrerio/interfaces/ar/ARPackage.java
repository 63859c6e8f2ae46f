/*
 * React Native package for the AR features. createNativeModules builds the five bridge modules on
 * the given context, and createViewManagers builds seven view managers. Each call returns fresh
 * instances, and no JavaScript modules are declared. The managers and modules reach each other
 * through static setView calls made when a view instance is created, not through these lists.
 */
package com.torrerio.interfaces.ar;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.torrerio.interfaces.ar.measure.MeasureAreaViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * React Native包：AR的模块与视图管理器，与SupermapPackage一同注册。
 */
public class ARPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Modules such as SARImage keep their state in static fields, so a newly created module still
    // sees a manager that was registered earlier.
    return Arrays.<NativeModule>asList(
        new SARText(reactContext),
        new SARImage(reactContext),
        new SARVideoView(reactContext),
        new SARWebView(reactContext),
        new SARWeather(reactContext));
  }

  @Override
  public List<Class<? extends JavaScriptModule>> createJSModules() {
    // An empty list, because nothing is exposed as a JavaScript module.
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // MeasureAreaViewManager is the only manager imported from the measure subpackage. The rest
    // live in this package.
    return Arrays.<ViewManager>asList(
        new RCTARText(),
        new RCTARImage(),
        new RCTARVideo(),
        new RCTARWebView(),
        new RCTARWeather(),
        new MeasureAreaViewManager(),
        new ProjectModelViewManager());
  }
}
