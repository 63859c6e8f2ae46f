/*
 * Declares the static native functions behind SolarRadiationParameter. jni_New creates a parameter
 * object and returns its handle, and jni_Dispose frees it. Each set/get pair writes or reads one
 * field of the object identified by that handle. The Java class makes its handle and range checks
 * before calling these.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * <p>
 * 地区太阳辐射参数的本地方法
 * </p>
 * 
 * 
 */

class SolarRadiationParameterNative {
	/**
	 * Returns the handle that every other function here takes as its first argument.
	 */
	public static native long jni_New();

	/**
	 * SolarRadiationParameter sets its stored handle to 0 right after this call, so later
	 * accessors throw instead of reusing the freed handle.
	 */
	public static native void jni_Dispose(long handle);
	
    // 纬度
    public static native void jni_SetLatitude(long handle, double value);    
    public static native double jni_GetLatitude(long handle);    
    
    // 分析时间模式
    public static native void jni_SetTimeMode(long handle, int value);
    public static native int jni_GetTimeMode(long handle);
    
    // 计算存储开始日期
    public static native void jni_SetDayStart(long handle, int value);
    public static native int jni_GetDayStart(long handle);
    
    // 计算存储结束日期
    public static native void jni_SetDayEnd(long handle, int value);
    public static native int jni_GetDayEnd(long handle);
    
    //小时开始，范围（0~24）
    public static native void jni_SetHourStart(long handle, double value);
    public static native double jni_GetHourStart(long handle);
    
    // 小时结束，范围（0~24）
    public static native void jni_SetHourEnd(long handle, double value);
    public static native double jni_GetHourEnd(long handle);
    
    // 日间隔
    public static native void jni_SetDayInterval(long handle, int value);
    public static native int jni_GetDayInterval(long handle);
    
    // 小时间隔(小时）
    public static native void jni_SetHourInterval(long handle, double value);
    public static native double jni_GetHourInterval(long handle);
    
    // 大气透射率
    public static native void jni_SetTransmittance(long handle, double value);    
    public static native double jni_GetTransmittance(long handle);
    
    // 高程Z因子值
    public static native void jni_SetZFactor(long handle, double value);    
    public static native double jni_GetZFactor(long handle);
}
