/*
 * Native entry points for the download manager. jni_New receives the Java object and returns the
 * handle that every other call takes first, and jni_Delete releases it.
 */
package com.torrerio.realspace;

class DownloadManagerNative {
	public native static boolean jni_LoadWithUrl1(long instance, String url,String layerName, String token);

	public native static boolean jni_LoadWithUrl2(long instance, String url,
			String layerName, String token);

	public native static void jni_DownLoad(long instance);

	public native static boolean jni_StopDownload(long instance);

	public native static long jni_GetDataSize(long instance);

	public native static long jni_GetDownloadedSize(long instance);

	public native static boolean jni_ClearCacheFile1(long instance, String url,
			String layerName);
	
	public native static boolean jni_ClearCacheFile2(long instance, String url);

	public native static void jni_Downloadbyte(long instance, String url,
			String layerName, String filepath, byte[] data);

	/**
	 * The result's elements are used through toString as descriptor file names.
	 */
	public native static Object[] jni_GetFileName(long instance);


	public native static void jni_Delete(long instance);
	public native static long jni_New(DownloadManager object);

}
