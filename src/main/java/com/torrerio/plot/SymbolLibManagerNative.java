/*
 * Static native calls that manage symbol libraries by int id. Adding a file returns an id, closing
 * takes one, and jni_GetLibraryId writes ids into a caller-supplied array.
 */
package com.torrerio.plot;

public class SymbolLibManagerNative {

    public static native int jni_AddSymbolLib(String fileName);

    public static native void jni_CloseSymbolLib(int libId);

    public static native void jni_GetLibraryId(int[] APLID);

    public static native int jni_GetCount();

    public static native long jni_GetLibrary(int index);

    public static native void jni_AddModelLib(String library3dPath);

    public static native int jni_GetSymbolType(int libId, int symbolCode);
}
