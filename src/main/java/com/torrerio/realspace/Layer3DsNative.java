/*
 * Declares the static JNI entry points for a native layer collection; each takes the collection
 * handle as its first argument. Add and lookup calls return new native handles as long values,
 * which Layer3Ds treats as absent when they are zero. The private constructor prevents instances.
 */
package com.torrerio.realspace;

class Layer3DsNative {
	private Layer3DsNative() {
	};

	public native static boolean jni_Remove(long layers, String layerNameOrDatasourceName);

	public native static boolean jni_RemoveLayerWithIndex(long layers, int index);

	public native static boolean jni_RemoveLayerWithName(long layers, String layerNameOrDatasourceName);

	public native static void jni_Clear(long layers);

	public native static boolean jni_MoveToTop(long layers, int index);

	// 移动某索引处的图层到底部
	public native static boolean jni_MoveToBottom(long layers, int index);

	// 上移索引为index的图层
	public native static boolean jni_MoveUp(long layers, int index);

	// 下移索引为index的图层
	public native static boolean jni_MoveDown(long layers, int index);

	// 移动某索引到某个索引处
	public native static boolean jni_MoveTo(long layers, int sourceIndex, int targetIndex);

	// 返回图层个数
	public native static int jni_GetCount(long layers);

	public static native long jni_GetItem(long layers, String name);

	/**
	 * Used by Layer3Ds.resetLayer3DsArr for positions 0 to count-1; a zero result is skipped
	 * there.
	 */
	public static native long jni_GetItemByIndex(long layers, int index);

	public native static int jni_IndexOf(long layers, String name);

	public static native boolean jni_Contains(long layers, String name);

	public native static long jni_Add(long layers, int datasource, String name, boolean insertToTop,
			boolean refrehsh, long dmx);

	/**
	 * Layer3Ds passes its visible argument in the addToHead position and an empty or given
	 * fileDirector.
	 */
	public native static long jni_Add1(long layers, String url, int type, boolean addToHead, String layerName,
			String fileDirector);

	public native static long jni_AddIserver(long layers, String url,int layerType, String layerName);

	public native static long jni_AddDD(long layers, String url, boolean addToHead, String userName,
			String password, String userAgent, String addParameterAuthName, String addParameterAuthValue, String layerName);

	public native static long jni_AddWithPassword(long layers, int datasource, boolean insertToTop, String name,
			String password, long dmx);

	public native static void jni_SetDatasource(long layers, long datasource);

	public static native long jni_Insert(long layers, int index, String name, int datasourceType,
			boolean visible);

	public static native long jni_Insert2(long layers, int index, String layerName, int type,
                                          String sDomain);

	public static native long jni_AddTheme(long layers, String name, long theme, boolean addToHead,
                                           boolean refresh);

	public static native long jni_InsertTheme(long layers, String layerName, long theme,
			int index, boolean visible);

	//添加互联网地图
	public static native long jni_AddTianditu(long layers, String url, int layers2DType, String layerName,
											  int imageFormat, double transparent, boolean addToHead);
	//添加谷歌地图
	public static native long jni_AddGoogleMaps(long layers, int layers2DType, String layerName,
											  int imageFormat, boolean addToHead);
	/**
	 * Takes the layer type as the enum's int value, as supplied by Layer3Ds.checkDataNameAndType.
	 */
	public native static boolean jni_CheckDataNameAndType(long layers,
			String dataName, int layerType, String datasourceName);
}
