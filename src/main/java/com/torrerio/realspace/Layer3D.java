/*
 * Wraps one native 3D scene layer, identified by a handle, and forwards each call to
 * Layer3DNative. Almost every public method first checks that the handle is nonzero, and many also
 * check that the layer is still in its owning Layer3Ds list, throwing IllegalStateException
 * otherwise. Reads and a few setters run on the caller's thread, while clipping, swipe-region and
 * swipe-enable calls are posted to the SceneControl render thread and return before they take
 * effect; getBounds posts a task and then polls until it has run. The Feature3Ds and Selection3D
 * wrappers are created lazily and cached, and clearHandle clears them, detaches the layer from its
 * collection and zeroes the handle. createInstance chooses the concrete subclass from the layer
 * type.
 */
package com.torrerio.realspace;

import com.torrerio.data.Color;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.GeoBox;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point3D;
import com.torrerio.data.Rectangle2D;

/**
 * @ClassName Layer3D
 * @Description 三维图层对象
 */
public class Layer3D extends InternalHandle {
    /**
     * Holds only the caption from the most recent getCaption call; it is never read back without a
     * fresh native query.
     */
    private String m_caption;//图层的标题。
    /**
     * Created lazily by getFeatures and reused afterwards; clearHandle clears its handle and drops
     * it.
     */
    private Feature3Ds m_feature3Ds;//三维表示的要素集合。
    /**
     * Cached flag that getter and setter both refresh from native before using it.
     */
    private boolean m_isReleaseWhenInvisible;//不可见时是否释放资源
    /**
     * Created lazily by getSelection with this layer as owner; clearHandle clears its handle and
     * drops it.
     */
    private Selection3D m_selection3D;//图层的选择集合
    /**
     * Four-element buffer that the render thread fills in getBounds; it is shared between calls,
     * which is why getBounds is synchronized.
     */
    private double[] values = new double[4];
    /**
     * Completion flag for getBounds, written on the render thread and polled on the caller's
     * thread; volatile makes that write visible to the polling loop.
     */
    private volatile boolean tmp = false;
    /**
     * Owning collection, used for the membership checks in many methods; set to null by
     * clearHandle.
     */
    private Layer3Ds m_layer3Ds;//图层集合
    /**
     * Initialised from native in the constructor; setSelectable compares against this cached
     * value, not a fresh native read.
     */
    private boolean m_isSelectable;
    private boolean m_isVisible;
    /**
     * Read once at construction through Layer3DVectorNative, so later native changes to the fields
     * are not reflected here.
     */
    private FieldInfos m_fieldInfos;//图层的字段信息。

    Layer3D(long handle, Layer3Ds layer3Ds) {
        // The handle must be set first, because the three native reads below all pass getHandle().
        setHandle(handle);
        m_layer3Ds = layer3Ds;
        m_isSelectable = Layer3DNative.jni_GetSelectable(getHandle());
        m_isVisible = Layer3DNative.jni_GetVisible(getHandle());
        m_fieldInfos = InternalFieldInfos.createInstance(Layer3DVectorNative.jni_GetFieldInfos(getHandle()));
    }

    /**
     * 返回图层的名称
     */
    public String getName() {
        // 判断当前对象是否被删除
        if (getHandle() == 0) {
            // Both checks raise the same disposed message: a zero handle, or a layer that its
            // owning collection no longer lists, is treated as disposed.
            String msg = InternalResource.loadString("getName()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // 判断当前对象是否存在于Layers中
        if (m_layer3Ds.getLayersList().indexOf(this) == -1) {
            String msg = InternalResource.loadString("getName()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // Read from native on every call; the name is not cached.
        String layerName = Layer3DNative.jni_GetName(getHandle());
        return layerName;
    }

    /**
     * 修改图层的名称
     */
    protected void setName(String layerName) {
        // Unlike getName, this checks only the handle, not membership in the owning collection.
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setName" + "(String layerName)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }
        Layer3DNative.jni_SetName(getHandle(), layerName);
    }

    /**
     * 返回图层的标题。
     */
    public String getCaption() {
        // 判断当前对象是否被删除
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("getCaption()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // 判断当前对象是否存在于Layers中
        if (m_layer3Ds.getLayersList().indexOf(this) == -1) {
            String msg = InternalResource.loadString("getCaption()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }

        // Refreshed from native on every call, so the returned caption reflects the current native
        // state.
        m_caption = Layer3DNative.jni_GetCaption(getHandle());
        return m_caption;
    }

    /**
     * 返回三维图层的类型。
     */
    public Layer3DType getType() {
        // 判断当前对象是否被删除
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("getType()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // 判断当前对象是否存在于Layers中
        if (m_layer3Ds.getLayersList().indexOf(this) == -1) {
            String msg = InternalResource.loadString("getType()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        int layerType = Layer3DNative.jni_GetType(getHandle());
        // InternalEnum.parse maps the native integer code onto the matching Layer3DType constant.
        Layer3DType layer3DType = (Layer3DType) InternalEnum.parse(Layer3DType.class, layerType);

        return layer3DType;
    }

    /**
     * 返回三维图层所包含的三维要素集合。
     */
    public Feature3Ds getFeatures() {
        // 判断当前对象是否被删除
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("getFeatures()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // 仅类型值为2的图层才获取要素集合
        if (Layer3DNative.jni_GetType(getHandle()) == 2 && m_feature3Ds == null) {
            // Reached only when the native type code is 2 and no wrapper is cached yet; a zero
            // handle from native leaves the field null, so the next call tries again.
            long feature3DsHandle = Layer3DNative.jni_GetFeatures(getHandle());
            if (feature3DsHandle != 0) {
                // The wrapper is created with null as its second argument, so no owner is passed
                // to it.
                m_feature3Ds = new Feature3Ds(feature3DsHandle, null);
            }
        }
        // Returns null when the type code is not 2 and nothing was cached earlier, or when native
        // returned a zero handle.
        return m_feature3Ds;
    }

    /**
     * 返回图层是否可选。
     */
    public boolean isSelectable() {
        // 判断当前对象是否被删除
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("isSelectable()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // 判断当前对象是否存在于Layers中
        if (m_layer3Ds.getLayersList().indexOf(this) == -1) {
            String msg = InternalResource.loadString("isSelectable()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // Refreshing the cache here means a following setSelectable compares against the value
        // just read.
        m_isSelectable = Layer3DNative.jni_GetSelectable(getHandle());
        return m_isSelectable;
    }

    /**
     * 设置图层是否可选。false为不可选择，true为可选择。
     */
    public void setSelectable(boolean value) {
        // 判断当前对象是否被删除
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setSelectable(boolean value)", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // 判断当前对象是否存在于Layers中
        if (m_layer3Ds.getLayersList().indexOf(this) == -1) {
            String msg = InternalResource.loadString("setSelectable(boolean value)", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // The native setter is skipped when the value equals the cached flag, e.g. a cached true
        // and an argument of true make no native call.
        if (value != m_isSelectable) {
            Layer3DNative.jni_SetSelectable(getHandle(), value);

            m_isSelectable = value;
        }
    }

    /**
     * 返回图层是否可见。true时图层可见，否则不可见。
     */
    public boolean isVisible() {
        // 判断当前对象是否被删除
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("isVisible()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // 判断当前对象是否存在于Layers中
        if (m_layer3Ds.getLayersList().indexOf(this) == -1) {
            String msg = InternalResource.loadString("isVisible()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // Refreshes the cached visibility, which setVisible then compares against.
        m_isVisible = Layer3DNative.jni_GetVisible(getHandle());
        return m_isVisible;
    }

    public void setVisible(boolean value) {
        // 判断当前对象是否被删除
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setVisible(boolean value)", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // 判断当前对象是否存在于Layers中
        if (m_layer3Ds.getLayersList().indexOf(this) == -1) {
            String msg = InternalResource.loadString("setVisible(value)", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // Same rule as setSelectable: the comparison is with the cached flag from the constructor
        // or the last get/set, and the native call happens only when they differ.
        if (value != m_isVisible) {
            Layer3DNative.jni_SetVisible(getHandle(), value);

            m_isVisible = value;
        }
    }

    /**
     * 返回图层的数据名称。
     */
    public String getDataName() {
        // 判断当前对象是否被删除
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("getDataName()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // Checks only the handle; a layer removed from its collection still returns its data name.
        String dataName = Layer3DNative.jni_GetDataName(getHandle());
        return dataName;
    }

    /**
     * 返回当图层不可见时是否释放资源。
     */
    public boolean isReleaseWhenInvisible() {
        // 判断当前对象是否被删除
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("isReleaseWhenInvisible()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // 判断当前对象是否存在于Layers中
        if (m_layer3Ds.getLayersList().indexOf(this) == -1) {
            String msg = InternalResource.loadString("isVisible()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // The cached value is overwritten with the native state on every call.
        m_isReleaseWhenInvisible = Layer3DNative.jni_GetReleaseWhenInvisible(getHandle());
        return m_isReleaseWhenInvisible;
    }

    public void setReleaseWhenInvisible(boolean value) {
        // 判断当前对象是否被删除
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setReleaseWhenInvisible(boolean value)", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // 判断当前对象是否存在于Layers中
        if (m_layer3Ds.getLayersList().indexOf(this) == -1) {
            String msg = InternalResource.loadString("setReleaseWhenInvisible(value)", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // The cache is refreshed from native code first, so the native setter is called whenever
        // the value differs from the current native state.
        m_isReleaseWhenInvisible = Layer3DNative.jni_GetReleaseWhenInvisible(getHandle());
        if (value != m_isReleaseWhenInvisible) {
            Layer3DNative.jni_SetReleaseWhenInvisible(getHandle(), value);

            m_isReleaseWhenInvisible = value;
        }
    }

    /**
     * 返回当前图层字段信息的副本。
     */
    public FieldInfos getFieldInfos() {
        // 判断当前对象是否被删除
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("getFieldInfos", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // Returns a new FieldInfos built from the cached one, not the cached instance, so callers
        // cannot replace the layer's own copy.
        return new FieldInfos(m_fieldInfos);
    }

    /**
     * 返回图层的选择集合
     */
    public Selection3D getSelection() {
        // 判断当前对象是否被删除
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("getSelection()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // The wrapper is created once, with this layer as owner; a zero native handle leaves the
        // field null and returns null, and the next call retries.
        if (m_selection3D == null) {
            long selection = Layer3DNative.jni_GetSelection(getHandle());
            if (selection != 0) {
                m_selection3D = new Selection3D(selection, this);
            }
        }
        return m_selection3D;
    }

    /**
     * 返回图层的范围。
     */
    public synchronized Rectangle2D getBounds() {
        // 判断当前对象是否被删除
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("getBounds()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // This task runs on the render thread, where it fills values and then sets tmp to signal
        // completion.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The render thread writes into the shared values field; getBounds is synchronized,
                // so calls do not overlap on that array or the tmp flag.
                Layer3DNative.jni_GetBounds(getHandle(), values);
                tmp = true;
            }
        };
        // Must be reset before posting; a true left over from the previous call would otherwise
        // end the wait before the render thread has written new bounds.
        tmp = false;
        // The native bounds query is made on the render thread, not here.
        SceneControl.mRenderThread.handler.post(run);
        // 等待渲染线程取得范围
        while (true) {
            // Polls every 30 ms with no time limit; an InterruptedException is printed and polling
            // continues.
            if (tmp) {
                break;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The buffer is passed in the order 0, 3, 2, 1, e.g. a buffer {a, b, c, d} becomes new
        // Rectangle2D(a, d, c, b); getSwipeRegion passes its buffer in order 0, 1, 2, 3.
        Rectangle2D rectangle2D = new Rectangle2D(values[0], values[3], values[2], values[1]);
        return rectangle2D;
    }

    /**
     * IMAGEFILE, WMTS, l3dBingMaps and l3dGoogleMaps all map to Layer3DImageFile; KML, VECTORFILE
     * and OSGBFILE each have their own subclass.
     */
    protected static Layer3D createInstance(long handle, Layer3Ds layer3Ds, Layer3DType layer3DType) {
        Layer3D layer3D = null;
        if (layer3DType.equals(Layer3DType.IMAGEFILE) || layer3DType.equals(Layer3DType.WMTS)
                || layer3DType.equals(Layer3DType.l3dBingMaps) || layer3DType.equals(Layer3DType.l3dGoogleMaps)) {
            layer3D = new Layer3DImageFile(handle, layer3Ds);
        } else if (layer3DType.equals(Layer3DType.KML)) {
            layer3D = new Layer3DKML(handle, layer3Ds);
        } else if (layer3DType.equals(Layer3DType.VECTORFILE)) {
            layer3D = new Layer3DVectorFile(handle, layer3Ds);
        } else if (layer3DType.equals(Layer3DType.OSGBFILE)) {
            layer3D = new Layer3DOSGBFile(handle, layer3Ds);
        } else {
            // Any other type throws, with a fixed message that is not loaded from the resources.
            throw new RuntimeException("$$$相关类型还未实现");
        }

        return layer3D;
    }

    @Override
    protected void clearHandle() {
        // The child wrappers are cleared first so that their handles are zeroed too; after
        // setHandle(0), the handle checks in this class throw IllegalStateException.
        if (m_feature3Ds != null) {
            m_feature3Ds.clearHandle();
            m_feature3Ds = null;
        }
        if (m_selection3D != null) {
            m_selection3D.clearHandle();
            m_selection3D = null;
        }
        m_layer3Ds = null;
        setHandle(0);
    }

    /**
     * Package-private; returns null once clearHandle has run.
     */
    Layer3Ds getLayer3Ds() {
        return m_layer3Ds;
    }

    /**
     * 设置图层在指定索引的视口中是否可见
     */
    public void setVisibleInViewport(int viewPortIndex, boolean visible) {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setVisibleInViewport" + "(index,value)", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // Runs synchronously on the caller's thread, unlike the clipping methods, which post to
        // the render thread.
        Layer3DNative.jni_SetVisibleInViewport(getHandle(), viewPortIndex, visible);
    }

    /**
     * 获取图层在指定索引的视口中是否可见
     */
    public boolean getVisibleInViewport(int viewPortIndex) {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setVisibleInViewport" + "(index,value)", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // Read synchronously, with the viewport index passed unchecked to native.
        return Layer3DNative.jni_GetVisibleInViewport(getHandle(), viewPortIndex);
    }

    /**
     * 裁剪
     *
     * @param par3DBox     裁剪用的长方体。
     * @param boxClipPart 裁剪内部/外部。
     */
    public void clipByBox(GeoBox par3DBox, BoxClipPart boxClipPart) {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("clipByBox()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // The enum is converted to its native integer on the caller's thread, before the task is
        // posted.
        final int value = InternalEnum.getUGCValue(boxClipPart);
        final long cloneHandle;
        // A disposed box is an argument error, so it throws IllegalArgumentException rather than
        // IllegalStateException.
        if (InternalHandle.getHandle(par3DBox) == 0) {
            String msg = InternalResource.loadString("GeoBox", "GlobalArgument_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalArgumentException(msg);
        }
        // 渲染线程使用克隆对象，禁止其被释放
        GeoBox clone = par3DBox.clone();
        // The clone is marked not disposable, so its native handle stays valid when the task runs
        // after this method returns; the caller's box can be disposed freely.
        InternalHandleDisposable.setIsDisposable(clone, false);
        cloneHandle = InternalHandle.getHandle(clone);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // getHandle() is evaluated when the task runs on the render thread, so it sees the
                // layer's handle at that moment, not at posting time.
                Layer3DNative.jni_ClipByBox(getHandle(), cloneHandle, value);
            }
        };
        SceneControl.mRenderThread.handler.post(runnable);
    }

    /**
     * 设置自定义裁剪平面
     *
     * @param point3D1 平面顶点1
     * @param point3D2 平面顶点2
     * @param point3D3 平面顶点3
     */
    public void setCustomClipPlane(Point3D point3D1, Point3D point3D2, Point3D point3D3) {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setCustomClipPlane()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }

        // All nine coordinates are copied now, so the plane uses the point values as they were at
        // call time.
        final double x1 = point3D1.getX();
        final double y1 = point3D1.getY();
        final double z1 = point3D1.getZ();

        final double x2 = point3D2.getX();
        final double y2 = point3D2.getY();
        final double z2 = point3D2.getZ();

        final double x3 = point3D3.getX();
        final double y3 = point3D3.getY();
        final double z3 = point3D3.getZ();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Layer3DNative.jni_SetCustomClipPlane(getHandle(), x1, y1, z1, x2, y2, z2, x3, y3, z3);
            }
        };
        // Returns at once; the plane is applied whenever the render thread runs the task.
        SceneControl.mRenderThread.handler.post(runnable);
    }

    /**
     * 清除自定义裁剪平面
     */
    public void clearCustomClipPlane() {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("clearCustomClipPlane()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Posted like the other clip calls, so a clear posted after a set runs after it,
                // following the order in which the handler receives tasks.
                Layer3DNative.jni_ClearCustomClipPlane(getHandle());
            }
        };
        SceneControl.mRenderThread.handler.post(runnable);

    }

    /**
     * 设置自定义的裁剪区域
     */
    public void setCustomClipCross(Point3D position, Point2D dimension, double rotX, double rotY, double rotZ, double extrudeDistance) {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setCustomClipCross()", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // position and dimension are read only when the task runs, so they are not
                // validated here, and any change made to them before the task runs is picked up.
                Layer3DNative.jni_SetCustomClipCross(getHandle(), position.getX(), position.getY(), position.getZ(),
                        dimension.getX(), dimension.getY(), rotX, rotY, rotZ,
                        extrudeDistance);
            }
        };
        SceneControl.mRenderThread.handler.post(runnable);
    }

    /**
     * 设置裁剪边线颜色
     */
    public void setClipLineColor(final Color value) {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setClipLineColor", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The colour components are read on the render thread when the task runs, not at
                // call time.
                Layer3DNative.jni_SetClipLineColor(getHandle(), value.getR(), value.getG(), value.getB(),
                        value.getA());
            }
        };
        SceneControl.mRenderThread.handler.post(runnable);
    }

    /**
     * 返回图层卷帘的显示区域。
     */
    public Rectangle2D getSwipeRegion() {
        // 判断当前对象是否被删除
        if (getHandle() == 0) {
            String msg = InternalResource.loadString
                    ("getSwipeRegion()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // Read synchronously into a fresh array, so, unlike getBounds, this needs no shared buffer
        // and no waiting.
        double[] rect = new double[4];
        Layer3DNative.jni_GetSwipeRegion(getHandle(), rect);
        return new Rectangle2D(rect[0], rect[1], rect[2], rect[3]);
    }


    /**
     * 设置图层卷帘的显示区域。
     */
    public void setSwipeRegion(final Rectangle2D rec) {
        // 判断当前对象是否被删除
        if (getHandle() == 0) {
            String msg = InternalResource.loadString
                    ("setSwipeRegion()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The rectangle is passed to native as left, bottom, right, top, read when the
                // task runs.
                Layer3DNative.jni_SetSwipeRegion(getHandle(), rec.getLeft(), rec.getBottom(), rec.getRight(), rec.getTop());
            }
        };
        SceneControl.mRenderThread.handler.post(runnable);
    }

    /**
     * 设置图层卷帘是否生效。
     */
    public void setSwipeEnable(final boolean enabled) {
        // 判断当前对象是否被删除
        if (getHandle() == 0) {
            String msg = InternalResource.loadString
                    ("setSwipeEnabled()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Applied later on the render thread; isSwipeEnable reads native synchronously, so
                // a call made right after this one can still return the old value.
                Layer3DNative.jni_SetSwipeEnable(getHandle(), enabled);
            }
        };
        SceneControl.mRenderThread.handler.post(runnable);
    }

    /**
     * 返回图层卷帘是否生效
     */
    public boolean isSwipeEnable() {
        // 判断当前对象是否被删除
        if (getHandle() == 0) {
            String msg = InternalResource.loadString
                    ("isSwipeEnable()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }
        return Layer3DNative.jni_IsSwipeEnable(getHandle());
    }

    /**
     * 设置对象可见的最大距离
     */
    public void setMaxObjectVisibleDistance(double value) {
        // 判断当前对象是否被删除
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setMaxObjectVisibleDistance" + "(double value)", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(msg);
        }
        //  检查参数
        if (value < 0) {
            // Only negative values are rejected, and as IllegalStateException; e.g. -1 throws,
            // while 0 and 500 both reach native.
            String msg = InternalResource.loadString("value", "DistanceShouldMoreThanZERO", "realspace_resources");
            throw new IllegalStateException(msg);
        }

        // Runs synchronously on the caller's thread.
        Layer3DNative.jni_SetMaxObjectVisibleDistance(getHandle(), value);
    }
}
