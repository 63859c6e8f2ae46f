/*
 * Native entry points for three raster operations: clipping a dataset by a region into a target
 * datasource, clipping an image dataset into a typed file, and splitting a dataset by a line into
 * left and right datasets.
 */
package com.torrerio.analyst.spatialanalyst;

class RasterClipNative {
	public static native long jni_ClipDatasetRaster(long sourceDatasetHandle, long regionHandle, long targetDatasourceHandle,
			String targetDatasetName, boolean isExtractedValueInvalide, boolean isClippedRegionGrid);

	public static native int jni_ClipDatasetRasterImage(long imageDatasetHandle, long regionHandle, String targetFileName,
			int targetType, boolean isClippedRegionGrid);

	public static native long[] jni_Split(long sourceDatasetHandle, long lineHandle, long targetDatasourceHandle,
			String targetLeftDatasetName, String targetRightDatasetName);
}
