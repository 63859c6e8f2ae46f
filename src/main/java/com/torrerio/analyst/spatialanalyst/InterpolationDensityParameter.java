/*
 * Configures density interpolation on the native parameter object that the base class owns. Both
 * constructors start in KDTREE_FIXED_RADIUS mode with an expected count of 12. getType reports
 * DENSITY whenever the handle is live, and setSearchMode blocks the modes this algorithm refuses.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 密度插值参数类（Density Interpolation Parameters）。
 */
public class InterpolationDensityParameter extends InterpolationParameter {

	/**
	 * 创建一个 InterpolationDensityParameter 实例。
	 */
	public InterpolationDensityParameter() {
		super(InterpolationAlgorithmType.DENSITY, 0, SearchMode.KDTREE_FIXED_RADIUS, 0,12);
	}
	
	
	/**
	 * 使用指定参数创建一个 InterpolationDensityParameter 实例。
	 */
	public InterpolationDensityParameter(double a, double b) {
		// The base constructor receives a as the resolution and b as the search radius.
		super(InterpolationAlgorithmType.DENSITY, a, SearchMode.KDTREE_FIXED_RADIUS, b,12);
	}
	
	@Override
	public InterpolationAlgorithmType getType() {
		if (this.getHandle()==0) {
			String message = ResourceMessages.loadMessage("getType()", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
			throw new IllegalStateException(message);
		}
		return InterpolationAlgorithmType.DENSITY;
	}
	
	/**
	 * 设置搜索引擎的搜索模式。
	 */
	public void setSearchMode(SearchMode value) {
		// A refused mode throws before the base setter runs, so both the native mode and the
		// cached mode stay as they were. The constructors skip this check because they pass their
		// mode straight to the base constructor.
		if (value.equals(SearchMode.QUADTREE)||value.equals(SearchMode.KDTREE_FIXED_COUNT)||value.equals(SearchMode.NONE)) {
			String message = ResourceMessages.loadMessage("searchMode","GlobalUnsportedType", "spatialanalyst_resources");
			throw new IllegalStateException(message);
		}
		super.setSearchMode(value);
	}

	public String toString() {
		StringBuffer sb =  new StringBuffer(super.toString());
		return sb.toString();
	}
}
