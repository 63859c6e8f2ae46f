/*
 * Holds the result of one distance query: the source geometry ID, the distance, and the IDs of the
 * reference geometries. The values -1, -1 and null mean a field has not been set. Protected
 * setters let code in the same package fill the fields.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 计算距离的结果类。
 * 
 */
public class ComputeDistanceResult {
	private int sourceGeometryID = -1;
	private double distance = -1;
	private int[] referenceGeometryIDs = null;

	protected ComputeDistanceResult() {
	}

	/**
	 * 返回源几何对象 ID。
	 * @return int 源几何对象ID。
	 */
	public int getSourceGeometryID() {
		return this.sourceGeometryID;
	}

	protected void setSourceGeometryID(int geoID) {
		this.sourceGeometryID = geoID;
	}

	/**
	 * 返回源几何对象到参考几何对象的距离。
	 * @return double 源几何对象到参考几何对象的距离。
	 */
	public double getDistance() {
		return this.distance;
	}

	protected void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * 返回参考几何对象 ID 组成的数组。
	 * @return int[] 参考几何对象ID数组。
	 */
	public int[] getReferenceGeometryIDs() {
		// Returns the stored array itself, so a caller who changes its entries changes this
		// result.
		return this.referenceGeometryIDs;
	}

	protected void setReferenceGeometryIDs(int[] referenceGeometryIDs) {
		this.referenceGeometryIDs = referenceGeometryIDs;
	}
}
