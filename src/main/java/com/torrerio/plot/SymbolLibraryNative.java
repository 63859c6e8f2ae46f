/*
 * Static native calls that SymbolLibrary forwards to, each keyed by the library handle.
 */
package com.torrerio.plot;

public class SymbolLibraryNative {

    public static native long jni_GetRootNode(long handle);

    public static native int jni_GetLibId(long handle);

    public static native int jni_GetSymbolCount(long handle);

    public static native String jni_GetSymbolLibName(long handle);

    public static native String jni_GetClassFication(long handle);

    public static native String jni_GetCreateTime(long handle);

    public static native String jni_GetCreator(long handle);

    public static native String jni_GetModifyTime(long handle);

    public static native String jni_GetVersion(long handle);

    public static native int jni_GetSymbolDotCount(long handle);	
    
    public static native int jni_GetSymbolAlgoCount(long handle);
    
    /**
     * Works as a pair with jni_QuerySymbol: this count sizes the long array that jni_QuerySymbol
     * then fills with node handles for the same expression.
     */
    public static native int jni_GetQuerySymbolCount(long handle,String exp);
    
    public static native void  jni_QuerySymbol(long handle,String exp,long[] nodeHandles);
    
}
