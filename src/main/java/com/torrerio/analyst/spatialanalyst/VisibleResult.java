/*
 * Holds the result of one visibility test. The only constructor is package-private, so
 * VisibilityAnalyst creates instances from the arrays the native call fills, and the class has no
 * setters.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Point3D;

/**
 * <p>可视性分析结果。地形图层可视性分析结果，包含要素是否可视、观察点和目标点在结果对象数组中的分别对应的索引、遮挡点的位置以及需要使观察点和目标点可视需要增加的高程值。</p>
 */
public class VisibleResult
{
	/**
	 * The only constructor always overwrites these initial values, so false, -1, 0 and null never
	 * show through.
	 */
	private boolean visible=false;
	private int fromPointIndex=-1;
	private int toPointIndex=-1;
	private double barrierAlterHeight=0;
	private Point3D barrierPoint=null;

	/** 
	 * <p><strong>功能：</strong><br>对象的构造函数。</p>
	 */
	VisibleResult(boolean visible, int fromPointIndex, int toPointIndex,Point3D barrierPoint, double barrierAlterHeight)
	{
		this.visible=visible;
		this.fromPointIndex=fromPointIndex;
		this.toPointIndex=toPointIndex;
		this.barrierAlterHeight=barrierAlterHeight;
		this.barrierPoint=barrierPoint ;
	}

	//DOM-Comments: 当前线是否可视。
	/**
	 * <p><strong>功能：</strong><br>当前线是否可视。<br></p>
	 * @return	可视结果。
	 */
	public boolean getVisible() {
		return visible;
	}
	
	//DOM-Comments: 观察点数组的索引。
	/** 
	 * <p><strong>功能：</strong><br>观察点数组的索引。</p>
	 * @return 查询点数组中的索引位置。
	 */
	public int getFromPointIndex() {
		return fromPointIndex;
	}
	
	//DOM-Comments: 目标点数组的索引。
	/**
	 * <p><strong>功能：</strong><br>目标点数组的索引</p>
	 * @return 查询点数组中的索引位置。
	 */
	public int getToPointIndex() {
		return toPointIndex;
	}

	//DOM-Comments: 需要使观察点和目标点可视，需要增加的高程值。
	/**
	 * <p><strong>功能：</strong><br>需要使观察点和目标点可视，需要增加的高程值。</p>
	 * @return	高程值（单位为米）。
	 */
	public double getBarrierAlterHeight () {
		return barrierAlterHeight;
	}
	
	//DOM-Comments: 遮挡点在三维地形空间的坐标。
	/**
	 * <p><strong>功能：</strong><br>遮挡点在三维地形空间的坐标。</p>
	 * @return	三维地形空间坐标点。
	 */
	public Point3D getBarrierPoint () {
		return barrierPoint;
	}

}
