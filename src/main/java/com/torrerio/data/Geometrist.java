/*
 * Works directly on the parts arrays in Java. canContain measures point-to-segment distances, and
 * splitLine gathers cut positions along each line part, sorts them and slices the part into new
 * lines. A cut is the array {segment index plus fraction, x, y}, so sorting by its first value
 * orders the cuts along the line.
 */
package com.torrerio.data;

import java.util.ArrayList;
import java.util.List;

// 几何运算：平面上点是否在线上，以及线的分割
public class Geometrist {
	private static final double EPSILON = 1e-10;

	private Geometrist() {
	}

	// 点在线上（距某段不超过 EPSILON）
	public static boolean canContain(Geometry geometry, Geometry test) {
		// test must be a GeoPoint, otherwise the cast throws ClassCastException.
		double x = ((GeoPoint) test).getX();
		double y = ((GeoPoint) test).getY();
		for (double[] part : geometry.parts) {
			int n = part.length / 2;
			for (int i = 0; i < n; i++) {
				// For the last index j equals i, so that step measures to the last vertex alone,
				// which also covers single-point parts.
				int j = Math.min(i + 1, n - 1);
				if (distance(x, y, part[2 * i], part[2 * i + 1], part[2 * j], part[2 * j + 1]) <= EPSILON) {
					return true;
				}
			}
		}
		return false;
	}

	private static double distance(double x, double y, double ax, double ay, double bx, double by) {
		double dx = bx - ax;
		double dy = by - ay;
		double length2 = dx * dx + dy * dy;
		// Projection clamped to the segment: for (1, 1) against (0, 0)-(2, 0), t is 0.5, the
		// nearest point is (1, 0) and the distance is 1; a zero-length segment measures to its
		// start.
		double t = length2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - ax) * dx + (y - ay) * dy) / length2));
		return Math.hypot(ax + t * dx - x, ay + t * dy - y);
	}

	// 在分割线与 line 相交处，以及分割线节点距 line 不超过 tolerance 处（取最近点）把 line 打断；没有打断时返回 null
	public static GeoLine[] splitLine(GeoLine line, GeoLine splitter, double tolerance) {
		List<GeoLine> pieces = new ArrayList<GeoLine>();
		boolean split = false;
		for (double[] part : line.parts) {
			int n = part.length / 2;
			List<double[]> cuts = new ArrayList<double[]>();
			for (double[] sp : splitter.parts) {
				for (int j = 0; j < sp.length; j += 2) {
					double[] best = null;
					// Starting at tolerance keeps only splitter vertices within it. Because of <=,
					// a later segment wins ties, and a tolerance of 0 still catches vertices lying
					// exactly on the line.
					double bestDistance = tolerance;
					for (int i = 0; i + 1 < n; i++) {
						double[] cut = cut(part, i, project(part, i, sp[j], sp[j + 1]));
						double distance = Math.hypot(cut[1] - sp[j], cut[2] - sp[j + 1]);
						if (distance <= bestDistance) {
							bestDistance = distance;
							best = cut;
						}
						// The last splitter vertex starts no segment, so it contributes only a
						// nearest-point cut.
						double t = j + 2 < sp.length ? cross(part, i, sp, j) : -1;
						if (t >= 0) {
							cuts.add(cut(part, i, t));
						}
					}
					if (best != null) {
						cuts.add(best);
					}
				}
			}
			cuts.sort((a, b) -> Double.compare(a[0], b[0]));
			double[] from = cut(part, 0, 0);
			for (double[] cut : cuts) {
				// Cuts at or next to the previous cut, or at the end, are skipped, so a crossing
				// that is also found as a nearby vertex splits only once. For (0, 0)-(10, 0) cut
				// by (5, -1)-(5, 1), the crossing at position 0.5 gives (0, 0)-(5, 0) and (5,
				// 0)-(10, 0).
				if (cut[0] - from[0] > EPSILON && n - 1 - cut[0] > EPSILON) {
					pieces.add(piece(part, from, cut));
					from = cut;
					split = true;
				}
			}
			// The remainder up to the last vertex is always added, so an uncut part still yields
			// one whole piece.
			pieces.add(piece(part, from, cut(part, n - 1, 0)));
		}
		return split ? pieces.toArray(new GeoLine[0]) : null;
	}

	// 第 i 段上比例 t 处：{位置（段序号 + 比例）, x, y}
	private static double[] cut(double[] part, int i, double t) {
		double x = part[2 * i];
		double y = part[2 * i + 1];
		// With t of 0 the next vertex is never read, which lets cut(part, n - 1, 0) address the
		// last vertex.
		if (t > 0) {
			x += t * (part[2 * i + 2] - x);
			y += t * (part[2 * i + 3] - y);
		}
		return new double[] { i + t, x, y };
	}

	private static GeoLine piece(double[] part, double[] from, double[] to) {
		Point2Ds points = new Point2Ds();
		points.add(new Point2D(from[1], from[2]));
		// Copies the vertices strictly between the two positions: from 0.5 to 2.25 adds vertices 1
		// and 2, while a start of exactly 1.0 begins at vertex 2, so vertex 1 is not repeated.
		for (int k = (int) Math.floor(from[0]) + 1; k < to[0] - EPSILON; k++) {
			if (k > from[0] + EPSILON) {
				points.add(new Point2D(part[2 * k], part[2 * k + 1]));
			}
		}
		points.add(new Point2D(to[1], to[2]));
		GeoLine line = new GeoLine();
		line.addPart(points);
		return line;
	}

	// 点在第 i 段上的投影比例（0..1）
	private static double project(double[] part, int i, double x, double y) {
		double dx = part[2 * i + 2] - part[2 * i];
		double dy = part[2 * i + 3] - part[2 * i + 1];
		double length2 = dx * dx + dy * dy;
		if (length2 == 0) {
			return 0;
		}
		return Math.max(0, Math.min(1, ((x - part[2 * i]) * dx + (y - part[2 * i + 1]) * dy) / length2));
	}

	// 第 i 段与分割线第 j/2 段的交点在第 i 段上的比例，不相交时为 -1
	private static double cross(double[] part, int i, double[] sp, int j) {
		double rx = part[2 * i + 2] - part[2 * i];
		double ry = part[2 * i + 3] - part[2 * i + 1];
		double sx = sp[j + 2] - sp[j];
		double sy = sp[j + 3] - sp[j + 1];
		// Cross product of the two directions; near zero the segments are parallel or collinear
		// and no crossing is reported.
		double den = rx * sy - ry * sx;
		if (Math.abs(den) < EPSILON) {
			return -1;
		}
		double cx = sp[j] - part[2 * i];
		double cy = sp[j + 1] - part[2 * i + 1];
		double t = (cx * sy - cy * sx) / den;
		double u = (cx * ry - cy * rx) / den;
		// t runs along the line segment and u along the splitter segment; both ends are inclusive,
		// so touching endpoints count.
		return t >= 0 && t <= 1 && u >= 0 && u <= 1 ? t : -1;
	}
}
