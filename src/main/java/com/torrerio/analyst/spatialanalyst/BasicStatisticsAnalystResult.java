/*
 * Holds the nine summary values of a basic statistics run, copied once from a result array in the
 * constructor and then only read through the getters. No native memory is held: the handle starts
 * at 0 and dispose clears it only when it is nonzero.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 空间统计基本统计计算结果类。<br>
 */
public class BasicStatisticsAnalystResult extends AnalystDisposableHandle {

	private double max = 0.0;
	private double min = 0.0;
	private double mean = 0.0;
	private double standardDeviation = 0.0;
	private double median = 0.0;
	private double firstQuartile = 0.0;
	private double thirdQuartile = 0.0;
	private double skewness = 0.0;
	private double kurtosis = 0.0;

	/**
	 * The array must have at least nine entries in this fixed order: max, min, mean, standard
	 * deviation, median, first quartile, third quartile, skewness, kurtosis. A shorter array
	 * throws ArrayIndexOutOfBoundsException, and any entries past index 8 are ignored.
	 */
	BasicStatisticsAnalystResult(double[] dArrayResult) {
		super();
		// Starts with a zero handle, so dispose has nothing to clear unless a nonzero handle is
		// set later.
		setHandle(0, true);

		this.max = dArrayResult[0];
		this.min = dArrayResult[1];
		this.mean = dArrayResult[2];
		this.standardDeviation = dArrayResult[3];
		this.median = dArrayResult[4];
		this.firstQuartile = dArrayResult[5];
		this.thirdQuartile = dArrayResult[6];
		this.skewness = dArrayResult[7];
		this.kurtosis = dArrayResult[8];
	}

	/***
	 * 获得通过空间统计基本统计分析计算得到的最大值。
	 * 
	 * @return double,最大值。
	 */
	public double getMax() {
		return this.max;
	}

	/**
	 * 获得通过空间统计基本统计分析计算得到的最小值。
	 * 
	 * @return double,最小值。
	 */
	public double getMin() {
		return this.min;
	}

	/**
	 * 获得通过空间统计基本统计分析计算得到的平均值 。
	 * 
	 * @return double,平均值。
	 */
	public double getMean() {
		return this.mean;
	}

	/**
	 * 获得通过空间统计基本统计分析计算得到的标准差 。
	 * 
	 * @return double,标准差。
	 */
	public double getStandardDeviation() {
		return this.standardDeviation;
	}

	/**
	 * 获得通过空间统计基本统计分析计算得到的中位数。
	 * 
	 * @return double,中位数。
	 */
	public double getMedian() {
		return this.median;
	}

	/**
	 * 获得通过空间统计基本统计分析计算得到的第一四分位数。
	 * 
	 * @return double,第一四分位数。
	 */
	public double getFirstQuartile() {
		return this.firstQuartile;
	}

	/**
	 * 获得通过空间统计基本统计分析计算得到的第三四分位数 。
	 * 
	 * @return double,第三四分位数。
	 */
	public double getThirdQuartile() {
		return this.thirdQuartile;
	}

	/**
	 * 获得通过空间统计基本统计分析计算得到的偏斜度 。
	 * 
	 * @return double,偏斜度。
	 */
	public double getSkewness() {
		return this.skewness;
	}

	/**
	 * 获得通过空间统计基本统计分析计算得到的峰态数 。
	 * 
	 * @return double,峰态数。
	 */
	public double getKurtosis() {
		return this.kurtosis;
	}

	/***
	 * 释放分析结果占用的内存。
	 */
	@Override
	public void dispose() {
		// An object not marked disposable cannot be released, and calling dispose on it throws
		// instead of returning quietly.
		if (!this.getIsDisposable()) {
			String strMessage = ResourceMessages.loadMessage("dispose()",
					"Handle_UndisposableObject", "spatialanalyst_resources");
			throw new UnsupportedOperationException(strMessage);
		}
		long handle = getHandle();
		// Clearing only a nonzero handle makes repeated dispose calls harmless.
		if (handle != 0) {
			setHandle(0);
			clearHandle();
		}
	}
}
