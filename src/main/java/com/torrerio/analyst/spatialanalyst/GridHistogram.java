/*
 * Wraps a native histogram handle and rebuilds it as Java objects. getSegmentInfos reads the group
 * count from jni_GetGroupCount, fills four parallel bound arrays and a frequency array through
 * native calls, and combines them into one HistogramSegmentInfo per group. The handle is owned,
 * because it is set with true, and dispose releases it.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 栅格直方图：分组数、各组频数和各组的分段信息。
 */
public class GridHistogram extends AnalystDisposableHandle {
	GridHistogram(long handle) {
		setHandle(handle, true);
	}

	// 第 i 组的分段信息，其个数取各组频数
	public HistogramSegmentInfo[] getSegmentInfos() {
		long handle = getHandle();
		// A zero handle means dispose has already run, so the native calls are refused with an
		// IllegalStateException.
		if (handle == 0) {
			String message = ResourceMessages.loadMessage("getSegmentInfos()", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(message);
		}
		int count = GridHistogramNative.jni_GetGroupCount(handle);
		double[] rangeMaxValues = new double[count];
		double[] rangeMinValues = new double[count];
		double[] maxValues = new double[count];
		double[] minValues = new double[count];
		GridHistogramNative.jni_GetSegmentInfos(handle, rangeMaxValues, rangeMinValues, maxValues, minValues);
		int[] frequencies = GridHistogramNative.jni_GetFrequencies(handle);
		HistogramSegmentInfo[] infos = new HistogramSegmentInfo[count];
		// Index i in every array refers to the same group, so the native calls have to fill the
		// arrays in the same group order.
		for (int i = 0; i < count; i++) {
			infos[i] = new HistogramSegmentInfo(rangeMaxValues[i], rangeMinValues[i], maxValues[i], minValues[i], frequencies[i]);
		}
		return infos;
	}

	@Override
	public void dispose() {
		// Resetting the handle to zero makes a second dispose do nothing, and it makes later
		// getSegmentInfos calls throw.
		if (getHandle() != 0) {
			GridHistogramNative.jni_Dispose(getHandle());
			setHandle(0);
		}
	}
}
