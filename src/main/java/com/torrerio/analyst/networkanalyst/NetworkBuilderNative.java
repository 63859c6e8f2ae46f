/*
 * Declares the JNI entry points that NetworkBuilder calls, taking native handles and names. The
 * build and turn-table calls return a new dataset handle, which the caller treats as a failure
 * when it is zero, and the append call returns a boolean.
 */
package com.torrerio.analyst.networkanalyst;

class NetworkBuilderNative {

	public static native long jni_BuildNetwork2(long lineHandle, long pointHandle, String edgeIDField, String fromNodeField,
			String toNodeField, String nodeIDField, long outputDatasourceHandle, String networkDatasetName);

	public static native long jni_CreateTurnTable(long networkDatasetHandle, long queryHandle, long outputDatasourceHandle,
			String turnTableName);

	/**
	 * The line and point handle arrays go over in the caller's order; the two constant arrays may
	 * be null.
	 */
	public static native long jni_BuildNetwork3(long[] lineHandle, long[] pointHandle, String[] finalConstants,
			String[] weightConstants, long outputDatasourceHandle, String networkDatasetName, int networkSplitMode,
			double Tolerance);

	public static native boolean jni_AppendToNetwork(long networkDatasetHandle, long[] datasetHandles);
}
