/*
 * Static JNI calls on a native histogram handle that read and set the group count, fetch
 * frequencies, fill four caller-supplied segment arrays and dispose the histogram.
 */
package com.torrerio.analyst.spatialanalyst;

class GridHistogramNative
{

	public static native int jni_GetGroupCount(long handle);

	public static native void jni_SetGroupCount(long handle, int value);

	public static native int[] jni_GetFrequencies(long handle);

	public static native void jni_GetSegmentInfos(long handle,
			double[] segmentInfoRangeMaxValue,
			double[] segmentInfoRangeMinValue,
			double[] segmentInfoMaxValue,
			double[] segmentInfoMinValue);

	public static native void jni_Dispose(long handle);

}
