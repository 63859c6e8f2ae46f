/*
 * Ordered list of 3D points. Points are copied by add, addRange and toArray, but getItem returns
 * the stored point rather than a copy.
 */
package com.torrerio.data;

import java.util.ArrayList;

/**
 * 三维点集合：保存点的副本。
 */
public class Point3Ds {
	private final ArrayList<Point3D> m_points = new ArrayList<Point3D>();

	public Point3Ds() {
	}

	public int getCount() {
		return m_points.size();
	}

	public Point3D getItem(int index) {
		return m_points.get(index);
	}

	public int add(Point3D point) {
		m_points.add(new Point3D(point));
		return m_points.size() - 1;
	}

	/**
	 * Returns the total count after adding, not how many were added.
	 */
	public int addRange(Point3D[] points) {
		for (Point3D p : points) {
			add(p);
		}
		return m_points.size();
	}

	public void clear() {
		m_points.clear();
	}

	public Point3D[] toArray() {
		Point3D[] result = new Point3D[m_points.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = new Point3D(m_points.get(i));
		}
		return result;
	}

	/**
	 * Each point is copied twice, once by toArray and once by addRange.
	 */
	public Point3Ds clone() {
		Point3Ds result = new Point3Ds();
		result.addRange(toArray());
		return result;
	}
}
