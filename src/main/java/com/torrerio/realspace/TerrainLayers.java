/*
 * Keeps a Java-side list of TerrainLayer wrappers that mirrors the terrain layers behind a native
 * handle. Lookups, additions, removals and clearing all go through TerrainLayersNative.
 * resetTerrainLayers rebuilds the list from the native handle array, so positions in it follow
 * native order. get(String) relies on that order when it maps a native index from indexOf onto the
 * list. Every public method first checks the handle and throws IllegalStateException once
 * clearHandle has set it to 0, and some additions work through the owning scene's handle instead
 * of this collection's.
 */
package com.torrerio.realspace;

import java.util.ArrayList;

/**
 * <p>
 * TerrainLayers为地形图层集合类。此类的对象不能直接创建。
 * </p>
 * 
 */

public class TerrainLayers extends com.torrerio.data.InternalHandle
{

	/**
	 * Owning scene; it is passed to every TerrainLayer wrapper and, through its handle, to several
	 * native calls.
	 */
	private Scene m_scene;
	/**
	 * Cached wrappers; getCount and both get overloads read this list rather than querying native
	 * code.
	 */
	private ArrayList<TerrainLayer> m_terrainLayers;

	/**
	 * The handle and the list must both be set before resetTerrainLayers runs, because it reads
	 * the handle and fills the list.
	 */
	TerrainLayers(Scene scene, long handle)
	{
		this.setHandle(handle);
		this.m_scene = scene;
		m_terrainLayers = new ArrayList<TerrainLayer>();
		resetTerrainLayers();
	}

	/**
	 * 获取地形图层数量
	 * 
	 * @return the int
	 */

	public int getCount()
	{
		if (getHandle() == 0)
		{
			String message = InternalResource.loadString(
					"getCount()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new java.lang.IllegalStateException(message);
		}

		// This is the count of cached wrappers, so it reflects the last rebuild or append, not a
		// fresh native query.
		return m_terrainLayers.size();
	}

	/**
	 * 根据图层名返回图层
	 * 
	 * @param name
	 *            图层名
	 * @return terrainLayer
	 */

	public TerrainLayer get(String name)
	{
		if (this.getHandle() == 0)
		{
			String message = InternalResource.loadString("get(String name)",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new java.lang.IllegalStateException(message);
		}
		TerrainLayer terrainLayer = null; 
		int index;
		// Null or blank names such as "  " give null without any native lookup.
		if(name==null || name.trim().length()==0)
		{
			index = -1; 
		}
		else
		{
			index = this.indexOf(name);	
		}
	
		// A name the native side cannot find yields -1, so the method returns null instead of
		// throwing.
		if (-1 != index)
		{
			terrainLayer = m_terrainLayers.get(index);  
		}		
		return terrainLayer;
	}

	/**
	 * 根据索引返回图层
	 * 
	 * @param index
	 *            地形图层的索引值
	 * @return terrainLayer
	 */

	public TerrainLayer get(int index)
	{
		if (this.getHandle() == 0)
		{
			String message = InternalResource.loadString("get(int index)", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new java.lang.IllegalStateException(message);
		}
		// The valid range is 0 to getCount()-1; with 3 cached layers, index 3 throws
		// IndexOutOfBoundsException.
		if (index < 0 || index >= this.getCount())
		{
			String message = InternalResource.loadString("index", "Global_IndexOutOfBounds",
					"realspace_resources");
			throw new java.lang.IndexOutOfBoundsException(message);
		}
		return m_terrainLayers.get(index);
	}

	/**
	 * 根据图层名获取图层索引
	 * 
	 * @param name
	 *            the Argument name
	 * @return index int
	 */

	int indexOf(String name)
	{
		if (this.getHandle() == 0)
		{
			String message = InternalResource.loadString("indexOf(String name)",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new java.lang.IllegalStateException(message);
		}
		if(name==null || name.trim().length()==0)
		{
			return -1;
		}
		else
		{
			// The returned index is native-side, and get(String) uses it as a position in the
			// cached list.
			return TerrainLayersNative.jni_indexOf(this.getHandle(), name);
		}
		
	}

	protected static TerrainLayers createInstance(Scene scene,long handle)
	{
		return new TerrainLayers(scene,handle);
	}

	/**
	 * Clears each wrapper's handle, then drops the list and zeroes this handle, after which every
	 * public method throws IllegalStateException.
	 */
	protected void clearHandle()
	{
		for (int i = 0; i < m_terrainLayers.size(); i++)
		{
			m_terrainLayers.get(i).clearHandle();
		}
		m_terrainLayers = null;
		this.setHandle(0);
	}

	/**
	 * 在指定的URL地址处添加地形图层，并返回添加的地形图层对象
	 * 
	 * @param url
	 *            图层的Url地址
	 * @param name
	 *            添加的图层的要显示的名字
	 * @return the terrainlayer
	 */

	public TerrainLayer add(String url, String name)
	{
		if (this.getHandle() == 0)
		{
			String message = InternalResource.loadString("add(String url,String name)",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new java.lang.IllegalStateException(message);
		}
		TerrainLayer terrainLayer = null;
		// A 0 result means nothing was added; the method then returns null and leaves the list
		// unchanged.
		long result = TerrainLayersNative.jni_AddLayerWithURL(this.getHandle(), url, name);
		if (0 != result)
		{
			terrainLayer =TerrainLayer.createInstance(m_scene,result);
			m_terrainLayers.add(terrainLayer);
		}
		return terrainLayer;
	}

	public TerrainLayer addIserver(String url, String layerName)
	{

		if (this.getHandle() == 0)
		{
			String message = InternalResource.loadString("addIserverURL(String url)",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new java.lang.IllegalStateException(message);
		}
		TerrainLayer terrainLayer = null;
		// Adds through the scene handle. On success the scene registers its terrain layers and the
		// cache is rebuilt from native state, so the returned wrapper is separate from the rebuilt
		// list entries.
		long result = TerrainLayersNative.jni_AddIserver(com.torrerio.data.InternalHandle.getHandle(this.m_scene), url, layerName);
		if (0 != result)
		{
			terrainLayer = TerrainLayer.createInstance(this.m_scene,result);
			m_terrainLayers.add(terrainLayer);
			if (m_scene != null)
			{
				SceneNative.jni_AddTerrainLayers(com.torrerio.data.InternalHandle.getHandle(this.m_scene));
				resetTerrainLayers();
			}
		}
		return terrainLayer;
	}

	/**
	 * 通过传入图层资源名、用户名和密码来添加地形图层
	 * 
	 * @param name
	 *            图层资源名
	 * @param bIsTopLevel
	 *            是否将添加的图层移到最前
	 * @param user
	 *            用户名
	 * @param password
	 *            密码
	 * @return 添加的地形图层
	 */

	public TerrainLayer add(String name, Boolean bIsTopLevel, String user, String password)
	{
		if (this.getHandle() == 0)
		{
			String message = InternalResource.loadString("addIserverURL(String url)",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new java.lang.IllegalStateException(message);
		}

		// A null bIsTopLevel throws NullPointerException when it is unboxed for this native call.
		long result = TerrainLayersNative.jni_AddWithPassword(com.torrerio.data.InternalHandle.getHandle(this.m_scene), name, bIsTopLevel, user, password);
		TerrainLayer terrainLayer = null;
		if (0 != result)
		{
			terrainLayer = TerrainLayer.createInstance(this.m_scene,result);
			// The first rebuild makes getCount include the new layer in the last position. With 3
			// layers after adding, moveTo shifts index 2 to 0, and the second rebuild picks up the
			// new order.
			resetTerrainLayers();
			if (bIsTopLevel)
			{
				TerrainLayersNative.jni_moveTo(com.torrerio.data.InternalHandle.getHandle(this.m_scene), this.getCount() - 1, 0);
			}
			resetTerrainLayers();
		}
		return terrainLayer;
	}

	/**
	 * 移除指定的图层
	 * 
	 * @param name
	 *            要移除的图层的名字
	 * @return 移除是否成功 true表示成功 false表示失败
	 */

	public boolean removeLayerWithName(String name)
	{
		if (this.getHandle() == 0)
		{
			String message = InternalResource.loadString("addIserverURL(String url)",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new java.lang.IllegalStateException(message);
		}
		boolean remove = false;
		// indexOf returns -1 for null or blank names, so nothing is removed and false is returned.
		int removeIndex = this.indexOf(name);
		if (removeIndex >= 0)
		{
			// Rendering is paused around the native removal and resumed afterwards; the cache is
			// rebuilt only when the removal succeeds.
			m_scene.m_sceneControl.isRender(false);
			remove = TerrainLayersNative.jni_remove(this.getHandle(), com.torrerio.data.InternalHandle.getHandle(m_scene), removeIndex);
			m_scene.m_sceneControl.isRender(true);
			if (remove)
			{
				resetTerrainLayers();
			}

		}
		return remove;

	}

	/**
	 * 清空地形图层集合
	 * 
	 */
	public void clear()
	{
		if (this.getHandle() == 0)
		{
			String message = InternalResource.loadString("clear()", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new java.lang.IllegalStateException(message);
		}
				// Nothing is cleared natively when the cache is empty; otherwise each wrapper's
				// handle is cleared before the list is emptied.
				if (m_terrainLayers.size() > 0)
				{
					TerrainLayersNative.jni_clear(getHandle(), com.torrerio.data.InternalHandle.getHandle(m_scene));
					// 清空handle字典
					if (m_terrainLayers != null)
					{
						for (int i = 0, size = m_terrainLayers.size(); i < size; ++i)
						{
							m_terrainLayers.get(i).clearHandle();
						}
						m_terrainLayers.clear();
					}
				}
	}

	/**
	 * Replaces the cache with one fresh wrapper per handle the native side returns, in that order;
	 * an empty array leaves the list empty.
	 */
	private void resetTerrainLayers()
	{
		m_terrainLayers.clear();
		long[] layers = TerrainLayersNative.jni_refleshFromUGC(this.getHandle());
		for (int i = 0; i < layers.length; i++)
		{
			TerrainLayer layer = TerrainLayer.createInstance(m_scene,layers[i]);
			m_terrainLayers.add(layer);
		}
	}

}
