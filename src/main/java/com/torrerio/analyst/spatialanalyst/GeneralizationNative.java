/*
 * Static JNI declarations for the generalisation calls on the native side: point aggregation,
 * eliminate, centre lines, dissolve, polygon completion, envelopes, integrate, coordinate-system
 * comparison, edge matching and attaching lines to regions. Each method takes a long as its first
 * argument, and datasources, datasets and coordinate systems are also passed as long handles.
 */
package com.torrerio.analyst.spatialanalyst;

class GeneralizationNative{
	
	public static native boolean jni_AggregatePoints(long obj,double tolerance,int unit,int minRecordCount, long datasource, String name);
	public static native boolean jni_AggregatePoints1(long obj,int minRecordCount,String fieldname, long vectordt, String nullFieldValue);

    public static native boolean jni_Eliminate(long obj,double minArea,double minLength, int modal,boolean retainAttributeValue);
    
    /**
     * jni_regionToCenterLine has three overloads told apart only by their parameters: one takes a
     * datasource handle and a name, one takes width, tolerance and index values, and one takes
     * only the object. Each returns a long.
     */
    public static native long jni_regionToCenterLine(long obj, long datasource, String name);
    
    public static native long jni_regionToCenterLine(long obj, double dMaxWidth, double dMinWidth, double dTolerance, double dIndex);  

    public static native long jni_regionToCenterLine(long obj);
    
    /**
     * Without a datasource this form returns a long array; the overload with a datasource handle
     * and name returns a single long.
     */
    public static native long[] jni_dualLineToCenterLine(long obj, double capValue, double index);
    public static native long jni_dualLineToCenterLine(long obj, double capValue, double index, long datasource, String name);
    
 
    public static native long jni_Dissolve(long obj, long sourcedtId, String name, long datasource); 
    
    public static native long[] jni_autoCompletePolygon(long obj, double lineWidth, double lineSpace, double tolerance, double angle, long datasource);
    
    public static native long jni_featureEnvelope(long obj, String name, long datasource, boolean objName);
    
    /**
	 *拓扑预处理
	 */
	public static native boolean jni_integrate(long obj, double dTolerance, int nOption);
	
	/**
	 * 投影方式是否一致
	 * @param obj
	 * @param prjCoordSysId
	 */
	public static native boolean jni_isPrjCoordSysIdentical(long obj, long prjCoordSysId);

	/**
	 * 同名边匹配和异名边匹配
	 * @param obj
	 * @param datasetId
	 * @param dTolerance
	 * @param nLinkField
	 * @param datasource
	 * @param bPolygonUnion
	 * @param lineId
	 */
	public static native boolean jni_edgeMatch(long obj, long datasetId, double dTolerance, int nLinkField, long datasource, boolean bPolygonUnion, long lineId);

	public static native boolean jni_lineAttachRegion(long obj, long datasetId, long[] regionIds, int[] matchModes, double dTolerance, double dBufferWidth, double dAngle, boolean bkeepingz);

}
