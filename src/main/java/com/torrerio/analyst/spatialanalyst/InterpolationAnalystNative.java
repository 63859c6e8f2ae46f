/*
 * Declares the two native interpolation entry points. One reads points and z values from a
 * recordset field. The other takes x, y and z arrays with a coordinate-system handle. Both return
 * a long.
 */
package com.torrerio.analyst.spatialanalyst;

class InterpolationAnalystNative {
	public static native long jni_Interpolate(long parameterHandle, long recordsetHandle, String zValueFieldName, double zValueScale,
			long targetDatasourceHandle, String targetDatasetName, int pixelFormat, boolean isPoints);

	public static native long jni_Interpolate2(long parameterHandle, double[] x, double[] y, double[] zValues, long prjCoordSysHandle,
			double zValueScale, long targetDatasourceHandle, String targetDatasetName, int pixelFormat, boolean isPoints);
}
