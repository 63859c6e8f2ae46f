/*
 * Registers with React Native the native modules and the single view manager that this library
 * exposes to JavaScript. React Native calls createNativeModules with the application context, and
 * every module is built with that same context. createViewManagers supplies one MapViewManager,
 * and createJSModules declares no JavaScript-side modules.
 */
package com.torrerio.rnsupermap;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SupermapPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // A new list is built on each call, so each call yields new module instances that share only
    // the context passed in.
    List<NativeModule> moduleList = new ArrayList<>();

    // Each module class needs a constructor that takes a ReactApplicationContext. A module class
    // that is not added to this list is not registered by this package.
    moduleList.add(new JSDataset(reactContext));
    moduleList.add(new JSDatasets(reactContext));
    moduleList.add(new JSDatasource(reactContext));
    moduleList.add(new JSDatasources(reactContext));
    moduleList.add(new JSDatasourceConnectionInfo(reactContext));
    moduleList.add(new JSLayers(reactContext));
    moduleList.add(new JSLayer(reactContext));
    moduleList.add(new JSMap(reactContext));
    moduleList.add(new JSMaps(reactContext));
    moduleList.add(new JSMapControl(reactContext));
    moduleList.add(new JSWorkspace(reactContext));
    moduleList.add(new JSMapView(reactContext));
    moduleList.add(new JSWorkspaceConnectionInfo(reactContext));
    moduleList.add(new JSNavigation2(reactContext));
    moduleList.add(new JSPoint(reactContext));
    moduleList.add(new JSPoint2D(reactContext));
    moduleList.add(new JSRectangle2D(reactContext));
    moduleList.add(new JSDatasetVector(reactContext));
    moduleList.add(new JSRecordset(reactContext));
    moduleList.add(new JSSelection(reactContext));
    moduleList.add(new JSSize2D(reactContext));
    moduleList.add(new JSGeoStyle(reactContext));
    moduleList.add(new JSGeometry(reactContext));
    moduleList.add(new JSGeoPoint(reactContext));
    moduleList.add(new JSGeoRegion(reactContext));
    moduleList.add(new JSTrackingLayer(reactContext));
    moduleList.add(new JSBufferAnalystParameter(reactContext));
    moduleList.add(new JSBufferAnalyst(reactContext));
    moduleList.add(new JSBufferAnalystGeometry(reactContext));
    moduleList.add(new JSDatasetVectorInfo(reactContext));
    moduleList.add(new JSWorkspaceType(reactContext));
    moduleList.add(new JSBufferEndType(reactContext));
    moduleList.add(new JSRadiusUnit(reactContext));
    moduleList.add(new JSEncodeType(reactContext));
    moduleList.add(new JSDatasetType(reactContext));
    return moduleList;
  }

  /**
   * Returns an immutable empty list, so no JavaScript modules are registered.
   */
  public List<Class<? extends JavaScriptModule>> createJSModules() {
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // The explicit type argument makes the fixed-size list a List<ViewManager> rather than a
    // List<MapViewManager>, which matches the return type.
    return Arrays.<ViewManager>asList(
        new MapViewManager()
    );
  }
}
