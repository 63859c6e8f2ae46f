package com.torrerio.rnsupermap;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// README example: the host's part of starting the package
@RunWith(RobolectricTestRunner.class)
public class PackageStartExample {

    @Test
    public void start() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        SupermapPackage supermapPackage = new SupermapPackage();
        for (NativeModule module : supermapPackage.createNativeModules(context)) {
            System.out.println("module " + module.getName());
        }
        for (ViewManager viewManager : supermapPackage.createViewManagers(context)) {
            System.out.println("view manager " + viewManager.getName());
        }
    }
}
