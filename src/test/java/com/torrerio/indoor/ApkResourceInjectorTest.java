/*
 * Checks that ApkResourceInjector, enabled and given the path of a built resource APK from the
 * test config, inflates a layout from that APK and restores the activity's resources afterwards.
 * It also checks that inflation with the injector switched off still finds the layout's views, and
 * that an unknown resource name resolves to -1.
 */
package com.torrerio.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.torrerio.rnsupermap.R;

import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApkResourceInjectorTest {
	@Test
	public void inflatesLayoutFromPluginApk() throws Exception {
		// 插件包：构建生成的资源包（含 naviview_main）
		Properties config = new Properties();
		// The config file is on the test classpath and gives the APK path under
		// android_resource_apk.
		try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
			config.load(in);
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ApkResourceInjector.setApkPath(config.getProperty("android_resource_apk"));
		// enabled is a static flag shared across tests in the JVM, so the finally block turns it
		// off even when an assertion fails.
		ApkResourceInjector.enabled = true;
		try {
			View view = ApkResourceInjector.inflateView(activity, R.layout.naviview_main, null);
			assertTrue(view.findViewById(R.id.imgbtn_navi_close) instanceof ImageButton);
			assertEquals(activity.getResources(), activity.getBaseContext().getResources()); // 资源已换回
		} finally {
			ApkResourceInjector.enabled = false;
		}
		assertNotNull(ApkResourceInjector.inflateView(activity, R.layout.naviview_main, null).findViewById(R.id.txt_no_gps));
		// An unknown resource name yields -1 instead of throwing.
		assertEquals(-1, ApkResourceInjector.getResourceId("no.such.R.style.Theme"));
	}
}
