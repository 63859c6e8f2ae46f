package com.torrerio;

import static com.torrerio.LicenseConsoleTest.X86;
import static com.torrerio.LicenseConsoleTest.licenceFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The library jobs: every licence source refuses without a licence signed by its maker.
public class LicenseTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void licenseWithLicenceFile() throws IOException {
		License.setSpecifyLicenseFilePath(licenceFile(tmp));
		License license = new License();
		// the file's data does not decrypt to a licence (5005); the dongle, where kept, has none (7)
		assertEquals(X86 ? 7 : 5005, license.connect(10001));
		assertEquals(X86 ? 7 : 5003, license.verify());
		assertNull(license.getFeatureInfo());
		assertNull(license.getWrapFeatureInfo());
		assertEquals(X86 ? 7 : 5007, license.connect(License.getTrialLicenses().get(0)));
		license.disconnect();
		license.dispose();
	}

	@Test
	public void licenseAdmin() {
		LicenseAdmin admin = new LicenseAdmin("127.0.0.1", 0, "");
		// the admin runtime finds no dongle: nothing listed, last error 7, remote settings kept
		assertTrue(admin.getKeyInfo().isEmpty());
		assertTrue(admin.getSessionInfo("127.0.0.1", "10001").isEmpty());
		assertTrue(admin.getFeatureInfo("10001").isEmpty());
		assertNull(admin.getRemoteManagersInfo());
		LicenseRemoteManagersInfo managers = new LicenseRemoteManagersInfo();
		admin.updateConfig(managers);
		assertEquals(managers, admin.getRemoteManagersInfo());
		assertEquals("7", admin.getLastApiError());
		try {
			String[] refused = { "7", "" };
			assertArrayEquals(refused, admin.getC2V());
			assertArrayEquals(refused, admin.getID());
			assertArrayEquals(refused, admin.update("<hasp_info/>"));
			assertArrayEquals(refused, admin.getR2h("123"));
			assertArrayEquals(refused, admin.detach(1001, "a.h2r", "3"));
			assertTrue(X86);
		} catch (NullPointerException e) {
			// no HASP runner off x86
			assertFalse(X86);
		}
	}

	@Test
	public void licenseWrapInstance() throws IOException {
		LicenseWrapInstance.setSpecifyLicenseFilePath(licenceFile(tmp));
		LicenseWrapInstance wrap = new LicenseWrapInstance();
		assertEquals(5005, wrap.connect(10001));
		assertNull(wrap.getFeatureInfo());
		assertEquals(5007, wrap.connect(10002));
	}
}
