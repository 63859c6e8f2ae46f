/*
 * Declares the static native entry points that TerrainLayers uses to query and change terrain
 * layers, each taking opaque long handles for the collection or the scene. The add calls return a
 * new layer handle, with 0 meaning failure. jni_refleshFromUGC returns the current layer handles
 * in native order.
 */
package com.torrerio.realspace;

class TerrainLayersNative
{
	private TerrainLayersNative()
	{
		// 该类为非实体类，不需要构造函数
	}

	// 移动图层
	public static native boolean jni_moveTo(long nHandle, int oldIndex,int newIndex);
	// 根据索引移除图层
	public static native boolean jni_remove(long nHandle, long nSceneHandle,int index);

	public static native long[] jni_refleshFromUGC(long nHandle);

	public static native int jni_indexOf(long nHandle, String name);

	//创建图层
	public static native long jni_add(long nHandle, String strLayerName,boolean bInit);

	public static native long jni_addDataset(long handle, String strName,boolean bSearchTerrain);

	public static native long jni_AddWithName(long handle, String strName,boolean bSearchTerrain, String strRootPath);
	//创建在线图层
	public static native long jni_AddIserver(long handle, String strName,String strUrl);
	
	public static native long jni_AddLayerWithURL(long handle, String strName,String strUrl);

	public static native long jni_AddWithPassword(long handle, String strName,boolean bSearchTerrain, String strRootPath, String strPassword);

	//清空地形图层
	public static native void jni_clear(long nHandle, long nSceneHandle);

}
