/*
 * JNI entry points for a native 3D facility analyst. The handle from jni_New is passed to every
 * other call and released by jni_Delete.
 */
package com.torrerio.analyst.networkanalyst3d;

class FacilityAnalyst3DNative {
	public static native long jni_New();

	public static native void jni_Delete(long handle);

	/**
	 * Here the barrier nodes come before the barrier edges, while the per-call analyses below take
	 * edges first. Keep the order straight when passing arrays.
	 */
	public static native void jni_SetAnalystSettingToUGC(long handle, long networkDatasetHandle, String[] networkFields,
			String directionField, String[] weightNames, String[] ftWeightFields, String[] tfWeightFields, int[] barrierNodes,
			int[] barrierEdges, double tolerance);

	public static native boolean jni_LoadModel(long handle);

	// {弧段错误槽数, 结点错误槽数, 弧段 ID, 错误类型, ..., 结点 ID, 错误类型, ...}
	public static native int[] jni_Check(long handle);

	/**
	 * isNodeID tells whether id names a node or an edge. The barrier arrays given to this call are
	 * in edge, node order.
	 */
	public static native int[][] jni_FindSource(long handle, int id, String weightName, boolean isUncertainDirectionValid,
			int isSink, int[] barrierEdges, int[] barrierNodes, boolean isNodeID);

	public static native int[][] jni_TraceUp(long handle, int id, String weightName, boolean isUncertainDirectionValid,
			int isDown, int[] barrierEdges, int[] barrierNodes, boolean isNodeID);

	// {上游个数, 下游个数, 上游结点 ID..., 下游结点 ID...}
	public static native int[] jni_FindCriticalFacilities(long handle, int id, int[] sourceNodeIDs, int[] barrierEdges,
			int[] barrierNodes, boolean isUncertainDirectionValid, boolean isNodeID, int isDown);

	public static native double jni_GetCost(long handle);
}
