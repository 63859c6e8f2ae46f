/*
 * Declares static JNI entry points that read and write the line and surround-line colour and width
 * settings of a native animation object identified by a long handle. The class holds no Java
 * state, and each call is passed straight to native code.
 */
package com.torrerio.plot;

public class AnimationAttributeNative {
	 /**
	  * The native library that provides these symbols must be loaded before the first call, or the
	  * JVM throws UnsatisfiedLinkError.
	  */
	 public static native boolean jni_GetLineColorAttr(long handle);
	 public static native void jni_SetLineColorAttr(long handle, boolean value);
	 public static native boolean jni_GetLineWidthAttr(long handle);
	 public static native void jni_SetLineWidthAttr(long handle, boolean value);
	 public static native boolean jni_GetSurroundLineColorAttr(long handle);
	 public static native void jni_SetSurroundLineColorAttr(long handle, boolean value);
	 public static native boolean jni_GetSurroundLineWidthAttr(long handle);
	 public static native void jni_SetSurroundLineWidthAttr(long handle, boolean value);
	 /**
	  * Colours cross the boundary as int and widths as double. Each start accessor has a matching
	  * end accessor, for both the line and the surround line.
	  */
	 public static native int jni_GetStartLineColor(long handle);
	 public static native void jni_SetStartLineColor(long handle, int value);
	 public static native double jni_GetStartLineWidth(long handle);
	 public static native void jni_SetStartLineWidth(long handle, double value);
	 public static native int jni_GetEndLineColor(long handle);
	 public static native void jni_SetEndLineColor(long handle, int value);
	 public static native double jni_GetEndLineWidth(long handle);
	 public static native void jni_SetEndLineWidth(long handle, double value);
	 public static native int jni_GetStartSurroundLineColor(long handle);
	 public static native void jni_SetStartSurroundLineColor(long handle, int value);
	 public static native double jni_GetStartSurroundLineWidth(long handle);
	 public static native void jni_SetStartSurroundLineWidth(long handle, double value);
	 public static native int jni_GetEndSurroundLineColor(long handle);
	 public static native void jni_SetEndSurroundLineColor(long handle, int value);
	 public static native double jni_GetEndSurroundLineWidth(long handle);
	 public static native void jni_SetEndSurroundLineWidth(long handle, double value);
}
