/*
 * How the visible areas from several observers are combined, either by intersection or by union.
 * Each constant passes one number as both its value and its native value.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 多观察点可视域的合成方式枚举类：交集或并集。
 */
public class ViewShedType extends com.torrerio.data.Enum {
	private ViewShedType(int value, int ugcEnumValue) {
		super(value, ugcEnumValue);
	}

	public final static ViewShedType VIEWSHEDINTERSECT = new ViewShedType(0, 0);
	public final static ViewShedType VIEWSHEDUNION = new ViewShedType(1, 1);
}
