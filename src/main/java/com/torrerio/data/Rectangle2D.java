/*
 * Mutable axis-aligned rectangle stored as four edges. Width, height and emptiness are derived
 * from the edges on each call, union grows the rectangle in place, and equality compares all four
 * edges exactly.
 */
package com.torrerio.data;

/**
 * 二维矩形（左, 下, 右, 上）。宽或高不大于 0 的矩形为空。
 */
public class Rectangle2D {
	private double m_left;
	private double m_bottom;
	private double m_right;
	private double m_top;

	public Rectangle2D() {
	}

	public Rectangle2D(double left, double bottom, double right, double top) {
		m_left = left;
		m_bottom = bottom;
		m_right = right;
		m_top = top;
	}

	// 以 center 为中心、size 为大小（调用者 Track 用它在 GPS 点周围查询）
	public Rectangle2D(Point2D center, Size2D size) {
		// Places half the size on each side of the center: center (10, 20) with size (4, 2) gives
		// left 8, bottom 19, right 12, top 21.
		this(center.getX() - size.getWidth() / 2, center.getY() - size.getHeight() / 2,
				center.getX() + size.getWidth() / 2, center.getY() + size.getHeight() / 2);
	}

	public static Rectangle2D getEMPTY() {
		// Returns a new all-zero rectangle on each call, so callers may change it. Its width is 0,
		// so it is empty.
		return new Rectangle2D();
	}

	public double getLeft() {
		return m_left;
	}

	public double getBottom() {
		return m_bottom;
	}

	public double getRight() {
		return m_right;
	}

	public double getTop() {
		return m_top;
	}

	public double getWidth() {
		return m_right - m_left;
	}

	public double getHeight() {
		return m_top - m_bottom;
	}

	public boolean isEmpty() {
		// Edges are never reordered, so a rectangle built with left greater than right is empty.
		return getWidth() <= 0 || getHeight() <= 0;
	}

	/**
	 * Grows in place to cover both rectangles. Empty rectangles are not skipped, so the union of
	 * EMPTY (0, 0, 0, 0) with (5, 5, 6, 6) gives (0, 0, 6, 6).
	 */
	public void union(Rectangle2D rect) {
		m_left = Math.min(m_left, rect.m_left);
		m_bottom = Math.min(m_bottom, rect.m_bottom);
		m_right = Math.max(m_right, rect.m_right);
		m_top = Math.max(m_top, rect.m_top);
	}

	public String toJson() {
		// Writes the left-bottom and right-top corners as nested x and y objects.
		return "{\"leftBottom\":{\"x\":" + m_left + ",\"y\":" + m_bottom + "},\"rightTop\":{\"x\":" + m_right + ",\"y\":" + m_top + "}}";
	}

	@Override
	public String toString() {
		return "{Left=" + m_left + ",Bottom=" + m_bottom + ",Right=" + m_right + ",Top=" + m_top + "}";
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Rectangle2D)) {
			return false;
		}
		Rectangle2D r = (Rectangle2D) obj;
		return m_left == r.m_left && m_bottom == r.m_bottom && m_right == r.m_right && m_top == r.m_top;
	}

	@Override
	public int hashCode() {
		// Multiplication binds before XOR, so each edge's hash is scaled by its own factor (1, 7,
		// 31, 131) before the results are XORed.
		return Double.hashCode(m_left) ^ Double.hashCode(m_bottom) * 7 ^ Double.hashCode(m_right) * 31 ^ Double.hashCode(m_top) * 131;
	}
}
