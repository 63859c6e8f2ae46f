/*
 * Declares the JNI entry points for an interpolation parameter object that lives on the native
 * side and is addressed by a long handle. jni_New builds the object from an algorithm type code,
 * resolution, search mode code, search radius and expected point count, and returns the handle.
 * The other methods take that handle first and read or write one setting on the object, and
 * jni_Dispose is the release call. The class is package-private, so only wrappers in this package,
 * such as InterpolationRBFParameter, reach it.
 */
package com.torrerio.analyst.spatialanalyst;

class InterpolationParameterNative {
    /**
     * Type and search mode are passed as plain int codes, so callers convert their enum objects
     * before this call. The returned long is the handle that every other method here expects.
     */
    public static native long jni_New(int type, double resolution, int searchMode, double searchRadius, int expectedCount);

    public static native void jni_Dispose(long handle);

    public static native int jni_GetMaxPointCountInNode(long handle);

    public static native void jni_SetMaxPointCountInNode(long handle, int value);

    public static native void jni_SetSearchMode(long handle, int value);

    public static native double jni_GetSearchRadius(long handle);

    public static native void jni_SetSearchRadius(long handle, double value);

    public static native double jni_GetResolution(long handle);

    public static native void jni_SetResolution(long handle, double value);

    public static native int jni_GetExpectedCount(long handle);

    public static native void jni_SetExpectedCount(long handle, int value);

    public static native int jni_GetMaxPointCountForInterpolation(long handle);

    public static native void jni_SetMaxPointCountForInterpolation(long handle, int value);

    /**
     * The bounds go across as a flat double array rather than a Rectangle2D, so the caller lays
     * out the values in the order the native side expects.
     */
    public static native void jni_SetBounds(long handle, double[] values);

    /**
     * Returns void, so the bounds can only come back by being written into the array the caller
     * allocates and passes in.
     */
    public static native void jni_GetBounds(long handle, double[] values);

    public static native double jni_GetTension(long handle);

    public static native void jni_SetTension(long handle, double value);

    public static native double jni_GetSmooth(long handle);

    public static native void jni_SetSmooth(long handle, double value);

    public static native double jni_GetAngle(long handle);

    public static native void jni_SetAngle(long handle, double value);

    public static native int jni_GetPower(long handle);

    public static native void jni_SetPower(long handle, int value);

    public static native int jni_GetVariogramMode(long handle);

    public static native void jni_SetVariogramMode(long handle, int value);

    public static native double jni_GetNugget(long handle);

    public static native void jni_SetNugget(long handle, double value);

    public static native double jni_GetRange(long handle);

    public static native void jni_SetRange(long handle, double value);

    public static native double jni_GetSill(long handle);

    public static native void jni_SetSill(long handle, double value);

    public static native double jni_GetMean(long handle);

    public static native void jni_SetMean(long handle, double value);

    public static native int jni_GetExponent(long handle);

    public static native void jni_SetExponent(long handle, int value);

    /**
     * The only method here that takes two handles: the parameter object's handle and a second
     * native object's handle.
     */
    public static native void jni_SetBreakLine(long lngInterParaHandle, long lngBreakLineHandle);
}
