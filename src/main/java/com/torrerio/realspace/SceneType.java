/*
 * Enum-style scene type with one constant, ST_EARTH_SPHERICAL, whose value and ugcValue are both
 * 0.
 */
package com.torrerio.realspace;

/**
 * 场景类型
 */
public class SceneType extends com.torrerio.data.Enum {
	/**球面场景*/
	public static final SceneType ST_EARTH_SPHERICAL = new SceneType(0, 0);

	private SceneType(int value, int ugcValue) {
		super(value, ugcValue);
	}
}
