/*
 * Defines the closed set of multi-viewport layouts as singleton constants. Each one passes the
 * same number as value and superValue to the Enum base, and the private constructor keeps any
 * other values from being created.
 */
package com.torrerio.realspace;

/**
 * 类描述：多视口模式
 */
public class MultiViewportMode extends com.torrerio.data.Enum {

	/**非多视口模式*/
	public static final MultiViewportMode RealspaceMultiViewportModeNone = new MultiViewportMode(0, 0);
	/**水平排列的视口*/
	public static final MultiViewportMode RealspaceMultiViewportModeHorizontal = new MultiViewportMode(1, 1);
	/**竖直排列的视口*/
	public static final MultiViewportMode RealspaceMultiViewportModeVertical = new MultiViewportMode(2, 2);
	/**四个视口的模式*/
	public static final MultiViewportMode RealspaceMultiViewportModeQuad = new MultiViewportMode(3, 3);
	/**三个视口的模式*/
    public static final MultiViewportMode RealspaceMultiViewportModeTriple = new MultiViewportMode(4, 4);
	private MultiViewportMode(int value, int superValue) {
		super(value, superValue);
	}
}
