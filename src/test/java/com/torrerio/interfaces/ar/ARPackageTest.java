/*
 * Checks ARPackage: that it creates five native modules and seven view managers with distinct
 * names in a fixed order, that the weather module plays only clips it has, and that the web view
 * maps its current camera translation back to the base location set through SARWebView. Each test
 * starts its own activity and React bridge. promise records each promise call as text, so results
 * are compared as one string.
 */
package com.torrerio.interfaces.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.touch.JSResponderHandler;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.torrerio.data.Point3D;
import com.torrerio.rnsupermap.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ARPackageTest {
	final List<String> answers = new ArrayList<String>();

	Promise promise() {
		// An exception argument is recorded by its simple class name, e.g.
		// "reject:FileNotFoundException", so it compares as plain text.
		return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[] { Promise.class },
				(p, m, a) -> answers.add(m.getName() + ":" + (a[0] instanceof Exception ? a[0].getClass().getSimpleName() : a[0])));
	}

	@Test
	public void registersTheArModulesAndViewManagers() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ReactApplicationContext react = new JsBridge().start(activity);
		ARPackage arPackage = new ARPackage();
		List<String> names = new ArrayList<String>();
		NativeModuleRegistry.Builder registry = new NativeModuleRegistry.Builder(); // refuses a second module of one name
		// Module names are collected in creation order, and adding each one to the builder checks
		// for a repeated name.
		for (NativeModule module : arPackage.createNativeModules(react)) {
			registry.add(module);
			names.add(module.getName());
		}
		List<ViewManager> managers = arPackage.createViewManagers(react);
		// assertSame shows that each manager's name leads back to that same manager, so no two
		// managers share a name.
		ViewManagerRegistry byName = new ViewManagerRegistry(managers);
		for (ViewManager manager : managers) {
			assertSame(manager, byName.get(manager.getName()));
			names.add(manager.getName());
		}
		// The first five names are the native modules, the last seven the view managers.
		assertEquals("[SARText, SARImage, SARVideoView, SARWebView, SARWeather, RCTARText, RCTARImage, RCTARVideo, RCTARWebView,"
				+ " RCTARWeather, RCTMeasureAreaView, RCTProjectModelView]", names.toString());
	}

	@Test
	public void weatherPlaysTheShippedClipsOnly() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ReactApplicationContext react = new JsBridge().start(activity);
		ThemedReactContext themed = new ThemedReactContext(react, activity);
		// the device's decoder: every clip it is given plays for a second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ARPackage arPackage = new ARPackage();
		// Index 4 is SARWeather, the fifth module in the list above.
		SARWeather weather = (SARWeather) arPackage.createNativeModules(react).get(4);
		new ViewManagerRegistry(arPackage.createViewManagers(react)).get("RCTARWeather")
				.createView(themed, new JSResponderHandler());
		weather.setWeather("rain", promise());
		weather.setWeather("snow", promise());
		weather.setWeather("fog", promise()); // no such clip
		// rain and snow resolve true; fog is rejected with FileNotFoundException.
		assertEquals("[resolve:true, resolve:true, reject:FileNotFoundException]", answers.toString());
	}

	@Test
	public void cameraAwayFromTheSessionOriginMapsBackToTheGivenPosition() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ReactApplicationContext react = new JsBridge().start(activity);
		RCTARWebView webView = new RCTARWebView();
		// the camera has moved 3 m right and 4 m ahead, tilted about x only, so no heading correction
		webView.mCurrentTranslation = new float[] { 3, 1.5f, -4 };
		// With x = sin(θ/2) = 0.5 and w = cos(θ/2) ≈ 0.866, this is a 60° rotation about x.
		webView.mCurrentRotationQuaternion = new float[] { 0.5f, 0, 0, 0.8660254f };
		// The base location is set through a separate SARWebView module, yet webView reads it, so
		// the position is shared state; fixedPosition then ties the current translation to it.
		new SARWebView(react).setPosition(116.39, 39.9, promise());
		webView.fixedPosition();
		Point3D here = webView.getLocationFromTranslation(webView.mCurrentTranslation);
		// 1e-7 degrees is about a centimetre, so the mapping must land on the base location almost
		// exactly.
		assertEquals(116.39, here.getX(), 1e-7);
		assertEquals(39.9, here.getY(), 1e-7);
	}
}
