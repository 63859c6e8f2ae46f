/*
 * Declares the static native functions behind TrackingLayer3D, each keyed by the layer's long
 * handle. Geometries cross the boundary as long handles: jni_Add and jni_Set take them, and
 * jni_Get returns one, with 0 meaning none. Entries are addressed by index, and tags are plain
 * strings.
 */
package com.torrerio.realspace;

class TrackingLayer3DNative {

    // 动态标绘对象的数量
    public static native int jni_GetCount(long nHandle);

    // 获取或设置动态标绘层是否可见
    public static native boolean jni_GetIsVisible(long nHandle);

    public static native void jni_SetIsVisible(long nHandle, boolean value);

    // 添加带标签信息的 Geometry 对象到动态标绘层中
    public static native int jni_Add(long nHandle, long geometryHandle,
                                    String tag);

    public static native boolean jni_Remove(long nHandle, int index);

    public static native long jni_Get(long nHandle, int index);

    public static native boolean jni_Set(long nHandle, int index,
                                        long geometryHandle);

    public static native String jni_GetTag(long nHandle, int index);

    public static native boolean jni_SetTag(long nHandle, int index, String tag);

    public static native int jni_IndexOf(long nHandle, String tag);

    public static native void jni_Clear(long nHandle);

    public static native void jni_Reset(long nHandle);

    /**
     * Takes the scene handle as well as the layer handle; TrackingLayer3D calls it only from a
     * task posted to the render thread.
     */
    public static native int jni_HitTest(long nHandle, long sceneHandle,double x,double y);

    public static native long jni_getFeature3Ds(long nSceneHandle);

    public static native void jni_Offset(long nHandle, int index ,double offsetX, double offsetY, double offsetZ);

    public static native void jni_SetRotation(long nHandle, int index,double roationx, double roationy, double roationz);

    public static native void jni_SetScale(long nHandle, int index,double scale);
}
