/*
 * Checks the licence layer under Robolectric. With no licence installed, every status query
 * reports invalid. A recycle request sent to a local licence server that refuses it reaches the
 * registered callback as an error code.
 */
package com.torrerio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import com.torrerio.servers.LicenseServer;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
	@Test
	public void licenceInvalidWithoutLicence() {
		// With no licence loaded, the test expects status, activation, code verification, the
		// tablet check and the private-cloud module check all to come back false.
		assertFalse(Environment.getLicenseStatus().isLicenseValid());
		assertFalse(Environment.getLicenseStatus().isActivated());
		assertFalse(Environment.verifyLicenseCode("any-code").isLicenseValid());
		assertFalse(ITabletLicenseManager.IsLicValied());
		assertFalse(PrivateCloudLicenseManager.getInstance().isModuleValid(ProductType.IMOBILE_CLOUD_TRAIL));
	}

	@Test
	public void recycleRefusedByLicenceServer() throws Exception {
		try (LicenseServer server = new LicenseServer()) {
			// Points the licence client at the local server through a system property. The finally
			// block clears the property so it does not leak into later tests in the same JVM.
			System.setProperty("torrerio.license.url", server.url("http") + "/api/web/v1/ilicense/mobile/");
			RecycleLicenseManager manager = RecycleLicenseManager.getInstance(RuntimeEnvironment.getApplication());
			// Every callback except the two query ones records its argument here, so the list
			// shows which path the manager took.
			final List<String> errors = new ArrayList<String>();
			manager.setActivateCallback(new RecycleLicenseManager.RecycleLicenseCallback() {
				public void success(LicenseStatus status) {
					errors.add("success");
				}

				public void activateFailed(String errorCode) {
					errors.add(errorCode);
				}

				public void upgradeFailed(String err) {
					errors.add(err);
				}

				public void bindPhoneNumberFailed(String err) {
					errors.add(err);
				}

				public void recycleLicenseFailed(String err) {
					errors.add(err);
				}

				public void otherErrors(String err) {
					errors.add(err);
				}

				public void queryResult(ArrayList<Module> result) {
				}

				public void queryLicenseCount(JSONArray result) {
				}
			});
			manager.recycleLicense("13800000000");
			// The reply arrives asynchronously. The loop polls up to 200 times at 50 ms each,
			// about 10 s, and idles the main looper every round so callbacks posted to it run. It
			// stops as soon as anything was recorded.
			for (int i = 0; i < 200 && errors.isEmpty(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Exactly one callback is expected, and it carries the server's 403 refusal.
			assertEquals("[License Error Code 403]", errors.toString());
			// activating needs the UUID licence type first
			assertFalse(manager.activateDevice("serial", new ArrayList<Module>()));
		} finally {
			System.clearProperty("torrerio.license.url");
		}
	}
}
