/*
 * Kernel calls that create or delete a named dataset under a datasource handle.
 */
package com.torrerio.data;

class DatasourceNative {
	static native long jni_CreateDatasetVector(long handle, String name, int type, int encodeType);

	static native void jni_DeleteDataset(long handle, String name);
}
