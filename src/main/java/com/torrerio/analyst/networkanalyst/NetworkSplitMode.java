/*
 * Enum of ways to split lines when building a network dataset. The one constant shown splits at
 * points and lines, with both values 2.
 */
package com.torrerio.analyst.networkanalyst;

/**
 * 构建网络数据集时线的打断方式枚举类。
 */
public class NetworkSplitMode extends com.torrerio.data.Enum {
	private NetworkSplitMode(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final NetworkSplitMode LINE_SPLIT_BY_POINT_AND_LINE = new NetworkSplitMode(2, 2);
}
