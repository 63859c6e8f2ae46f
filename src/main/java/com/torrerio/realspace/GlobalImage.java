/*
 * Exposes scene-wide image settings (transparency, underground background colour and excavation
 * regions) by calling SceneNative with the native handle of the Scene given at construction, not
 * with a handle of its own. Every method looks that handle up again and throws
 * IllegalStateException when it is 0, so a disposed scene makes this object unusable. Members that
 * take an index validate it against the current region count, and members that take a tag reject
 * null or blank tags before any native call. Region geometry returned from native code is wrapped
 * as a disposable Geometry.
 */
package com.torrerio.realspace;

import com.torrerio.data.Color;
import com.torrerio.data.Geometry;

public class GlobalImage extends InternalHandle {

    /**
     * Owning scene; every native call goes through its handle.
     */
    private Scene m_scene;


    /**
     * Package-private constructor that stores only the scene and sets no handle of its own.
     */
    GlobalImage(Scene scene) {
        m_scene = scene;
    }

    private void checkIndex(int index) {
        // Valid indices are 0 through count-1, so count 3 accepts 0 to 2 and rejects 3. With no
        // regions, maxIndex is -1 and every index fails. Each check costs a native count query.
        int maxIndex = getExcavationRegionCount() - 1;
        if (index < 0 || index > maxIndex) {
            String key = "value";
            String info = InternalResource.loadString(key,
                    "Global_IndexOutOfBounds",
                    "realspace_resources");
            throw new IllegalArgumentException(info);
        }
    }

    private void checkTag(String tag) {
        // Null is tested first so trim() below never sees null; a tag made only of spaces also
        // counts as empty.
        if (tag == null) {
            String key = "value";
            String info = InternalResource.loadString(key,
                    "Global_StringIsNullOrEmpty",
                    "realspace_resources");
            throw new IllegalArgumentException(info);
        }
        if (tag.trim().length() == 0) {
            String key = "value";
            String info = InternalResource.loadString(key,
                    "Global_StringIsNullOrEmpty",
                    "realspace_resources");
            throw new IllegalArgumentException(info);
        }

    }

    private void setVisible(boolean value) {
        long handle = InternalHandle.getHandle(m_scene);
        if (handle == 0) {
            String key = "sceneHandle";
            String info = InternalResource.loadString(key,
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(info);
        }
    }

    /**
     * 返回场景透明度。
     * 
     * @return 透明度。
     */
    public int getTransparency() {
        long handle = InternalHandle.getHandle(m_scene);
        if (handle == 0) {
            String key = "sceneHandle";
            String info = InternalResource.loadString(key,
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(info);
        }
        // Reads the value straight from the scene's native object; nothing is cached here.
        return SceneNative.jni_GetTransparency(handle);
    }

    /**
     * 设置场景透明度，取值范围为 0 到 100。
     * 
     * @param transparency 透明度。
     */
    public void setTransparency(int transparency) {
        long handle = InternalHandle.getHandle(m_scene);
        if (handle == 0) {
            String key = "sceneHandle";
            String info = InternalResource.loadString(key,
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(info);
        }

        // The range is inclusive: 0 and 100 pass, while -1 or 101 throw before the native setter
        // runs.
        if (transparency < 0 || transparency > 100) {
            String key = "value";
            String info = InternalResource.loadString(key,
                    "GlobalImage_Transparency_OutOfRange",
                    "realspace_resources");
            throw new IllegalArgumentException(info);
        }

        SceneNative.jni_SetTransparency(handle, transparency);
    }

    /**
     * 返回地下模式可视区域数目
     */
    private int getExcavationRegionCount() {
        long handle = InternalHandle.getHandle(m_scene);
        if (handle == 0) {
            String key = "sceneHandle";
            String info = InternalResource.loadString(key,
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(info);
        }
        return SceneNative.jni_GetExcavationRegionCount(handle);
    }

    /**
     * 清除所有的地下模式可视区域。
     */
    private void clearExcavationRegions() {
        long handle = InternalHandle.getHandle(m_scene);
        if (handle == 0) {
            String key = "sceneHandle";
            String info = InternalResource.loadString(key,
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(info);
        }

        SceneNative.jni_ClearExcavationRegions(handle);
    }

    /**
     * 返回指定索引的地下模式可视区域。
     * 
     * @param index 地下模式可视区域的索引
     */
    private Geometry getExcavationRegion(int index) {
        long handle = InternalHandle.getHandle(m_scene);
        if (handle == 0) {
            String key = "sceneHandle";
            String info = InternalResource.loadString(key,
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(info);
        }

        // The handle is checked before the index, so on a disposed scene the caller gets the
        // disposal error rather than an index error.
        checkIndex(index);

        long temp = SceneNative.jni_GetExcavationRegion(handle, index);
        Geometry geometry = null;
        // A 0 pointer yields null. Otherwise the wrapped Geometry is marked disposable so it can
        // be disposed through the returned object.
        if (temp != 0) {
            geometry = InternalGeometry.createInstance(temp);
            InternalHandleDisposable.setIsDisposable(geometry, true);
        }
        return geometry;
    }

    /**
     * 返回指定索引的地下模式可视区域的Tag标识符
     * 
     * @param index 地下模式可视区域索引
     */
    private String getExcavationRegionTag(int index) {
        long handle = InternalHandle.getHandle(m_scene);
        if (handle == 0) {
            String key = "sceneHandle";
            String info = InternalResource.loadString(key,
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(info);
        }

        checkIndex(index);

        return SceneNative.jni_GetExcavationRegionTag(handle, index);
    }

    /**
     * 返回指定Tag的地下模式可视区域索引
     * 
     * @param tag
     */
    private int indexOfExcavationRegion(String tag) {
        long handle = InternalHandle.getHandle(m_scene);
        if (handle == 0) {
            String key = "sceneHandle";
            String info = InternalResource.loadString(key,
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(info);
        }

        // A null or blank tag throws before any native lookup.
        checkTag(tag);

        return SceneNative.jni_IndexOfExcavationRegion(handle, tag);
    }

    /**
     * 移除指定的地下模式可视区域。
     * 
     * @param index
     * @return 是否移除成功。
     */
    private boolean removeExcavationRegion(int index) {
        long handle = InternalHandle.getHandle(m_scene);
        if (handle == 0) {
            String key = "sceneHandle";
            String info = InternalResource.loadString(key,
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(info);
        }

        checkIndex(index);

        // Returns the native result; the index was checked against the count just before.
        return SceneNative.jni_RemoveExcavationRegion(handle, index);

    }

    /**
     * 设置指定索引的地下模式可视区域的Tag标识符
     * 
     * @param index
     * @param tag
     */
    private boolean setExcavationRegionTag(int index, String tag) {
        long handle = InternalHandle.getHandle(m_scene);
        if (handle == 0) {
            String key = "sceneHandle";
            String info = InternalResource.loadString(key,
                    "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(info);
        }

        // Both the index and the tag must pass before the native setter runs.
        checkIndex(index);
        checkTag(tag);

        return SceneNative.jni_SetExcavationRegionTag(handle, index, tag);
    }

    public Color getUndergroundBackColor(){
        // Uses the data package's handle helper and its data_resources table, unlike the realspace
        // lookups above.
        long handle = com.torrerio.data.InternalHandle.getHandle(m_scene);
        if (handle == 0) {
            String key = "sceneHandle";
            String info = com.torrerio.data.InternalResource.loadString(key,
            		"Handle_ObjectHasBeenDisposed",
            		"data_resources");
            throw new IllegalStateException(info);
        }
        
        int[] argb =  SceneNative.jni_GetUndergroundBackColor(handle);
        // The native array holds alpha at index 0, followed by red, green and blue. Alpha is moved
        // to the last constructor argument, matching the A, R, G, B order the setter sends.
        return new Color(argb[1], argb[2], argb[3], argb[0]);
    }
    
    public void setUndergroundBackColor(Color color){
        long handle = com.torrerio.data.InternalHandle.getHandle(m_scene);
        if (handle == 0) {
            String key = "sceneHandle";
            String info = com.torrerio.data.InternalResource.loadString(key,
            		"Handle_ObjectHasBeenDisposed",
            		"data_resources");
            throw new IllegalStateException(info);
        }
        
        // Channels are sent alpha first, the same order getUndergroundBackColor reads back.
        SceneNative.jni_SetUndergroundBackColor(handle, color.getA(), color.getR(), color.getG(), color.getB());
    }
}
