/*
 * Two enumeration constants, each passing the same number as its value and its native value to
 * com.torrerio.data.Enum. The private constructor stops any other instance from being created.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * <p>
 * <p>栅格和矢量面的合并模式枚举类</p>
 * </p>
 * */
public class EliminateMode extends com.torrerio.data.Enum {
	private EliminateMode(int value, int ugcEnumValue) {
		super(value, ugcEnumValue);
	}
	/**
	 * 如果以按面积合并的方式合并某个区域，则该空洞将合并到面积最大的邻域。
	 * */
	public final static EliminateMode ELIMINATE_BY_AREA = new EliminateMode(1, 1);
	
	/**
	 * 如果以根据边界长度合并的方式合并某个区域，则该空洞将合并到边界长度最长的邻域。
	 * 
	 * */
	public final static EliminateMode ELIMINATE_BY_BORDER = new EliminateMode(2, 2);
}
