/*
 * Native operations on a bookmark collection, each taking the collection handle first. Bookmarks
 * go in and come out as native handles and are addressed by index or by name. The name helpers
 * check for, or obtain, an available name.
 */
package com.torrerio.mapping;

class BookMarksNative {
	static native int jni_GetCount(long handle);

	static native int jni_Add(long handle, long bookMark);

	static native boolean jni_Insert(long handle, int index, long bookMark);

	static native boolean jni_Set(long handle, int index, long bookMark);

	static native int jni_IndexOf(long handle, String name);

	static native boolean jni_Remove(long handle, int index);

	static native boolean jni_Remove(long handle, String name);

	static native void jni_RemoveAll(long handle);

	static native boolean jni_IsAvailableName(long handle, String name);

	static native String jni_GetAvailableName(long handle, String name);

	static native long jni_Get(long handle, int index);
}
