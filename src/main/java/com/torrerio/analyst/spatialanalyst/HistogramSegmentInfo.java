/*
 * Holds one histogram segment: its range bounds, its maximum and minimum values and its count.
 * Each is set once in a package-private constructor and then only read.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * <p>
 * 栅格数据集直方图分段信息。
 * </p>
 * */
public class HistogramSegmentInfo {
	private double rangeMaxValue;
	private double rangeMinValue;
	private double maxValue;
	private double minValue;
	private int count;

	/**
	 * Arguments run range max, range min, max, min, count, with maxima before minima, so swapping
	 * a pair inverts the segment without any error.
	 */
	HistogramSegmentInfo(double rangeMaxValue, double rangeMinValue, double maxValue, double minValue, int count)
	{
		this.rangeMaxValue = rangeMaxValue;
		this.rangeMinValue = rangeMinValue;
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.count = count;
	}

	/**
	 * 获取分段范围的最大值。
	 */
	public double getRangeMaxValue()
	{
		return this.rangeMaxValue;
	}

	/**
	 * 获取分段范围的最小值。
	 */
	public double getRangeMinValue()
	{
		return this.rangeMinValue;
	}

	/**
	 * 获取每段的最大值。
	 */
	public double getMaxValue()
	{
		return this.maxValue;
	}

	/**
	 * 获取每段的最小值。
	 */
	public double getMinValue()
	{
		return this.minValue;
	}

	/**
	 * 获取每段的频数。
	 */
	public int getCount()
	{
		return this.count;
	}

}
