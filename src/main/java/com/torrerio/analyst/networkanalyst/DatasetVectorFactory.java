package com.torrerio.analyst.networkanalyst;

import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;

/**
 * Wraps a vector dataset handle made by the kernel; its type comes from the kernel.
 */
class DatasetVectorFactory {
	static DatasetVector create(long handle, Datasource datasource) {
		return (DatasetVector) Dataset.internalCreateInstance(handle, datasource, null);
	}
}
