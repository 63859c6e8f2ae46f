/*
 * Drives the navigation panels by calling the callback methods of their navigation objects through
 * reflection, then checks panel visibility and text and what the buttons do to map scale and the
 * pause flag. The first test covers NaviMapView and NaviMapView3 from the start of navigation to
 * its end; the second shows that NaviViewOptions set before the start keep the main panel and
 * compass hidden.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NaviMapViewTest {
	private final Context context = RuntimeEnvironment.getApplication();

	// 内核的导航回调
	private static void kernelCallback(Object navigation, String name, Object... args) throws Exception {
		// Walks the class and then its superclasses, and calls the first declared method whose
		// name and parameter count match; parameter types are not checked. setAccessible reaches
		// non-public methods, and idling the main looper applies any UI updates posted there
		// before the asserts run.
		for (Class<?> c = navigation.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					m.invoke(navigation, args);
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	@Test
	public void naviViewsShowGuidanceAndReactToButtons() throws Exception {
		MapControl control = MapControlTest.layout(new MapView(context), 400, 300).getMapControl();
		NaviMapView view = new NaviMapView(context);
		// The main panel stays hidden until a start callback arrives.
		assertEquals(View.INVISIBLE, view.mLayoutMain.getVisibility());
		view.setMapControl(control);
		kernelCallback(view.mNavigation, "naviStatusCallBack", 0, 0); // 开始导航
		assertEquals(View.VISIBLE, view.mLayoutMain.getVisibility());
		// With no fix yet, the no-GPS layout shows the Locating text.
		assertEquals(View.VISIBLE, view.mLayoutNoGps.getVisibility());
		assertEquals(NaviResource.Locating, view.mTxtNoGps.getText().toString());
		// The info callback hides the no-GPS layout and fills the remaining distance as 1 plus the
		// Meter and Later resources.
		kernelCallback(view.mNavigation, "naviInfoCallBack");
		assertEquals(View.INVISIBLE, view.mLayoutNoGps.getVisibility());
		assertEquals("1" + NaviResource.Meter + NaviResource.Later, view.mTxtSegRemainDis.getText().toString());
		assertEquals(NaviResource.UnnamedRoad, view.mTxtNextRoadName.getText().toString());

		double scale = control.getMap().getScale();
		// The zoom-in button doubles the scale and the zoom-out button halves it again.
		view.btnNaviViewZoomin.performClick();
		assertEquals(scale * 2, control.getMap().getScale(), 1e-12);
		view.btnNaviViewZoomout.performClick();
		assertEquals(scale, control.getMap().getScale(), 1e-12);
		// Each click of the setting button toggles mPauseGuide.
		view.btnNaviSetting.performClick();
		assertTrue(view.mPauseGuide);
		view.btnNaviSetting.performClick();
		assertFalse(view.mPauseGuide);
		// The close button opens a confirm dialog; the looper must be idled after the positive
		// click before the dismissal shows.
		view.btnNaviClose.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		kernelCallback(view.mNavigation, "naviStatusCallBack", 0, 2); // 到达
		assertEquals(View.INVISIBLE, view.mLayoutMain.getVisibility());

		NaviMapView3 view3 = new NaviMapView3(context);
		view3.setMapControl(control);
		kernelCallback(view3.mNavigation3, "naviStatusCallBack", 0, 0);
		assertEquals(View.VISIBLE, view3.mLayoutMain.getVisibility());
		// NaviMapView3 shows literal text strings in place of the NaviResource constants.
		assertEquals("卫星定位中", view3.mTxtNoGps.getText().toString());
		// The callback name is spelled diatanceCallBack and takes one double.
		kernelCallback(view3.mNavigation3, "diatanceCallBack", 0.0);
		assertEquals("1米后", view3.mTxtSegRemainDis.getText().toString());
		assertEquals("直行", view3.mTxtNextRoadName.getText().toString());
		assertEquals("少于一分钟后到达", view3.mTxtRouteRemainTime.getText().toString());
		view3.btnNaviViewZoomin.performClick();
		// This compares against the original scale because the zoom-out click above had halved it
		// back.
		assertEquals(scale * 2, control.getMap().getScale(), 1e-12);
		kernelCallback(view3.mNavigation3, "naviStatusCallBack", 0, 1); // 停止
		assertEquals(View.INVISIBLE, view3.mLayoutMain.getVisibility());
	}

	@Test
	public void hiddenViewOptionKeepsPanelHiddenOnStart() throws Exception {
		NaviMapView view = new NaviMapView(context);
		view.setMapControl(MapControlTest.layout(new MapView(context), 400, 300).getMapControl());
		NaviViewOptions options = new NaviViewOptions();
		// The options are applied before the start: the compass button hides at once, and on start
		// the main panel stays hidden while the no-GPS layout shows.
		options.setViewVisible(false);
		options.setCompassVisible(false);
		view.setNaviViewOptions(options);
		assertEquals(View.INVISIBLE, view.btnNaviCompass.getVisibility());
		kernelCallback(view.mNavigation, "naviStatusCallBack", 0, 0); // 开始导航
		assertEquals(View.INVISIBLE, view.mLayoutMain.getVisibility());
		assertEquals(View.VISIBLE, view.mLayoutNoGps.getVisibility());
	}
}
