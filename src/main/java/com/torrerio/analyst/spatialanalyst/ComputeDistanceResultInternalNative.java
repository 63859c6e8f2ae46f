/*
 * Declares native entry points that create, delete and read the source ID, distance and reference
 * IDs of a native distance result.
 */
package com.torrerio.analyst.spatialanalyst;

class ComputeDistanceResultInternalNative {

	public native static long jni_New();

	public native static void jni_Delete(long obj);

	public native static int jni_getSourceID(long obj);

	public native static double jni_getDistance(long obj);

	public native static int[] jni_getReferenceID(long obj);

}
