/*
 * Fixed set of dataset types, each with equal value and ugcValue from 0 to 14; the private
 * constructor keeps them the only instances, so code compares them with ==.
 */
package com.torrerio.data;

/**
 * 数据集类型枚举类。
 */
public class DatasetType extends Enum {
	private DatasetType(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final DatasetType TABULAR = new DatasetType(0, 0);
	public static final DatasetType POINT = new DatasetType(1, 1);
	public static final DatasetType LINE = new DatasetType(2, 2);
	/**
	 * NETWORK and NETWORK3D datasets have a node child dataset in DatasetVector.getChildDataset.
	 */
	public static final DatasetType NETWORK = new DatasetType(3, 3);
	public static final DatasetType REGION = new DatasetType(4, 4);
	public static final DatasetType TEXT = new DatasetType(5, 5);
	public static final DatasetType POINT3D = new DatasetType(6, 6);
	public static final DatasetType LINE3D = new DatasetType(7, 7);
	public static final DatasetType REGION3D = new DatasetType(8, 8);
	public static final DatasetType NETWORK3D = new DatasetType(9, 9);
	public static final DatasetType CAD = new DatasetType(10, 10);
	public static final DatasetType GRID = new DatasetType(11, 11);
	/**
	 * GRID and DEM are both wrapped as DatasetGrid by Dataset.internalCreateInstance.
	 */
	public static final DatasetType DEM = new DatasetType(12, 12);
	/**
	 * IMAGE is the only type wrapped as DatasetImage.
	 */
	public static final DatasetType IMAGE = new DatasetType(13, 13);
	public static final DatasetType NdfVector = new DatasetType(14, 14);
}
