/*
 * Enumeration of ten grid statistics modes: minimum, maximum, mean, standard deviation, sum,
 * variety, range, majority, minority and median. They are numbered 1 to 10, and each constant
 * passes the same number to com.torrerio.data.Enum as both its value and its native value. Because
 * the constructor is private, these ten constants are the only instances.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * <p>
 * 栅格统计模式枚举类
 * </p>
 * */
public class GridStatisticsMode extends com.torrerio.data.Enum {
	private GridStatisticsMode(int value, int ugcEnumValue) {
		super(value, ugcEnumValue);
	}

	/**
	 * 计算区域分组的最小值。
	 * */
	public final static GridStatisticsMode MIN = new GridStatisticsMode(1, 1);

	/**
	 * 计算区域分组的最大值。
	 * */
	public final static GridStatisticsMode MAX = new GridStatisticsMode(2, 2);

	/**
	 * 计算区域分组的平均值。
	 * */
	public final static GridStatisticsMode MEAN = new GridStatisticsMode(3, 3);

	/**
	 * 计算区域分组的标准差。
	 * */
	public final static GridStatisticsMode STDEV = new GridStatisticsMode(4, 4);

	/**
	 * 计算区域分组的总和。
	 * */
	public final static GridStatisticsMode SUM = new GridStatisticsMode(5, 5);

	/**
	 * 计算区域分组的变率。
	 * */
	public final static GridStatisticsMode VARIETY = new GridStatisticsMode(6, 6);

	/**
	 * 计算区域分组值的范围。
	 * */
	public final static GridStatisticsMode RANGE = new GridStatisticsMode(7, 7);

	/**
	 * 计算区域分组的主要类别。
	 * */
	public final static GridStatisticsMode MAJORITY = new GridStatisticsMode(8,
			8);

	/**
	 * 计算区域分组的次要类别。
	 * */
	public final static GridStatisticsMode MINORITY = new GridStatisticsMode(9,
			9);

	/**
	 * 计算区域分组的中值。
	 * */
	public final static GridStatisticsMode MEDIAN = new GridStatisticsMode(10,
			10);

}
