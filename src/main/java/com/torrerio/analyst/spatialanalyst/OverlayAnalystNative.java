/*
 * Declares the JNI entry points for overlay operations (erase, update, intersect, XOR, union,
 * identity and clip) in three groups. The Dataset and Recordset groups take a source handle, one
 * operation handle and a target handle. The Geometry group takes one source handle, an array of
 * operation handles and a target handle. Every operation also takes one array of field names to
 * keep from each side, of the same shape OverlayAnalystParameter returns, plus a tolerance, and
 * reports its outcome as a boolean. The three trailing clip variants instead take two boolean
 * options with the tolerance. The class is package-private and declares no fields, so all state
 * lives behind the handles.
 */
package com.torrerio.analyst.spatialanalyst;

class OverlayAnalystNative {
    /**
     * Dataset-level erase. The two String arrays list field names kept from the source and from
     * the erase side, and the last argument is the coordinate tolerance.
     */
    public static native boolean jni_DatasetErase(long lngSource, long lngErase, long lngTargetDT, String[] strSourceKeepFields, String[] strEraseKeepFields, double dblTolerance);

    public native static boolean jni_DatasetUpdate(long lngSource, long lngUpdate, long lngTargetDT, String[] strSourceKeepFields, String[] strUpdateKeepFields, double dblTolerance);

    public native static boolean jni_DatasetIntersect(long lngSource, long lngIntersect, long lngTargetDT, String[] strSourceKeepFields, String[] strIntersectKeepFields, double dblTolerance);

    public native static boolean jni_DatasetXOR(long lngSource, long lngXOR, long lngTargetDT, String[] strSourceKeepFields, String[] strXORKeepFields, double dblTolerance);

    public native static boolean jni_DatasetUnion(long lngSource, long lngUnion, long lngTargetDT, String[] strSourceKeepFields, String[] strUnionKeepFields, double dblTolerance);

    public native static boolean jni_DatasetIdentity(long lngSource, long lngIdentity, long lngTargetDT, String[] strSourceKeepFields, String[] strIdentityKeepFields, double dblTolerance);

    public native static boolean jni_DatasetClip(long lngSourceHandle, long lngClipHandle, long lngTargetDatasourceHandle, String[] strSourceKeepFields, String[] strClipKeepFields, double dblTolerance);

    /**
     * Recordset-level variants have the same argument order as the dataset ones, so callers can
     * swap between them by changing only the handles passed.
     */
    public native static boolean jni_RecordsetErase(long lngSourceHandle, long lngEraseHandle, long lngTargetDatasourceHandle, String[] strSourceKeepFields, String[] strEraseKeepFields, double dblTolerance);

    public native static boolean jni_RecordsetUpdate(long lngSourceHandle, long lngUpdateHandle, long lngTargetDatasourceHandle, String[] strSourceKeepFields, String[] strUpdateKeepFields, double dblTolerance);

    public native static boolean jni_RecordsetIntersect(long lngSourceHandle, long lngIntersectHandle, long lngTargetDatasourceHandle, String[] strSourceKeepFields, String[] strIntersectKeepFields, double dblTolerance);

    /**
     * Here the second handle is named lngRecordsetHandle, but it sits in the same position as the
     * operation handle in the other recordset methods.
     */
    public native static boolean jni_RecordsetXOR(long lngSourceHandle, long lngRecordsetHandle, long lngTargetDatasourceHandle, String[] strSourceKeepFields, String[] strErasreKeepFields, double dblTolerance);

    public native static boolean jni_RecordsetUnion(long lngSourceHandle, long lngUnionHandle, long lngTargetDatasourceHandle, String[] strSourceKeepFields, String[] strUnionKeepFields, double dblTolerance);

    public native static boolean jni_RecordsetIdentity(long lngSource, long lngIdentity, long lngTargetDT, String[] strSourceKeepFields, String[] strIdentityKeepFields, double dblTolerance);

    public native static boolean jni_RecordsetClip(long lngSourceHandle, long lngClipHandle, long lngTargetDatasourceHandle, String[] strSourceKeepFields, String[] strClipKeepFields, double dblTolerance);

    /**
     * Geometry variants accept several operation objects in one long[] of handles against a single
     * source object. The tolerance parameter is named dblFuzzy in this group.
     */
    public static native boolean jni_GeometryErase(long lngRegionHandle,
                                                   long[] lngEraseHandles, long lngTargetDatasetHandle, String[] strSourceKeepFields,
                                                   String[] strEraseKeepFields, double dblFuzzy);

    public static native boolean jni_GeometryClip(long lngRegionHandle,
                                                  long[] lngEraseHandles, long lngClipDatasetHandle, String[] strSourceKeepFields,
                                                  String[] strClipKeepFields, double dblFuzzy);

    public static native boolean jni_GeometryIdentity(long lngRegionHandle,
                                                      long[] lngIdentityHandle, long lngIdentityDatasetHandle, String[] strSourceKeepFields,
                                                      String[] strIdentityKeepFields, double dblFuzzy);

    public static native boolean jni_GeometryIntersect(long lngRegionHandle,
                                                       long[] lngIntersectHandles, long lngIntersectDatasetHandle,
                                                       String[] strSourceKeepFields, String[] strIntersectKeepFields, double dblFuzzy);

    public static native boolean jni_GeometryUnion(long lngRegionHandle,
                                                   long[] lngUnionHandles, long lngUnionDatasetHandle, String[] strSourceKeepFields,
                                                   String[] strUnionKeepFields, double dblFuzzy);

    public static native boolean jni_GeometryUpdate(long lngRegionHandle,
                                                    long[] lngUpdateHandle, long lngUpdateDatasetHandle, String[] strSourceKeepFields,
                                                    String[] strUpdateKeepFields, double dblFuzzy);

    public static native boolean jni_GeometryXOR(long lngRegionHandle,
                                                 long[] lngXORHandles, long lngXORDatasetHandle, String[] strSourceKeepFields,
                                                 String[] strXORKeepFields, double dblFuzzy);

    /**
     * This clip variant takes no field-name arrays. It pairs a geometry handle with a region
     * handle and a target dataset handle, plus two boolean options and a tolerance.
     */
    public static native boolean jni_GeometryClipCAD(long lngGeometryHandle, long lngGeoRegionHandle, long lngTargetDatasetHandle,
                                                     boolean blnIsRetainData,
                                                     boolean blnIsMustBeContained, double dblTolerance);

    /**
     * Same argument shape as jni_GeometryClipCAD, differing only in the target the name refers to.
     */
    public static native boolean jni_GeometryClipDataset(long lngGeometryHandle, long lngGeoRegionHandle, long lngTargetDatasetHandle, boolean blnIsRetainData, boolean blnIsMustBeContained, double dblTolerance);


    /**
     * Text geometry gets its own clip entry point with the same argument shape as the other two
     * clip variants.
     */
    public static native boolean jni_GeometryClipText(long lngTextHandle, long lngGeoRegionHandle, long lngTargetDatasetHandle, boolean blnIsretainData, boolean blnIsMustBeContained, double dblTolerance);

}
