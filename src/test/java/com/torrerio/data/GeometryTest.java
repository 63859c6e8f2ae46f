/*
 * Tests the geometry types. It covers building lines part by part, bounds, and round trips through
 * JSON and GeoJSON, with the inputs that make parsing fail. It also covers text parts and style,
 * clones, native kernel handles and their disposal, and splitting one line with another plus
 * containment. The points helper reads its arguments as x, y pairs.
 */
package com.torrerio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeometryTest {
	private static Point2Ds points(double... xy) {
		Point2Ds points = new Point2Ds();
		for (int i = 0; i < xy.length; i += 2) {
			points.add(new Point2D(xy[i], xy[i + 1]));
		}
		return points;
	}

	@Test
	public void lineBuiltFromPointsReadsBackAndReachesKernel() {
		GeoLine line = new GeoLine();
		assertTrue(line.isEmpty());
		// addPart returns the index of the new part, 0 and then 1.
		assertEquals(0, line.addPart(points(0, 0, 10, 0, 10, 5)));
		assertEquals(1, line.addPart(points(-2, 1, -1, 7)));
		assertFalse(line.isEmpty());
		// Bounds over both parts: left -2, bottom 0, right 10, top 7.
		assertEquals(new Rectangle2D(-2, 0, 10, 7), line.getBounds());
		GeoLine copy = new GeoLine();
		// A copy read from JSON should write the same JSON and have the same bounds.
		assertTrue(copy.fromJson(line.toJson()));
		assertEquals(line.toJson(), copy.toJson());
		assertEquals(new Rectangle2D(-2, 0, 10, 7), copy.getBounds());
		// Reading the handle gives a nonzero kernel handle, and after dispose it reads 0.
		assertNotEquals(0, InternalHandle.getHandle(line));
		line.dispose();
		assertEquals(0, InternalHandle.getHandle(line));
	}

	@Test
	public void partsJsonAndGeoJsonRules() {
		GeoLine line = new GeoLine();
		// A part of one point is refused with -1, and the line stays empty.
		assertEquals(-1, line.addPart(points(1, 1)));
		assertTrue(line.isEmpty());
		GeoPoint point = new GeoPoint(3, 4);
		// A region's JSON is not accepted by a point.
		assertFalse(point.fromJson(new GeoRegion().toJson()));
		// One part holding two points is refused, and the point keeps its x of 3.
		assertFalse(point.fromJson("{\"type\":\"POINT\",\"parts\":[2],\"points\":[{\"x\":1,\"y\":2},{\"x\":3,\"y\":4}]}"));
		assertEquals(3, point.getX(), 0);
		// One part of one point is accepted, and the id is read as well.
		assertTrue(point.fromJson("{\"id\":9,\"type\":\"POINT\",\"parts\":[1],\"points\":[{\"x\":1,\"y\":2}]}"));
		assertEquals(9, point.getID());
		assertEquals(2, point.getY(), 0);
		// A Feature wrapping a Point is read, but a point refuses a bare LineString.
		assertTrue(point.fromGeoJSON("{\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[116.5,39.9]}}"));
		assertEquals(116.5, point.getX(), 0);
		assertFalse(point.fromGeoJSON("{\"type\":\"LineString\",\"coordinates\":[[0,0],[1,1]]}"));
		// Each LineString becomes a part, and the bounds cover both: (0, 0) to (6, 8).
		assertTrue(line.fromGeoJSON("{\"type\":\"MultiLineString\",\"coordinates\":[[[0,0],[1,1]],[[5,5],[6,8]]]}"));
		assertEquals(new Rectangle2D(0, 0, 6, 8), line.getBounds());
		GeoRegion region = new GeoRegion();
		// The ring of four positions, with the first repeated as the last, is kept as one part of
		// 4 points.
		assertTrue(region.fromGeoJSON("{\"type\":\"Polygon\",\"coordinates\":[[[0,0],[4,0],[4,4],[0,0]]]}"));
		assertTrue(region.toJson().contains("\"parts\":[4]"));
		GeoPoint3D point3D = new GeoPoint3D(1, 2, 3);
		GeoPoint3D read3D = new GeoPoint3D();
		// JSON of a 3D point keeps its z.
		assertTrue(read3D.fromJson(point3D.toJson()));
		assertTrue(read3D.toJson().contains("\"z\":3.0"));
	}

	@Test
	public void textPartsAndStyleKeepTheirValues() {
		GeoText text = new GeoText();
		TextPart part = new TextPart();
		part.setText("A");
		part.setAnchorPoint(new Point2D(1, 2));
		assertEquals(0, text.addPart(part));
		// The low 24 bits of the default fore colour's RGBA value are 0; the top byte is masked
		// away.
		assertEquals(0, text.getTextStyle().getForeColor().getRGBA() & 0xFFFFFF);
		part.setAnchorPoint(new Point2D(5, 6));
		// Index 0 is the only part, so setting index 1 is refused.
		assertTrue(text.setPart(0, part));
		assertFalse(text.setPart(1, part));
		GeoText read = new GeoText();
		assertTrue(read.fromJson(text.toJson()));
		assertEquals("A", read.getPart(0).getText());
		assertEquals(5, read.getPart(0).getAnchorPoint().getX(), 0);
		assertEquals(6, read.getPart(0).getAnchorPoint().getY(), 0);
		// JSON with an empty texts list is refused.
		assertFalse(read.fromJson(text.toJson().replace("\"texts\":[\"A\"]", "\"texts\":[]")));
	}

	@Test
	public void clonesAreIndependent() {
		GeoPoint point = new GeoPoint(new Point2D(1, 1));
		GeoPoint pointCopy = point.clone();
		// Changing the clone's x leaves the original at 1.
		pointCopy.setX(7);
		assertEquals(1, point.getX(), 0);
		GeoLine line = new GeoLine();
		line.addPart(points(0, 0, 1, 1));
		InternalHandle.getHandle(line);
		GeoLine lineCopy = line.clone();
		// Adding a part to the clone leaves the original's bounds at (0, 0) to (1, 1), and the two
		// hold different handles.
		lineCopy.addPart(points(5, 5, 9, 9));
		assertEquals(new Rectangle2D(0, 0, 1, 1), line.getBounds());
		assertNotEquals(InternalHandle.getHandle(line), InternalHandle.getHandle(lineCopy));
		// Disposing the original leaves the clone's handle live.
		line.dispose();
		assertNotEquals(0, InternalHandle.getHandle(lineCopy));
		// the kernel gives back the copy's own line, and no geometry for a 0 handle
		assertNull(Geometry.internalCreateInstance(0));
		assertEquals(new Rectangle2D(0, 0, 9, 9), ((GeoLine) Geometry.internalCreateInstance(InternalHandle.getHandle(lineCopy))).getBounds());
	}

	@Test
	public void splitLineAndContain() {
		GeoLine route = new GeoLine();
		route.addPart(points(0, 0, 10, 0, 10, 10));
		GeoLine crossing = new GeoLine();
		crossing.addPart(points(5, -1, 5, 1));
		// With tolerance 0, the crossing at x 5 cuts the route into (0, 0) to (5, 0) and (5, 0) to
		// (10, 0) to (10, 10).
		GeoLine[] pieces = Geometrist.splitLine(route, crossing, 0);
		assertEquals(2, pieces.length);
		assertEquals(new Rectangle2D(0, 0, 5, 0), pieces[0].getBounds());
		assertEquals(new Rectangle2D(5, 0, 10, 10), pieces[1].getBounds());
		// Containment holds for a vertex and for a point on the vertical segment, and fails for a
		// point off the first piece.
		assertTrue(Geometrist.canContain(pieces[1], new GeoPoint(10, 10)));
		assertTrue(Geometrist.canContain(pieces[1], new GeoPoint(10, 3)));
		assertFalse(Geometrist.canContain(pieces[0], new GeoPoint(10, 10)));
		// a splitter lying beside the line cuts at the nearest points within the tolerance
		GeoLine along = new GeoLine();
		along.addPart(points(2, 1, 9.5, 4));
		// (2, 1) lies 1 from (2, 0) and (9.5, 4) lies 0.5 from (10, 4), both within 2, so the
		// middle of three pieces runs from (2, 0) to (10, 4).
		pieces = Geometrist.splitLine(route, along, 2);
		assertEquals(3, pieces.length);
		assertEquals(new Rectangle2D(2, 0, 10, 4), pieces[1].getBounds());
		// At a tolerance of 0.4 neither end is close enough to the route, so the split returns
		// null.
		assertNull(Geometrist.splitLine(route, along, 0.4));
	}
}
