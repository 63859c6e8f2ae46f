/*
 * Example test that builds one ReactApplicationContext over the Robolectric application and, for
 * the map package and then the AR package, prints the name of each native module and each view
 * manager the package creates; it asserts nothing, so it fails only if a package throws.
 */
package com.torrerio.rnsupermap;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.torrerio.interfaces.ar.ARPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// README example: the host's part of starting the packages (the map package and the AR package)
@RunWith(RobolectricTestRunner.class)
public class PackageStartExample {

    @Test
    public void start() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Packages are visited in array order, so the map package's names print first.
        for (ReactPackage reactPackage : new ReactPackage[] { new SupermapPackage(), new ARPackage() }) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                System.out.println("module " + module.getName());
            }
            for (ViewManager viewManager : reactPackage.createViewManagers(context)) {
                System.out.println("view manager " + viewManager.getName());
            }
        }
    }
}
