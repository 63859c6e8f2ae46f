/*
 * Declares the native entry points that VisibilityAnalyst calls. Points travel as flat x,y,z
 * double arrays, and datasets and datasources travel as native handles. jni_IsVisible writes its
 * results into caller-allocated arrays, while the other calls return a new native handle, or an
 * array of handles, for the caller to wrap.
 */
package com.torrerio.analyst.spatialanalyst;

class VisibilityAnalystNative
{
	//	判断从给定位置的地形栅格数据集表面某点到另一点之间是否可视，并返回可视结果的属性。

	public static native boolean jni_IsVisible(long hDataset, double[] fromPoint, double[] toPoint, boolean[] visible, int[] indexes, double[] barrierPoint, double[] barrierAltitude);

	// 从地形表面输出从点到点的可视线
	public static native long jni_LineOfSight(long hDataset, double[] fromPoint, double[] toPoint, long hTargetDatasource, String targetDatasetName);

	// 从地形表面输出从点到点的可视线
	public static native long[] jni_LineOfSightGeoLine(long hDataset, double[] fromPoint, double[] toPoint);

	//	由地形输出观察点位置的可视区域，以栅格数据集的形式返回
	public static native long jni_CalculateViewShed(long hDataset, double[]point, double viewRadius, double viewAngle, double viewAltitude, long hTargetDatasource, String targetDatasetName,boolean showProgress);

	//	由地形输出观察点集位置的可视区域，以栅格数据集的形式返回
	public static native long jni_CalculateViewShed2(long hDataset, double[]point, double[] viewRadiuss, double[] viewAngles, double[] viewAltitudes, long hTargetDatasource, String targetDatasetName,int type,boolean showProgress);
}
