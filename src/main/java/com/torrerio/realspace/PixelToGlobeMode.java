/*
 * Two constants with public and core values 0 and 1; the private constructor prevents other
 * instances.
 */
package com.torrerio.realspace;

/**
 * 屏幕点转场景点时参与求交的对象
 */
public class PixelToGlobeMode extends com.torrerio.data.Enum {
	/**只与地形求交*/
	public static final PixelToGlobeMode TERRAIN = new PixelToGlobeMode(0, 0);
	/**与地形和模型求交*/
	public static final PixelToGlobeMode TERRAINANDMODEL = new PixelToGlobeMode(1, 1);

	private PixelToGlobeMode(int value, int ugcValue) {
		super(value, ugcValue);
	}
}
