package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetGrid;
import com.torrerio.data.DatasetType;
import com.torrerio.data.Datasource;

/**
 * Wraps a grid dataset handle made by the kernel through the library factory.
 */
class DatasetGridFactory {
	static DatasetGrid create(long handle, Datasource datasource) {
		return (DatasetGrid) Dataset.internalCreateInstance(handle, datasource, DatasetType.GRID);
	}
}
