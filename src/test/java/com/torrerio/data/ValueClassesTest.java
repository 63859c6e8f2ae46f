/*
 * Checks value types used across the data layer in plain JUnit: Point2Ds copy behaviour, GeoLine
 * bounds, Rectangle2D construction and union, Enum lookup by name and value, and SMTextStyle
 * parsing from JSON with Color formatting.
 */
package com.torrerio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrerio.bean.SMTextStyle;

import org.junit.Test;

public class ValueClassesTest {
	@Test
	public void pointsRectangleAndLineReadBack() {
		// one Point2D reused for every point, as NavigationParseUtils does
		Point2Ds points = new Point2Ds();
		// The same Point2D is mutated and re-added each time. The later reads only pass if add
		// keeps the values at the time of the call, not the shared reference.
		Point2D p = new Point2D();
		double[] xy = { 1, 2, 4, 6, 3, -1 };
		for (int i = 0; i < xy.length; i += 2) {
			p.setX(xy[i]);
			p.setY(xy[i + 1]);
			points.add(p);
		}
		assertEquals(3, points.getCount());
		assertEquals(1, points.getItem(0).getX(), 0);
		assertEquals(6, points.getItem(1).getY(), 0);
		// The clone and the array must both be independent. Replacing item 0 in the original
		// leaves the clone at 1, and editing an array element leaves the list at 4.
		Point2Ds copy = points.clone();
		points.setItem(0, new Point2D(9, 9));
		points.toArray()[1].setX(100);
		assertEquals(1, copy.getItem(0).getX(), 0);
		assertEquals(4, points.getItem(1).getX(), 0);

		GeoLine line = new GeoLine();
		assertEquals(0, line.addPart(copy));
		// The bounds of (1,2), (4,6) and (3,-1) span left 1, bottom -1, right 4 and top 6.
		assertEquals(new Rectangle2D(1, -1, 4, 6), line.getBounds());

		// A centre of (10,20) with width 4 and height 2 gives left 8, bottom 19, right 12 and top
		// 21.
		Rectangle2D rect = new Rectangle2D(new Point2D(10, 20), new Size2D(4, 2));
		assertEquals(new Rectangle2D(8, 19, 12, 21), rect);
		rect.union(new Rectangle2D(0, 0, 1, 1));
		assertEquals(new Rectangle2D(0, 0, 12, 21), rect);
		assertFalse(rect.isEmpty());
		assertTrue(Rectangle2D.getEMPTY().isEmpty());
		// Zero width, with left equal to right, counts as empty.
		assertTrue(new Rectangle2D(5, 5, 5, 9).isEmpty());
	}

	@Test
	public void enumParseRules() {
		assertSame(FieldType.TEXT, Enum.parse(FieldType.class, "TEXT"));
		assertSame(PrjCoordSysType.PCS_SPHERE_MERCATOR, Enum.parse(PrjCoordSysType.class, "PCS_SPHERE_MERCATOR"));
		assertSame(DatasetType.REGION, Enum.parse(DatasetType.class, DatasetType.REGION.value()));
		assertEquals("INT32", Enum.getNameByValue(FieldType.class, FieldType.INT32.value()));
		try {
			// Parsing by name is case-sensitive, so lowercase text is rejected.
			Enum.parse(FieldType.class, "text");
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			// An integer with no matching constant throws instead of returning null.
			Enum.parse(CursorType.class, 99);
			fail();
		} catch (IllegalArgumentException e) {
		}
		assertEquals("UTF-8", java.nio.charset.Charset.forName(Charset.UTF8.name()).name());
	}

	@Test
	public void textStyleFromJsonAndColours() {
		// FontHeight may arrive as a string and is read as the double 12.5.
		SMTextStyle style = new SMTextStyle("{\"ForeColor\":16711935,\"FontHeight\":\"12.5\"}");
		assertEquals(12.5, style.getFontHeight(), 0);
		assertEquals("#FF00FF", style.getForeColor().toColorString());
		// The copy keeps the source's font height and applies only the keys in the new JSON on
		// top.
		SMTextStyle copy = new SMTextStyle(style, "{\"BackColor\":255}");
		assertEquals(12.5, copy.getFontHeight(), 0);
		assertEquals(255, copy.getBackColor().getB());
		// With alpha given, the string is #AARRGGBB, so 128, 16, 32 and 48 print as 80, 10, 20 and
		// 30.
		assertEquals("#80102030", new Color(16, 32, 48, 128).toColorString());
	}
}
