/*
 * Ordered list of 2D points. Points are copied on the way in through add, addRange and setItem,
 * and on the way out through toArray. getItem, however, returns the stored object itself, so
 * changing that object changes the list.
 */
package com.torrerio.data;

import java.util.ArrayList;

/**
 * 二维点集合：保存点的副本，调用者可以复用同一个 Point2D 对象。
 */
public class Point2Ds {
	private final ArrayList<Point2D> m_points = new ArrayList<Point2D>();

	public Point2Ds() {
	}

	public int getCount() {
		return m_points.size();
	}

	public Point2D getItem(int index) {
		return m_points.get(index);
	}

	public void setItem(int index, Point2D point) {
		m_points.set(index, new Point2D(point));
	}

	public int add(Point2D point) {
		m_points.add(new Point2D(point));
		// Returns the index of the new point; adding to a list of two returns 2.
		return m_points.size() - 1;
	}

	public int addRange(Point2D[] points) {
		for (Point2D p : points) {
			add(p);
		}
		// Returns the new total count, not the number added: adding 3 points to a list of 2
		// returns 5.
		return m_points.size();
	}

	public void remove(int index) {
		m_points.remove(index);
	}

	public void clear() {
		m_points.clear();
	}

	public Point2D[] toArray() {
		Point2D[] result = new Point2D[m_points.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = new Point2D(m_points.get(i));
		}
		return result;
	}

	/**
	 * toArray copies each point and addRange copies it again, so the clone shares no Point2D with
	 * this list.
	 */
	public Point2Ds clone() {
		Point2Ds result = new Point2Ds();
		result.addRange(toArray());
		return result;
	}
}
