package com.torrerio.analyst.networkanalyst;

import com.torrerio.data.Dataset;
import com.torrerio.data.Datasets;

/**
 * Adds a dataset made by the kernel to its datasource's collection.
 */
class DatasetRegistry {
	static void register(Datasets datasets, Dataset dataset) {
		datasets.internalAdd(dataset);
	}
}
