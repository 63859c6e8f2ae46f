/*
 * Wraps a native tracking layer that holds tagged geometries addressed by index, and a scene used
 * for hit testing. Geometries passed in are cloned and the clone is handed to the native layer, so
 * later changes to the caller's object do not reach the layer. Reads and simple edits call
 * TrackingLayer3DNative directly on the caller's thread. remove, hitTest, offset, setRotation and
 * setScale post their native call to the scene control's render thread instead. remove and hitTest
 * then poll a volatile flag until the render thread has run, while the other three return without
 * waiting.
 */
package com.torrerio.realspace;

import com.torrerio.data.Geometry;
import com.torrerio.data.Point;

/**
 * 三维动态标绘图层类，用于标绘对象的添加、删除、替换和清空等操作。
 */

public class TrackingLayer3D extends InternalHandle {
	/**
	 * Result of the last hitTest; it is written on the render thread and read by the calling
	 * thread after isHitText turns true.
	 */
	private int hittest = 0;
	/**
	 * Result of the last remove; it is written before the volatile flag is set, so the waiting
	 * thread sees it once it sees the flag.
	 */
	private boolean isremoveflag = false;
	/**
	 * Set by the render thread when a posted hit test finishes; the waiting caller resets it to
	 * false before returning.
	 */
	private volatile boolean isHitText = false;
	/**
	 * Same handshake as isHitText, used by remove.
	 */
	private volatile boolean isremove = false;
    /**
     * Scene whose handle hitTest passes to native code.
     */
    private Scene m_scene;

    /**
     * The handle must be set before jni_Reset, which receives it to initialise the native layer.
     */
    TrackingLayer3D(long handle,Scene scene)
    {
        this.setHandle(handle);
        this.m_scene = scene;
        // 初始化
        TrackingLayer3DNative.jni_Reset(this.getHandle());
    }

    /**
     * 获取动态标绘层中，Geometry3D 对象的数量
     *
     * @return 动态标绘对象的数量
     */
    public int getCount() {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("getCount()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new java.lang.IllegalStateException(message);
        }
        // The count comes from native code on each call, so every index check below costs one
        // native call.
        return TrackingLayer3DNative.jni_GetCount(getHandle());
    }

    /**
     * 获取动态标绘层是否可见
     * true 表示可见，false 表示不可见。
     *
     * @return boolean
     */
    public boolean isVisible() {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("getIsVisible()",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new java.lang.IllegalStateException(message);
        }
        return TrackingLayer3DNative.jni_GetIsVisible(getHandle());
    }

    /**
     * 设置动态标绘层是否可见
     * true 表示可见，false 表示不可见。
     *
     * @param value 动态标绘层是否可见
     */
    public void setVisible(boolean value) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("setIsVisible(boolean value)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new java.lang.IllegalStateException(message);
        }
        TrackingLayer3DNative.jni_SetIsVisible(this.getHandle(), value);
    }

    /**
     * 添加带标签信息的 Geometry3D 对象到动态标绘层中
     *
     * @param geometry 待添加的带标签的 Geometry3D 对象
     * @param tag 标签
     * @return 添加的对象的索引值
     */
    public int add(Geometry geometry, String tag) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("add(Geometry geometry, String tag)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new java.lang.IllegalStateException(message);
        }
        // A null geometry, or one whose handle is already 0, is rejected with
        // IllegalArgumentException before anything is cloned.
        if (geometry == null) {
            String message = InternalResource.loadString("geometry", "Global_ArgumentNull",
                    "realspace_resources");
            throw new IllegalArgumentException(message);
        }
        if (InternalHandle.getHandle(geometry) == 0) {
            String message = InternalResource.loadString("geometry",
                    "GlobalArgument_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalArgumentException(message);
        }
        // A null tag is stored as an empty string.
        String strTag = tag == null ? "" : tag;
        // The layer receives a clone marked non-disposable, so its native object stays with the
        // layer while the caller keeps the original.
        Geometry geo = geometry.clone();
        InternalHandleDisposable.setIsDisposable(geo, false);
        long handle = InternalHandle.getHandle(geo);
        // Returns the index the native side assigned to the new entry.
        return TrackingLayer3DNative.jni_Add(this.getHandle(), handle, strTag);
    }

    /**
     * 移除指定索引号的 Geometry3D 对象
     *
     * @param index 待删除的 Geometry3D 对象索引号
     * @return 表示是否移除成功
     */
    public synchronized boolean remove(final int index) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("remove(int index)", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new java.lang.IllegalStateException(message);
        }
        if (index < 0 || index >= this.getCount()) {
            String message = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "realspace_resources");
            throw new java.lang.IndexOutOfBoundsException(message);
        }
        // The native removal runs on the render thread. The synchronized modifier keeps a second
        // caller from reusing isremove and isremoveflag before this call has read them.
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                isremoveflag=TrackingLayer3DNative.jni_Remove(getHandle(), index);
                isremove = true;
            }
        };
        // After posting, the caller sleeps in 30 ms steps until the render thread sets isremove.
        // An interrupt is printed and the wait continues, so the call returns only after the
        // removal has run.
        SceneControl.mRenderThread.handler.post(r);
        // 等待渲染线程完成移除
        while (!isremove)
        {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Resetting the flag before returning makes the next remove wait again instead of passing
        // straight through.
        isremove = false;
        return isremoveflag;
    }

    /**
     * 获取指定的标绘对象
     *
     * @param index 标绘对象索引
     * @return 要记录的标绘对象
     */
    public Geometry get(int index) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("get(int index)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new java.lang.IllegalStateException(message);
        }
        if (index < 0 || index >= this.getCount()) {
            String message = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "realspace_resources");
            throw new java.lang.IndexOutOfBoundsException(message);
        }
        Geometry result = null;
        // A 0 handle gives null. Otherwise the wrapper is marked disposable, unlike the
        // non-disposable clones that add and set hand to the layer.
        long handle = TrackingLayer3DNative.jni_Get(this.getHandle(), index);
        if (0 != handle) {
            result = InternalGeometry.createInstance(handle);
            InternalHandleDisposable.setIsDisposable(result, true);
        }
        return result;
    }

    /**
     * 使用指定的 Geometry3D 对象替换指定索引号的 Geometry 对象
     *
     * @param index 待替换的 Geometry3D 对象的索引值
     * @param geometry 用于替换的 Geometry3D 对象
     * @return 表示是否替换成功
     */
    public boolean set(int index, Geometry geometry) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("set(int index, Geometry geometry)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new java.lang.IllegalStateException(message);
        }
        // The index is checked before the geometry, so a bad index together with a null geometry
        // reports the index.
        if (index < 0 || index >= this.getCount()) {
            String message = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "realspace_resources");
            throw new java.lang.IndexOutOfBoundsException(message);
        }
        if (geometry == null) {
            String message = InternalResource.loadString("geometry", "Global_ArgumentNull",
                    "realspace_resources");
            throw new IllegalArgumentException(message);
        }
        if (InternalHandle.getHandle(geometry) == 0) {
            String message = InternalResource.loadString("geometry", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalArgumentException(message);
        }
        // As in add, the layer gets a non-disposable clone and the caller keeps the original.
        Geometry geo = geometry.clone();
        InternalHandleDisposable.setIsDisposable(geo, false);
        long handle = InternalHandle.getHandle(geo);
        return TrackingLayer3DNative.jni_Set(this.getHandle(), index, handle);
    }

    /**
     * 获取标签信息
     *
     * @param index Geometry索引值
     * @return 标签信息
     */
    public String getTag(int index) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("getTag(int index)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new java.lang.IllegalStateException(message);
        }
        if (index < 0 || index >= this.getCount()) {
            String message = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "realspace_resources");
            throw new java.lang.IndexOutOfBoundsException(message);
        }
        return TrackingLayer3DNative.jni_GetTag(this.getHandle(), index);
    }

    /**
     * 设置标签信息
     *
     * @param index Geometry索引值
     * @param tag 标签
     * @return 设置是否成功
     */
    public boolean setTag(int index, String tag) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("setTag(int index, String tag)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new java.lang.IllegalStateException(message);
        }
        if (index < 0 || index >= this.getCount()) {
            String message = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "realspace_resources");
            throw new java.lang.IndexOutOfBoundsException(message);
        }
        // Null tags are stored as empty strings, matching add.
        String strTag = tag == null ? "" : tag;
        return TrackingLayer3DNative.jni_SetTag(this.getHandle(), index, strTag);
    }

    /**
     * 根据标签返回动态图层中的Geometry索引
     *
     * @param tag 标签信息
     * @return 索引值
     */
    public int indexOf(String tag) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("indexOf(String tag)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new java.lang.IllegalStateException(message);
        }
        // Unlike add and setTag, a null tag here throws instead of being treated as empty.
        if (tag == null) {
            String message = InternalResource.loadString("indexOf(String tag)", "Global_ArgumentNull",
                    "realspace_resources");
            throw new IllegalArgumentException(message);
        }
        return TrackingLayer3DNative.jni_IndexOf(this.getHandle(), tag);
    }

     /**
      * Runs the native hit test on the render thread with the point's X and Y and the scene
      * handle, then waits the same way remove does. The synchronized modifier keeps concurrent
      * calls from sharing hittest and isHitText, and the returned int comes straight from native
      * code.
      */
     public synchronized int hitTest(final Point point) {
        if (getHandle() == 0){
            String message = InternalResource.loadString("hitTest(Point point)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new java.lang.IllegalStateException(message);
        }
        // The scene handle is read on the calling thread and captured for the posted task.
        final long sceneHandle = InternalHandle.getHandle(m_scene);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                hittest = TrackingLayer3DNative.jni_HitTest(getHandle(), sceneHandle,point.getX(),point.getY());

                isHitText = true;

            }
        };
        SceneControl.mRenderThread.handler.post(r);
        // 等待渲染线程完成点选
        while (!isHitText) {
            try {
                Thread.sleep(30);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Cleared so that the next hitTest waits for its own result.
        isHitText = false;
        return hittest;
    }

    /**
     * 清空动态标绘层中所有的 Geometry3D 对象
     */
    public void clear() {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("clear()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new java.lang.IllegalStateException(message);
        }
        TrackingLayer3DNative.jni_Clear(this.getHandle());
    }

    protected static TrackingLayer3D createInstance(long handle,Scene scene)
    {
        return new TrackingLayer3D(handle,scene);
    }

    /**
     * Only zeroes the handle, after which every method throws IllegalStateException; the native
     * layer itself is not touched here.
     */
    protected void clearHandle() {
        this.setHandle(0);
    }

    /**
     * Posts the native offset to the render thread and returns at once, without an index check. A
     * read made right afterwards may run before the offset is applied.
     */
    public void offset(final int index, final double offsetx, final double offsety, final double offsetz) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("offset()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new java.lang.IllegalStateException(message);
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                TrackingLayer3DNative.jni_Offset(getHandle(), index, offsetx, offsety, offsetz);
            }
        };
        SceneControl.mRenderThread.handler.post(r);
    }


    /**
     * Checks the index on the calling thread, then posts the native rotation to the render thread
     * and returns without waiting.
     */
    public void setRotation(final int index, final double  roationx,final double  roationy,final double  roationz)
    {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("setRotation(int index, final double  roationx,final double  roationy,final double  roationz)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new java.lang.IllegalStateException(message);
        }

        if (index < 0 || index >= this.getCount()) {
            String message = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "realspace_resources");
            throw new java.lang.IndexOutOfBoundsException(message);
        }

        Runnable r = new Runnable() {
            @Override
            public void  run() {
                TrackingLayer3DNative.jni_SetRotation(getHandle(), index, roationx, roationy, roationz);

            }

        };
        SceneControl.mRenderThread.handler.post(r);
    }

    /**
     * Same pattern as setRotation, but applies one scale value to the entry at index.
     */
    public void setScale(final int index, final double scale)
    {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("setRotation(int index, final double  roationx,final double  roationy,final double  roationz)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new java.lang.IllegalStateException(message);
        }

        if (index < 0 || index >= this.getCount()) {
            String message = InternalResource.loadString("index", "Global_IndexOutOfBounds",
                    "realspace_resources");
            throw new java.lang.IndexOutOfBoundsException(message);
        }

        Runnable r = new Runnable() {
            @Override
            public void  run() {
                TrackingLayer3DNative.jni_SetScale(getHandle(), index, scale);

            }

        };
        SceneControl.mRenderThread.handler.post(r);
    }

}
