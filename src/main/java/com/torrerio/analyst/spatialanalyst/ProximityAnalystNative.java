/*
 * Declares static JNI entry points for proximity operations: projecting and measuring distances
 * between geometry sets, thinning points within a tolerance or radius, building Thiessen polygons
 * and summarizing point clusters. Datasets, datasources, recordsets and coordinate systems go
 * across as long handles. Raw points go across as parallel X and Y double arrays, with field
 * selections as String arrays paired with int arrays. The class holds no state.
 */
package com.torrerio.analyst.spatialanalyst;

class ProximityAnalystNative {

    public native static boolean jni_autoComputeProjectPoint(long[] centerGeoIDs, int centerRef,
                                                             boolean srcMapAsLine, long sourceMapDatast, long lineGeo,
                                                             double tolerance, double maxDistance, int maxCount);

    public native static boolean jni_ComputeDistance(long[] handles, int count,
                                                     boolean isLine, long sourceDataset, long targetDataset,
                                                     double radius, double max_Distance, int GreatPoints_count);

    /**
     * Unlike jni_ComputeDistance, which returns a boolean and takes a target dataset, this variant
     * has no target argument and returns a long[].
     */
    public native static long[] jni_ComputeDistance1(long[] arrayGeoIDs, int Center_ref, boolean isLine,
                                                     long sourceDataset, double radius, double max_Distance, int GreatPoints_count);

    public native static boolean jni_RarefyDt(long lngInputPointDatasetHandle, long lngOutputPointDatasetHandle, double dblTolerance, boolean blnOverWriteDataset);

    /**
     * Points go in as parallel allX and allY arrays with an IDs array and an explicit ID_Count.
     * Results come back as an int, and since Java passes arrays by reference, the native side can
     * also write into the three trailing arrays.
     */
    public native static int jni_RarefyDt2(double[] allX, double[] allY, int[] IDs, int ID_Count, double raidus, double[] xMin, double[] yMix, int[] ID_Min);

    /**
     * Takes a target datasource handle and dataset name and returns one long.
     * jni_CreateThiessPolygonByPoints2DsSecond takes no datasource and returns a long[] instead.
     */
    public native static long jni_CreateThiessPolygonByPoints2Ds(double[] allX, double[] allY, long prjCoorHandle, String pointDatasetName, long dataSourceHandle);

    public native static long[] jni_CreateThiessPolygonByPoints2DsSecond(double[] allX, double[] allY, long prjCoorHandle);

    public native static long jni_CreateThiessenPolygon(long lngPointDatasetHandle, long lngTargetDatasourceHandle, String strTargetDatasetName, long lngGenerateParaHandle);

    /**
     * The field-name array is paired position by position with the int array that follows it.
     */
    public native static long jni_CreateThiessenPolygon2(long lngPointDatasetHandle, long lngTargetDatasourceHandle, String strTargetDatasetName, long lngGenerateParaHandle, String[] strPointDatasetFields, int[] nPointDatasetFieldKeeps);

    public native static long jni_CreateThiessenPolygonByRecordset(long lngSourcePointRecordsetHandle, long lngTargetDatasourceHandle, String strTargetDatasetName, long generateParaHandle);

    public native static long jni_CreateThiessenPolygonByRecordset2(long lngSourcePointRecordsetHandle, long lngTargetDatasourceHandle, String strTargetDatasetName, long lngGenerateParaHandle, String[] strSouceFieldNames, int[] nSourceFieldKeeps);

    /**
     * One call carries the cluster distance, minimum point count, source and output field names
     * with one int statistic mode per field, the target datasource and dataset name, and two
     * boolean options. It returns a long.
     */
    public native static long jni_summaryPoints(long lngSumHandle, double dblClusterDistance, int nMinPointCount, String[] strPointDatasourceFieldNames, String[] strOutputDatasetFieldNames, int[] nStatisticModes, long lngTargetDatasourceHandle, String strOutputDatasetName, boolean blnIsSumID, boolean blnIsMaxMinVisible);

}
