/*
 * Geometry type constants, each built through the Enum base with equal public and kernel values,
 * numbered 0 through 8 in declaration order.
 */
package com.torrerio.data;

/**
 * 几何对象类型枚举类。
 */
public class GeometryType extends Enum {
	/**
	 * The constructor is private, so only this class can create instances and the constants below
	 * are the only values.
	 */
	private GeometryType(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final GeometryType GEOPOINT = new GeometryType(0, 0);
	public static final GeometryType GEOREGION = new GeometryType(1, 1);
	public static final GeometryType GEOLINE = new GeometryType(2, 2);
	public static final GeometryType GEOTEXT = new GeometryType(3, 3);
	public static final GeometryType GEOPOINT3D = new GeometryType(4, 4);
	public static final GeometryType GEOLINE3D = new GeometryType(5, 5);
	public static final GeometryType GEOREGION3D = new GeometryType(6, 6);
	public static final GeometryType GEOMODEL3D = new GeometryType(7, 7);
	public static final GeometryType GEOBOX = new GeometryType(8, 8);
}
