package com.torrerio.analyst.spatialanalyst;

/**
 * 栅格直方图：分组数、各组频数和各组的分段信息。
 */
public class GridHistogram extends AnalystDisposableHandle {
	GridHistogram(long handle) {
		setHandle(handle, true);
	}

	private long checkedHandle(String method) {
		if (getHandle() == 0) {
			String message = ResourceMessages.loadMessage(method, "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(message);
		}
		return getHandle();
	}

	public int getGroupCount() {
		return GridHistogramNative.jni_GetGroupCount(checkedHandle("getGroupCount()"));
	}

	public int[] getFrequencies() {
		return GridHistogramNative.jni_GetFrequencies(checkedHandle("getFrequencies()"));
	}

	// 第 i 组的分段信息，其个数取各组频数
	public HistogramSegmentInfo[] getSegmentInfos() {
		long handle = checkedHandle("getSegmentInfos()");
		int count = GridHistogramNative.jni_GetGroupCount(handle);
		double[] rangeMaxValues = new double[count];
		double[] rangeMinValues = new double[count];
		double[] maxValues = new double[count];
		double[] minValues = new double[count];
		GridHistogramNative.jni_GetSegmentInfos(handle, rangeMaxValues, rangeMinValues, maxValues, minValues);
		int[] frequencies = GridHistogramNative.jni_GetFrequencies(handle);
		HistogramSegmentInfo[] infos = new HistogramSegmentInfo[count];
		for (int i = 0; i < count; i++) {
			int frequency = i < frequencies.length ? frequencies[i] : 0;
			infos[i] = new HistogramSegmentInfo(rangeMaxValues[i], rangeMinValues[i], maxValues[i], minValues[i], frequency);
		}
		return infos;
	}

	@Override
	public void dispose() {
		if (getHandle() != 0) {
			GridHistogramNative.jni_Dispose(getHandle());
			setHandle(0);
		}
	}
}
