/*
 * Mirrors a native 3D layer collection, reached through a handle, as a Java list of Layer3D
 * wrappers, and adds, finds and removes layers by name or index. Reads use the cached list or
 * query the native side directly. Removals and one kind of add are posted as Runnables to the
 * render thread, while the calling thread sleeps in a loop until a volatile flag shows the work is
 * done. After a change, the list is either rebuilt from native or the new wrapper is inserted by
 * hand. clearHandle releases every wrapper and zeroes the handle, after which each method that
 * checks the handle throws IllegalStateException.
 */
package com.torrerio.realspace;

import android.util.Log;

import com.torrerio.data.ImageFormatType;

import java.util.ArrayList;

/**
 * 类描述： 图层管理类，主要用于添加，管理图层。
 */
public class Layer3Ds extends com.torrerio.data.InternalHandle {

	/**
	 * Wrappers kept in native index order by resetLayer3DsArr; get(int) indexes this list
	 * directly, so every change on the native side must be followed by a rebuild or a matching
	 * insert here.
	 */
	private ArrayList<Layer3D> m_layer3Ds;
	private Scene m_scene;
	/**
	 * Result slots written by the render-thread Runnables and read by the caller once
	 * isThreadReturn is true; isSuccess belongs to removeLayerWithName and isRemoveSuccess to
	 * removeLayerWithIndex.
	 */
	private boolean isSuccess = false;
	private boolean isRemoveSuccess = false;
	/**
	 * Completion flag shared by both remove methods: the Runnable sets it to true, and the waiting
	 * caller sets it back to false so the next call waits again.
	 */
	private volatile boolean isThreadReturn = false;
	/**
	 * These fields carry arguments and the resulting handle between add(url, type, name, visible)
	 * and its render-thread Runnable; addiserver is that call's completion flag.
	 */
	long layer3DHandle;
	String addiserverURL = "";
	String addLayerName = "";
	Layer3DType addlayer3Dtype;
	volatile boolean addiserver = false;

	/**
	 * The list is filled at once, so get(int) and get(String) work straight after construction.
	 */
	Layer3Ds(long handle, Scene scene) {
		setHandle(handle);
		m_layer3Ds = new ArrayList<Layer3D>();
		m_scene = scene;
		this.resetLayer3DsArr();
	}

	/**
	 * Clears the list, asks native for the count and wraps each item with the type native reports;
	 * a zero item handle is skipped, and the list then holds fewer entries than getCount returns.
	 */
	private void resetLayer3DsArr() {
		m_layer3Ds.clear();
		int count = getCount();
		for (int i = 0; i < count; i++) {
			long handle = Layer3DsNative.jni_GetItemByIndex(getHandle(), i);
			if (handle == 0) {
				continue;
			}
			int enumType = Layer3DNative.jni_GetType(handle);
			Layer3DType type = (Layer3DType) InternalEnum.parse(Layer3DType.class, enumType);
			Layer3D layer = Layer3D.createInstance(handle, this, type);
			m_layer3Ds.add(layer);
		}
	}

	/**
	 * 功能描述： 获取图层个数。
	 * 返回值：图层个数
	 */
	public int getCount() {
		// A zero handle means clearHandle has already run.
		if (getHandle() == 0) {
			throw new IllegalStateException(InternalResource.loadString("getCount()", "Handle_ObjectHasBeenDisposed",
					"realspace_resources"));
		}
		return Layer3DsNative.jni_GetCount(getHandle());
	}

	/**
	 * 功能描述： 返回图层索引为 index 的图层对象。
	 * @param index 需要获取的图层索引，取值应大于等于0并小于图层个数。
	 * @return 图层索引为 index 的图层对象
	 */
	public Layer3D get(int index) {
		if (getHandle() == 0) {
			throw new IllegalStateException(InternalResource.loadString("get(int index)",
					"Handle_ObjectHasBeenDisposed", "realspace_resources"));
		}

		// The bound is the native count, not the size of the cached list.
		if (index < 0 || index >= getCount()) {
			throw new IndexOutOfBoundsException(InternalResource.loadString("index",
					"Global_IndexOutOfBounds", "realspace_resources"));
		}
        // Returns the cached wrapper, so repeated calls give the same object until the next
        // rebuild.
        return m_layer3Ds.get(index);
	}

	/**
	 * 根据图层名称获取图层对象
	 * @param name 图层名称
	 * @return 图层对象，若不存在则返回 null。
	 */
	public Layer3D get(String name) {
		if (getHandle() == 0) {
			throw new IllegalStateException(InternalResource.loadString("get(String name)",
					"Handle_ObjectHasBeenDisposed", "realspace_resources"));
		}
		Layer3D layer = null;
		// Linear scan of the cached list using equals on each layer's name; the first match is
		// returned.
		for (int i = 0; i < m_layer3Ds.size(); i++) {
			layer = m_layer3Ds.get(i);
			if (layer.getName().equals(name)) {
				return layer;
			}
		}
		return null;
	}

    /**
     * Hands out the live list itself, so changes made by the caller alter this collection.
     */
    ArrayList getLayersList() {
        return this.m_layer3Ds;
    }
    
	Scene getScene() {
		return m_scene;
	}

	/**
	 * Each wrapper's handle is cleared before the list is dropped; m_layer3Ds becomes null, so
	 * later use depends on the handle checks throwing first.
	 */
	protected void clearHandle() {
		if (m_layer3Ds != null) {
            int count = m_layer3Ds.size();
            for (int i = 0; i < count; i++) {
                Layer3D temp = m_layer3Ds.get(i);
                temp.clearHandle();
            }
            m_layer3Ds.clear();
            m_layer3Ds = null;
		}
		m_scene = null;
		setHandle(0);
	}

    protected static Layer3Ds createInstance(long handle, Scene scene) {
        return new Layer3Ds(handle, scene);
    }

	/**
	 * Does not check the handle; it passes the enum's int value through to native.
	 */
	protected boolean checkDataNameAndType(String dataName,
			Layer3DType layerType, String datasourceName) {
		int layerTypeValue = layerType.value();
		return Layer3DsNative.jni_CheckDataNameAndType(getHandle(), dataName,
				layerTypeValue, datasourceName);
	}
	
	/**
	 * 功能描述： 根据id值删除图层。
	 * 返回值：删除成功返回true，否则为false
	 */
	public boolean removeLayerWithIndex(final int index) {
		if (getHandle() == 0) {
			throw new IllegalStateException(InternalResource.loadString(
					"removeLayerWithIndex(int index)", "Handle_ObjectHasBeenDisposed",
					"realspace_resources"));
		}

		if (index < 0 || index >= getCount()) {
			throw new IndexOutOfBoundsException(InternalResource.loadString("index",
					"Global_IndexOutOfBounds", "realspace_resources"));
		}
		// The native removal and the rebuild both run on the render thread, so the list is already
		// updated when the caller stops waiting.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				isRemoveSuccess = Layer3DsNative.jni_RemoveLayerWithIndex(getHandle(), index);
				if (isRemoveSuccess) {
					resetLayer3DsArr();
				}
				isThreadReturn = true;
			}
		};
		SceneControl.mRenderThread.handler.post(runnable);
		// Polls every 50 ms; an interrupt is only printed and the loop goes on, so the call
		// returns only after the Runnable has run.
		while(!isThreadReturn) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		isThreadReturn =false;

		return isRemoveSuccess;
	}
	
	/**
	 * 功能描述： 根据名称删除图层。
	 * 返回值：删除成功返回true，否则为false
	 */
	public boolean removeLayerWithName(final String layerName) {
		if (getHandle() == 0) {
			throw new IllegalStateException(InternalResource.loadString(
					"get(String name)", "Handle_ObjectHasBeenDisposed",
					"realspace_resources"));
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Writes its own result slot but shares isThreadReturn with removeLayerWithIndex.
				isSuccess = Layer3DsNative.jni_RemoveLayerWithName(getHandle(), layerName);
				if (isSuccess) {
					resetLayer3DsArr();
				}
				isThreadReturn = true;
			}
		};
		SceneControl.mRenderThread.handler.post(runnable);
		while(!isThreadReturn) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		isThreadReturn =false;
		
		return isSuccess;
	}
	
	/**
	 * 功能描述： 添加图层。
	 * 参数:
	 * url：服务地址。
	 * layerType：图层类型。
	 * visible：添加后是否可见。
	 * layerName：给图层取的名称。
	 * 返回值：图层对象
	 */
	public Layer3D addLayerWith(String url, Layer3DType layerType, boolean visible, String layerName) {
		if (getHandle() == 0) {
			throw new IllegalStateException(InternalResource.loadString(
					"layerName", "Global_StringIsNullOrEmpty",
					"realspace_resources"));
		}
		// An existing name is logged and null is returned without calling native; a null name
		// yields -1 from indexOf and passes this check.
		int index = indexOf(layerName);
		if (index != -1) {
			Log.e("layerName", "InternalResource.Layer3DsLayerNameIsExist,");
			return null;
		}
		// visible goes into the parameter that the native declaration names addToHead;
		// fileDirector is sent as an empty string.
		long handle = Layer3DsNative.jni_Add1(getHandle(), url,
				layerType.value(), visible, layerName, "");
		// A zero handle is reported as NullPointerException rather than by returning null.
		if (handle == 0) {
			throw new NullPointerException(InternalResource.loadString("layer3d",
					"Global_ArgumentNull", "realspace_resources"));
		}

		Layer3D layer = null;
		if (handle != 0) {
			// The list is rebuilt instead of inserted into, so the new layer sits wherever native
			// placed it; it is then found by name.
			resetLayer3DsArr();
			layer = this.get(layerName);
		}
		return layer;
	}
	
	/**
	 * 功能描述： 添加图层。
	 * 参数:
	 * url：服务地址。
	 * layerType：图层类型。
	 * visible：添加后是否可见。
	 * layerName：给图层取的名称。
	 * fileDirector：文件目录。
	 * 返回值：图层对象
	 */
	public Layer3D addLayerWith(String url, Layer3DType layerType, boolean visible, String layerName, String fileDirector ) {
		if (getHandle() == 0) {
			throw new IllegalStateException(InternalResource.loadString(
					"layerName", "Global_StringIsNullOrEmpty",
					"realspace_resources"));
		}
		int index = indexOf(layerName);
		if (index != -1) {
			Log.e("layerName", "InternalResource.Layer3DsLayerNameIsExist,");
			return null;
		}
		// Same steps as the four-argument overload, except that fileDirector is forwarded.
		long handle = Layer3DsNative.jni_Add1(getHandle(), url,
				layerType.value(), visible, layerName, fileDirector);
		if (handle == 0) {
			throw new NullPointerException(InternalResource.loadString("layer3d",
					"Global_ArgumentNull", "realspace_resources"));
		}

		Layer3D layer = null;
		if (handle != 0) {
			resetLayer3DsArr();
			layer = this.get(layerName);
		}
		return layer;
	}

	/**
	 * 功能描述： 添加Iserver图层
	 * 参数:
	 * url：Iserver服务地址。
	 * layerType：图层类型。
	 * layerName：给图层取的名称。
	 * visible：添加后是否可见。
	 * 返回值：图层对象
	 */
	public Layer3D add(String url, Layer3DType layerType, String layerName, boolean visible) {
		// A URL that is null or only whitespace is rejected; layerName is not checked here.
		if (url == null || url.trim().length() == 0) {
			throw new IllegalArgumentException(InternalResource.loadString(
					"layerName", "Global_StringIsNullOrEmpty",
					"realspace_resources"));
		}
		int index = indexOf(layerName);
		if (index != -1) {
			Log.e("layerName", "InternalResource.Layer3DsLayerNameIsExist,");
			return null;
		}
		// Arguments are stored in fields because the Runnable reads them later on the render
		// thread.
		this.addiserverURL = url;
		this.addlayer3Dtype = layerType;
		this.addLayerName = layerName;

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				 layer3DHandle = Layer3DsNative.jni_AddIserver(getHandle(), addiserverURL, addlayer3Dtype.value(), addLayerName);
				 addiserver = true;
			}
		};

		SceneControl.mRenderThread.handler.post(runnable);
		// Polls every 30 ms until the Runnable has stored layer3DHandle.
		while (!addiserver) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		addiserver = false;
		Layer3D layer =null;
		// Unlike addLayerWith, this appends a new wrapper at the end of the list and sets its name
		// on the Java side instead of rebuilding.
		if (layer3DHandle != 0) {
			layer = Layer3D.createInstance(layer3DHandle, this, layerType);
			layer.setName(layerName);
			m_layer3Ds.add(layer);
		}
		return layer;
	}

	/**
	 * 功能描述： 添加互联网图层.
	 * 参数:
	 * url：请求地址。
	 * layerType：图层类型。
	 * layerName：图层的名称。
	 * imageFormatType ： 瓦片格式。
	 * transparency ： 透明度。
	 * atTop ： 是否在顶部，true 在顶部，false 在底部。
	 * 返回值：图层对象
	 */
	public Layer3D add(String url, Layer3DType layerType, String layerName, ImageFormatType imageFormatType, double transparency, boolean atTop) {
		if (url == null || url.trim().length() == 0) {
			throw new IllegalArgumentException(InternalResource.loadString(
					"layerName", "Global_StringIsNullOrEmpty",
					"realspace_resources"));
		}
		int index = indexOf(layerName);
		if (index != -1) {
			Log.e("layerName", "InternalResource.Layer3DsLayerNameIsExist,");
			return null;
		}
		Layer3D layer = null;
		// Runs on the calling thread, not posted; on success atTop inserts the wrapper at list
		// index 0, otherwise it is appended.
		long handle = Layer3DsNative.jni_AddTianditu(getHandle(), url, layerType.value(), layerName, imageFormatType.value(), transparency, atTop);
		if (handle != 0) {
			layer = Layer3D.createInstance(handle, this, layerType);
			layer.setName(layerName);
			if (atTop) {
				m_layer3Ds.add(0, layer);
			} else {
				m_layer3Ds.add(layer);
			}
		} else {
			layer = null;
		}
		return layer;
	}

	/**
	 * 功能描述： 添加谷歌地图.
	 * 参数:
	 * layerType：图层类型。
	 * layerName：图层的名称。
	 * imageFormatType ：瓦片格式。
	 * atTop ：是否在顶部，true 在顶部，false 在底部。
	 * 返回值：图层对象
	 */
	public Layer3D addLayerWithGoogleMaps(Layer3DType layerType, String layerName, ImageFormatType imageFormatType, boolean atTop) {

		// No URL is involved; only duplicate names are rejected before the native call.
		int index = indexOf(layerName);
		if (index != -1) {
			Log.e("layerName", "InternalResource.addLayerWithGoogleMaps,");
			return null;
		}
		Layer3D layer = null;
		long handle = Layer3DsNative.jni_AddGoogleMaps(getHandle(), layerType.value(), layerName, imageFormatType.value(), atTop);
		if (handle != 0) {
			layer = Layer3D.createInstance(handle, this, layerType);
			layer.setName(layerName);
			if (atTop) {
				m_layer3Ds.add(0,layer);
			} else {
				m_layer3Ds.add(layer);
			}
		} else {
			layer = null;
		}
		return layer;
	}

	/**
	 * 功能描述： 返回某图层的索引
	 * 参数：图层名称
	 * 返回值：索引值（注意：-1表示图层不存在）
	 */
	public int indexOf(String name) {
		if (getHandle() == 0) {
			throw new IllegalStateException(InternalResource.loadString(
					"indexOf(String name)", "Handle_ObjectHasBeenDisposed",
					"realspace_resources"));
		}
		// A null name returns -1 without calling native; otherwise the native index is returned as
		// is.
		int index = -1;
		if (name != null) {
			index = Layer3DsNative.jni_IndexOf(getHandle(), name);
		}
		return index;
	}
}
