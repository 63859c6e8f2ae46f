/*
 * Native calls for workspaces. jni_New returns the handle that Workspace stores, and every other
 * method takes that handle first. Scenes are read by index, and jni_CreateDatasource returns a new
 * native datasource handle.
 */
package com.torrerio.data;

class WorkspaceNative {
	static native long jni_New();

	static native void jni_Close(long handle);

	static native void jni_Delete(long handle);

	static native String jni_GetServer(long handle);

	static native int jni_GetSceneCount(long handle);

	static native String jni_GetSceneName(long handle, int index);

	static native String jni_GetSceneXML(long handle, int index);

	static native long jni_CreateDatasource(long handle, String server, String alias);

	static native void jni_CloseDatasource(long handle, long datasource);
}
