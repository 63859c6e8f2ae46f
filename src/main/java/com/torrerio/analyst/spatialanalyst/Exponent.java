package com.torrerio.analyst.spatialanalyst;

/**
 * <p>
 * 栅格和局部统计类是否分轴的类型枚举类。
 * </p>
 * */
public class Exponent extends com.torrerio.data.Enum {
	/**
	 * Both constants use the same number as Java value and UGC value: 1 for exp1 and 2 for exp2.
	 */
	private Exponent(int value, int ugcEnumValue) {
		super(value, ugcEnumValue);
	}
	/**
	 * 指示沿行和列方向均等的创建统计邻域。如果 exponent 等于 Exponent.exp1，创建的是正方形的低通属性统计邻域。
	 * */
	public final static Exponent exp1 = new Exponent(1, 1);
	
	/**
	 * 将产生分别的横纵（经纬度）方向创建不同的待统计空间（邻域的长度和宽度）来对局部的邻域数据进行统计分析。如果 exponent 等于 Exponent.exp2，创建的是长方形的低通属性统计邻域。
	 * */
	public final static Exponent exp2 = new Exponent(2, 2);
}
