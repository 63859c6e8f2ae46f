/*
 * Declares the static JNI functions behind AnimationGroup. Each takes the group's native handle
 * first, and names and animations cross the boundary as Strings and long handles.
 */
package com.torrerio.plot;

 public class AnimationGroupNative {
     public static native void jni_AddAnimation(long handle, long animationHandle);
     public static native int jni_GetAnimationCount(long handle);
     public static native String jni_GetGroupName(long handle);
     public static native void jni_setGroupName(long handle, String groupName);
     public static native long jni_GetAnimationByIndex(long handle, int index);
     public static native long jni_GetAnimationByName(long handle, String animationName);
     public static native void jni_SetStartTime(long handle, double startTime);
     public static native double jni_GetStartTime(long handle);
     public static native double jni_GetDuration(long handle);
     public static native int jni_GetAnimationGroupPlayState(long handle);
     /**
      * Fills a caller-supplied array. AnimationGroup sizes it from jni_GetAnimationCountByGeometry
      * called with the same filters, so the two functions work as a pair.
      */
     public static native void jni_GetAllAnimationByGeometry(long handle,int objID, String animationName, String controlName,long[] handle1);
     public static native  int jni_GetAnimationCountByGeometry(long handle,int objID,String animationName,String controlName);
     /**
      * type is an AnimationType value() code. jni_GetAllAnimationByType writes into an array sized
      * from this count.
      */
     public static native  int jni_GetAnimationCountByType(long handle,int type);
     public static native  void jni_GetAllAnimationByType(long handle,int type,long[] handle1);
     /**
      * Remove and delete are separate native functions, and AnimationGroup exposes both for single
      * and bulk removal.
      */
     public static native boolean jni_RemoveAnimation(long handle, String animationName);
     public static native void jni_RemoveAllAnimations(long handle);
     public static native boolean jni_RemoveAllAnimationByGeometry(long handle, int GeometryID, String animationName, String controlName);
     public static native boolean jni_DeleteAnimation(long handle, String animationName);
     public static native void jni_DeleteAllAnimations(long handle);
}
