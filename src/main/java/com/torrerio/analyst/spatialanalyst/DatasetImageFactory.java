package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetImage;
import com.torrerio.data.DatasetType;
import com.torrerio.data.Datasource;

/**
 * Wraps an image dataset handle made by the kernel through the library factory.
 */
class DatasetImageFactory {
	static DatasetImage fromHandle(long handle, Datasource datasource) {
		return (DatasetImage) Dataset.internalCreateInstance(handle, datasource, DatasetType.IMAGE);
	}
}
