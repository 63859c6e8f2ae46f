/*
 * JNI calls on a native 3D transport-analysis parameter object. It is created with jni_New, freed
 * with jni_Delete, and jni_Reset clears it. The boolean setters choose which parts (routes, nodes,
 * edges, path guides, stops) the result includes. The stops are given as node IDs or as points,
 * and barriers as nodes, edges or points.
 */
package com.torrerio.analyst.networkanalyst3d;

class TransportationAnalystParameter3DNative {
	public static native long jni_New();

	public static native void jni_Delete(long handle);

	public static native void jni_Reset(long handle);

	public static native void jni_SetIsRoutesReturn(long handle, boolean value);

	public static native void jni_SetIsNodesReturn(long handle, boolean value);

	public static native void jni_SetIsEdgesReturn(long handle, boolean value);

	public static native void jni_SetIsPathGuidesReturn(long handle, boolean value);

	public static native void jni_SetIsStopsReturn(long handle, boolean value);

	public static native void jni_SetNodes(long handle, int[] nodes);

	/**
	 * Points are passed as three separate coordinate arrays, x, y and z.
	 */
	public static native void jni_SetPoints(long handle, double[] x, double[] y, double[] z);

	public static native void jni_SetWeightName(long handle, String weightName);

	public static native void jni_SetBarrierNodes(long handle, int[] nodes);

	public static native void jni_SetBarrierEdges(long handle, int[] edges);

	public static native void jni_SetBarrierPoints(long handle, double[] x, double[] y, double[] z);

	public static native void jni_SetTurnWeightField(long handle, String field);
}
