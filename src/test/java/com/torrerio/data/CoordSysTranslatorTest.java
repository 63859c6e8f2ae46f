/*
 * Converts points between longitude/latitude and spherical Mercator in place, checking known metre
 * values and that the round trip gives back the input.
 */
package com.torrerio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CoordSysTranslatorTest {
	@Test
	public void lonLatAndSphereMercator() {
		PrjCoordSys lonLat = new PrjCoordSys();
		PrjCoordSys mercator = new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR);
		Point2Ds points = new Point2Ds();
		points.add(new Point2D(180, 0));
		points.add(new Point2D(116.39, 39.9));
		assertTrue(CoordSysTranslator.convert(points, lonLat, mercator, new CoordSysTransParameter(), CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION));
		// x = R * λ with R = 6378137, so at 180 degrees x = 6378137 * π ≈ 20037508.34.
		assertEquals(20037508.34, points.getItem(0).getX(), 0.01);
		assertEquals(0, points.getItem(0).getY(), 1e-6);
		// y = R * ln(tan(45° + φ / 2)), which for 39.9 degrees is about 4851421.18.
		assertEquals(4851421.18, points.getItem(1).getY(), 0.01);
		// Converting back in place should restore the degrees to within 1e-9.
		assertTrue(CoordSysTranslator.convert(points, mercator, lonLat, new CoordSysTransParameter(), CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION));
		assertEquals(116.39, points.getItem(1).getX(), 1e-9);
		assertEquals(39.9, points.getItem(1).getY(), 1e-9);
	}
}
