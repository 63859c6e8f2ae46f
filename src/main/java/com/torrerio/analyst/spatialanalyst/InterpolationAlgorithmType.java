/*
 * A fixed set of interpolation algorithm constants. Each one is built once through a private
 * constructor, so no outside code can create more, and callers such as the kriging parameter class
 * compare them with ==. Each constant passes the same integer twice.
 */
package com.torrerio.analyst.spatialanalyst;

public class InterpolationAlgorithmType extends com.torrerio.data.Enum {
	/**
	 * Both integers go to the base Enum constructor unchanged.
	 */
	private InterpolationAlgorithmType(int paramInt1, int paramInt2){
		super(paramInt1, paramInt2);
	}
	
	 /**
	  * <p>反距离加权插值（Inverse Distance to a Power，IDW）
	  */
	public final static InterpolationAlgorithmType IDW = new InterpolationAlgorithmType(0, 0);
	
	/**
	 * <p>简单克里金插值（Simple Kriging）
	 */
	public  final static  InterpolationAlgorithmType SimpleKRIGING = new InterpolationAlgorithmType(1, 1);
	
	/**
	 * <p>普通克里金插值（Ordinary Kriging）
	 */
	public  final static  InterpolationAlgorithmType KRIGING = new InterpolationAlgorithmType(2, 2);
	
	/**
	 * <p>泛克里金插值（Universal Kriging）
	 */
	public  final static  InterpolationAlgorithmType UniversalKRIGING = new InterpolationAlgorithmType(3 , 3);
	
	/**
	 * <p>径向基函数插值（Radial Basis Function）
	 */
	public  final static  InterpolationAlgorithmType RBF = new InterpolationAlgorithmType(6 , 6);
	
	/**
	 * <p>密度插值
	 */
	public  final static  InterpolationAlgorithmType DENSITY = new InterpolationAlgorithmType(9 , 9);
	
}
