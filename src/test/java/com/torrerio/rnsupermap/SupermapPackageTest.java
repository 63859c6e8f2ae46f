/*
 * Robolectric tests of SupermapPackage and MapViewManager: the first checks that the package's 35
 * modules register without a name clash and that repeated calls return new lists and new module
 * and view manager objects; the second creates a MapView through the manager on a themed context
 * backed by JsBridge and checks how the view, its MapControl and the SMap singleton are wired.
 */
package com.torrerio.rnsupermap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.touch.JSResponderHandler;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.torrerio.interfaces.mapping.SMap;
import com.torrerio.mapping.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SupermapPackageTest {

    @Test
    public void registersModulesAndViewManagerAnewOnEveryCall() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        SupermapPackage supermapPackage = new SupermapPackage();
        List<NativeModule> modules = supermapPackage.createNativeModules(context);
        // React Native's registry refuses a second module of one name
        NativeModuleRegistry.Builder registry = new NativeModuleRegistry.Builder();
        // This loop is the uniqueness check itself; no assertion follows it, so a clash fails the
        // test by throwing here.
        for (NativeModule module : modules) {
            registry.add(module);
        }
        assertEquals(35, modules.size());
        assertEquals("JSDataset", modules.get(0).getName());
        assertEquals("JSDatasetType", modules.get(34).getName());
        List<NativeModule> again = supermapPackage.createNativeModules(context);
        assertNotSame(modules, again);
        assertNotSame(modules.get(0), again.get(0));
        // ViewManagerRegistry looks managers up by the name each reports, so this finds the one
        // whose getName is RCTMapView.
        assertTrue(new ViewManagerRegistry(supermapPackage.createViewManagers(context)).get("RCTMapView") instanceof MapViewManager);
        assertNotSame(supermapPackage.createViewManagers(context).get(0), supermapPackage.createViewManagers(context).get(0));
    }

    @Test
    public void mapViewManagerCreatesMapViewForThemedContext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // JsBridge supplies a proxy CatalystInstance, so the themed context has a bridge without
        // React Native's native library.
        ThemedReactContext themed = new ThemedReactContext(new JsBridge().start(activity.getApplication()), activity);
        MapView view = new MapViewManager().createView(themed, new JSResponderHandler());
        assertSame(themed, view.getContext());
        assertNotNull(view.getMapControl().getMap());
        assertSame(view, view.getMapControl().getParent());
        // After createView, the SMap singleton's smMapWC returns this same view's MapControl.
        assertSame(view.getMapControl(), SMap.getInstance().smMapWC.getMapControl());
    }
}
