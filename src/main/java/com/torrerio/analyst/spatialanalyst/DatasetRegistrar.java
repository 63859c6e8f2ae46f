package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Dataset;
import com.torrerio.data.Datasets;

/**
 * Adds a dataset made by the kernel to its datasource's collection.
 */
class DatasetRegistrar {
	static void register(Datasets datasets, Dataset dataset) {
		datasets.internalAdd(dataset);
	}
}
