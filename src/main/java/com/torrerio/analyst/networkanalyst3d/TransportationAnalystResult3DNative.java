/*
 * JNI reads of a native 3D transport result. Lists come back in two steps: a count call, then a
 * call that fills a Java array the caller has allocated at that size. For nested lists, the
 * per-item lengths must be read first to size the inner arrays.
 */
package com.torrerio.analyst.networkanalyst3d;

class TransportationAnalystResult3DNative {
	public static native void jni_Delete(long handle);

	public static native int jni_GetRouteCount(long handle);

	/**
	 * handles must already be sized by jni_GetRouteCount.
	 */
	public static native void jni_GetRouteHandles(long handle, long[] handles);

	public static native int jni_GetNodeCount(long handle);

	/**
	 * Fills one length per entry so the caller can allocate each inner array before calling
	 * jni_GetNodes. The edge and stop pairs below follow the same pattern.
	 */
	public static native void jni_GetNodeCounts(long handle, int[] lengths);

	public static native void jni_GetNodes(long handle, int[][] nodes);

	public static native int jni_GetEdgeCount(long handle);

	public static native void jni_GetEdgeCounts(long handle, int[] lengths);

	public static native void jni_GetEdges(long handle, int[][] edges);

	public static native int jni_GetStopCount(long handle);

	public static native void jni_GetStopCounts(long handle, int[] lengths);

	public static native void jni_GetStops(long handle, int[][] stops);

	/**
	 * Unlike the fill calls, this one returns an array it allocates itself.
	 */
	public static native double[][] jni_GetStopWeights(long handle);

	public static native int jni_GetWeightCount(long handle);

	public static native void jni_GetWeights(long handle, double[] weights);
}
