/*
 * The field statistic used when aggregating points. AVERAGE is the only constant, and its value
 * and native value are both 1.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 点聚合时字段的统计类型枚举类。
 */
public class StatisticsFieldType extends com.torrerio.data.Enum {
	private StatisticsFieldType(int value, int ugcEnumValue) {
		super(value, ugcEnumValue);
	}

	public final static StatisticsFieldType AVERAGE = new StatisticsFieldType(1, 1);
}
