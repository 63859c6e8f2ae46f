/*
 * Seven constants whose public and core values are equal, running 0 through 6; because the
 * constructor is private, no other instances can exist.
 */
package com.torrerio.realspace;

/**
 * 三维图层类型
 */
public class Layer3DType extends com.torrerio.data.Enum {
	/**影像文件图层*/
	public static final Layer3DType IMAGEFILE = new Layer3DType(0, 0);
	/**矢量文件图层*/
	public static final Layer3DType VECTORFILE = new Layer3DType(1, 1);
	/**KML 图层（含要素集合）*/
	public static final Layer3DType KML = new Layer3DType(2, 2);
	/**倾斜摄影模型图层*/
	public static final Layer3DType OSGBFILE = new Layer3DType(3, 3);
	/**WMTS 服务图层*/
	public static final Layer3DType WMTS = new Layer3DType(4, 4);
	/**必应地图图层*/
	public static final Layer3DType l3dBingMaps = new Layer3DType(5, 5);
	/**谷歌地图图层*/
	public static final Layer3DType l3dGoogleMaps = new Layer3DType(6, 6);

	/**
	 * The value and the core value go to the data Enum in that order.
	 */
	private Layer3DType(int value, int ugcValue) {
		super(value, ugcValue);
	}
}
