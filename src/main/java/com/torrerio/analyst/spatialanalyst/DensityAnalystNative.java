/*
 * JNI calls for kernel and point density analysis. Each takes parameter, recordset and
 * target-datasource handles, a value field and a new dataset name, and returns a long handle.
 */
package com.torrerio.analyst.spatialanalyst;

class DensityAnalystNative {
	public static native long jni_KernelDensity(long parameterHandle, long recordsetHandle, String valueField,
			long targetDatasourceHandle, String targetDatasetName);

	public static native long jni_PointDensity(long parameterHandle, long recordsetHandle, String valueField,
			long targetDatasourceHandle, String targetDatasetName);
}
