/*
 * Fixes the type to IMAGE and adds nothing else to Dataset.
 */
package com.torrerio.data;

/**
 * 影像数据集。
 */
public class DatasetImage extends Dataset {
	DatasetImage(long handle, Datasource datasource, String name) {
		super(handle, datasource, name, DatasetType.IMAGE);
	}
}
