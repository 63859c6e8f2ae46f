/*
 * Wraps a native layer handle together with the Dataset it was created from.
 */
package com.torrerio.mapping;

import com.torrerio.data.Dataset;
import com.torrerio.data.InternalHandle;

/**
 * 图层：显示一个数据集
 */
public class Layer extends InternalHandle {
	private final Dataset dataset;

	Layer(long handle, Dataset dataset) {
		setHandle(handle);
		this.dataset = dataset;
	}

	public Dataset getDataset() {
		return dataset;
	}
}
