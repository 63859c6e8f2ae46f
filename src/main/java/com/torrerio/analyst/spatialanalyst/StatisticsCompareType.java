/*
 * The comparison used by raster statistics: less, less-or-equal, equal, greater and
 * greater-or-equal, numbered 1 to 5 in that order. Each constant passes its number as both its
 * value and its native value. The private constructor allows no other instances.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 栅格统计的比较类型枚举类。
 */
public class StatisticsCompareType extends com.torrerio.data.Enum {
	private StatisticsCompareType(int value, int ugcEnumValue) {
		super(value, ugcEnumValue);
	}

	public final static StatisticsCompareType LESS = new StatisticsCompareType(1, 1);
	public final static StatisticsCompareType LESS_OR_EQUAL = new StatisticsCompareType(2, 2);
	public final static StatisticsCompareType EQUAL = new StatisticsCompareType(3, 3);
	public final static StatisticsCompareType GREATER = new StatisticsCompareType(4, 4);
	public final static StatisticsCompareType GREATER_OR_EQUAL = new StatisticsCompareType(5, 5);
}
