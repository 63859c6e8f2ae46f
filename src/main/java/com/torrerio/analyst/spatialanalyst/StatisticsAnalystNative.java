/*
 * Declares the native entry points that StatisticsAnalyst calls. Datasets, datasources and
 * parameter objects cross as long handles and enum choices as int codes, while results come back
 * as a handle, an array or a flag for the caller to wrap.
 */
package com.torrerio.analyst.spatialanalyst;

class StatisticsAnalystNative {
	
	public native static long jni_CreateHistogram(long grid, int groupCount, int functionType);
	
	public native static double[] jni_BasicStatistics(long grid, int functionType);

	public native static long jni_CommonStatistics(long grid, double compareValue, int type, boolean useNoValue, long targetDatasource, String targetDatasetName);
	
	public native static long jni_CommonStatistics2(long grid, long[]datasets, int type, boolean useNoValue, long targetDatasource, String targetDatasetName);
	
	public native static long jni_NeighbourStatistics(long sourceDataset, long neighbourParameter, int mode, boolean useNoValue, 
		long targetDatasource, String targetDatasetName);
	
	public native static boolean jni_ZonalStatisticVectorOnVector(long zonalDataset, String zonalSQL, String targetTableName, 
			long valueDataset, String valueField, double tolerance, int pixelFormat, int zonalStatisticMode );
	
	/**
	 * Returns the handles of a result grid and a table dataset; the caller accepts only an array
	 * of exactly two.
	 */
	public native static long[] jni_ZonalStatisticsOnRasterValue(long zonalDataset, String zonalSQL, long valueDataset, 
			int mode, long targetDatasource, String targetDatasetName, long targetTableDatasource, String targetTableName, boolean useNoValue);
}
