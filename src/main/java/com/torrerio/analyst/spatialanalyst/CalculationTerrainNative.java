/*
 * Declares the native terrain routines called by CalculationTerrain. Every dataset, datasource and
 * geometry is passed as a long handle, and a new grid is returned as a handle.
 */
package com.torrerio.analyst.spatialanalyst;

class CalculationTerrainNative {
	public native static long jni_CalculateSlope(long sourceSurfaceHandle,
			int slopeType, double zF, long targetDatasourceHandle, String name, boolean visible);

	public native static long jni_CalculateAspect(long sourceSurfaceHandle,
			long targetDatasourceHandle, String outputSurfaceName, boolean visible);

	/**
	 * Returns an array of geometry handles, which CalculationTerrain accepts only when it has
	 * exactly two entries.
	 */
	public native static long[] jni_CalculateProfile(long sourceHandle,
			long searchLineHandle, double tolerance);

	public native static double jni_ComputeSurfaceDistance(long sourceHandle,
			long searchLineHandle);

	public native static double jni_ComputeSurfaceArea(long sourceHandle,
			long searchRegionHandle);

	public native static double jni_ComputePointSlope(long sourceHandle, double x,
			double y, int slopeType, double zF);

	public native static double jni_ComputePointAspect(long sourceHandle, double x, double y);
}
