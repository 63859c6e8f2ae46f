/*
 * Field statistic kinds: max, min, sum, mean, first and last, numbered 1 to 6 in that order. Each
 * constant passes its number as both its value and its native value. The private constructor
 * permits no other instances.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 字段统计类型枚举类。
 */
public class StatisticsType extends com.torrerio.data.Enum {
	private StatisticsType(int value, int ugcEnumValue) {
		super(value, ugcEnumValue);
	}

	public final static StatisticsType MAX = new StatisticsType(1, 1);
	public final static StatisticsType MIN = new StatisticsType(2, 2);
	public final static StatisticsType SUM = new StatisticsType(3, 3);
	public final static StatisticsType MEAN = new StatisticsType(4, 4);
	public final static StatisticsType FIRST = new StatisticsType(5, 5);
	public final static StatisticsType LAST = new StatisticsType(6, 6);
}
