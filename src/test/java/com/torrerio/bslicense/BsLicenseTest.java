/*
 * Opens a licence client against a local test licence server, asks for two feature ids, and checks
 * how a refusal is reported. A synchronous request returns an apply event with no features and no
 * licence XML, the listener receives exactly that one event, and no features are listed.
 * try-with-resources closes the server even when an assertion fails.
 */
package com.torrerio.bslicense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.torrerio.servers.LicenseServer;

public class BsLicenseTest {
	@Test
	public void refusedByLicenceServer() throws Exception {
		try (LicenseServer server = new LicenseServer()) {
			BsLicense license = new BsLicense();
			List<LicenseChangeEvent> changes = new ArrayList<LicenseChangeEvent>();
			license.addLicenseChangeListener(changes::add);
			license.setServerUrl(server.url("ws"));
			// Feature ids must be set before open, as they are what the request asks for.
			license.setFeatureIds(new int[] { 10001, 10002 });
			assertTrue(license.open());
			assertTrue(license.isClientOpen());
			// the server grants none of the features asked for
			LicenseChangeEvent change = license.getLicenseSyn();
			assertEquals(LicenseChangeType.APPLY, change.getLicenseChangeType());
			assertArrayEquals(new int[0], change.getFeatureIds());
			assertEquals("", change.getLicenseXml());
			// The synchronous request also raises exactly one change event to the listener.
			assertEquals(1, changes.size());
			// Listing every feature for this product type should come back empty as well.
			assertTrue(license.getAllFeaturesSyn(SupermapProductType.IMANAGER).getFeatures().isEmpty());
			license.close();
		}
	}
}
