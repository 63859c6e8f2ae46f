/*
 * How interpolation searches for sample points: no search, a quadtree, or a k-d tree bounded by a
 * fixed radius or a fixed count. Each constant's two numbers are equal.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 插值查找点的方式枚举类。
 */
public class SearchMode extends com.torrerio.data.Enum {
	private SearchMode(int value, int ugcEnumValue) {
		super(value, ugcEnumValue);
	}

	public final static SearchMode NONE = new SearchMode(0, 0);
	public final static SearchMode QUADTREE = new SearchMode(1, 1);
	public final static SearchMode KDTREE_FIXED_RADIUS = new SearchMode(2, 2);
	public final static SearchMode KDTREE_FIXED_COUNT = new SearchMode(3, 3);
}
