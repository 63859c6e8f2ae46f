/*
 * Declares JNI entry points for a native neighbourhood statistics parameter object addressed by a
 * long handle. jni_New returns the handle, the setters push unit type, shape type and shape sizes
 * as plain ints and doubles, and jni_Dispose takes the handle last.
 */
package com.torrerio.analyst.spatialanalyst;

class NeighbourStatisticsParameterNative {
    public static native long jni_New();

    public static native void jni_Dispose(long lngHandle);

    public static native void jni_SetUnitType(long lngHandle, int intUnitType);

    public static native void jni_SetShapeType(long lngHandle, int intShapeType);

    /**
     * Each shape kind has its own setter: width and height here, inner and outer radius for an
     * annulus, start and end angle for a wedge, and a single radius.
     */
    public static native void jni_SetWidthHeight(long lngHandle, double dblWidth, double dblHeight);

    public static native void jni_SetAnnulusRadius(long lngHandle, double dblInnerRadius, double dblOuterRadius);

    public static native void jni_SetWedgeAngle(long lngHandle, double dblStartAngle, double dblEndAngle);

    public static native void jni_SetRadius(long lngHandle, double dblRadius);
}
