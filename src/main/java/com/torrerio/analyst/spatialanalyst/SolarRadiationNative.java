/*
 * Declares the native area solar radiation call. It takes the source grid, the parameters, the
 * target datasource and four output grid names.
 */
package com.torrerio.analyst.spatialanalyst;

class SolarRadiationNative {
	// 返回 总辐射、直接辐射、散射辐射、日照时长 四个栅格数据集的句柄
	public static native long[] jni_AreaSolarRadiation(long sourceGridHandle, long parameterHandle, long targetDatasourceHandle,
			String totalGridName, String directGridName, String diffuseGridName, String durationGridName);
}
