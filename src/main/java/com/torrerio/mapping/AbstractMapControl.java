/*
 * Declares the shared base for a SurfaceView-based map control. The class keeps a little state
 * itself and leaves almost all map, editing, selection, gesture, plotting and listener behaviour
 * to abstract methods that a subclass implements. The concrete parts hold a touch-window handle in
 * mTouchWnd, where 0 means none. They forward the rotate and slant switches through
 * MapControl2Native only when that handle is set. Measure-state listeners live in a Vector without
 * duplicates, while the geometry-selected listener is a static field shared by every instance.
 * initMapStatus drains the map's queued view operations in order through the abstract getMap().
 */
package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.mapping.collector.Collector;
import com.torrerio.navi.Navigation;
import com.torrerio.navi.Navigation2;
import com.torrerio.navi.Navigation3;
import com.torrerio.plot.AnimationGO;
import com.torrerio.plot.GeoGraphicObject;

import java.util.Vector;

public abstract class AbstractMapControl extends SurfaceView {
	//手势
	public MapControl.SMGestureDetector mSMGestureDetector = null;
    /**
     * Static, so one listener is shared by all instances; calling setGeometrySelectedListener on
     * any control replaces it for every control.
     */
    static GeometrySelectedListener geometrySelectedListener;//地图控件矢量面选中事件监听其
    /**
     * Starts true, so inertia is on until setMapInertiaEnabled(false) is called; being
     * package-private, code in this package can read it directly.
     */
    boolean mapInertiaEnabled = true;
    
	
	/**
	 * 得到touch窗口句柄
	 */
	protected volatile long mTouchWnd = 0L;

	/**
	 * Returns the raw touch-window value; 0 means no touch window is attached, which is the value
	 * enableRotateTouch and enableSlantTouch test before passing anything on.
	 */
	public long getHandle() {

		return mTouchWnd;

	}

	/**
	 * 添加测量状态监听者
	 */
	protected Vector<MeasureStateListener> mMeasureStateListeners = new Vector<MeasureStateListener>();
	
	//添加底图绘制监听者
	protected BeforMapDrawListener mBeforMapDrawListener = null;

	boolean stateFlag = false;
	boolean extraStateFlag = false;

	/**
	 * 添加测量状态监听者，已添加的忽略
	 * 
	 * @param listener
	 *            - 测量状态监听者
	 */
	public void addMeasureStateListener(MeasureStateListener listener) {
		// Null is ignored and contains() uses equals(), so adding the same listener twice keeps a
		// single entry; the Vector keeps insertion order.
		if ((listener != null) && (!mMeasureStateListeners.contains(listener))) {
			mMeasureStateListeners.add(listener);
		}
	}

	/**
	 * 删除测量状态监听者
	 * 
	 * @param listener
	 *            - 测量状态监听者
	 */
	public boolean removeMeasureStateListener(MeasureStateListener listener) {
		boolean result = false;
		if (listener != null) {
			// indexOf also uses equals(); because adding refuses duplicates there is at most one
			// match, so removing at that index clears the listener fully. Returns false for null
			// or for a listener that was never added.
			int iIndex = mMeasureStateListeners.indexOf(listener);
			if (iIndex != -1) {
				mMeasureStateListeners.remove(iIndex);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 添加底图绘制监听者
	 */
	public void setBeforMapDrawListener(BeforMapDrawListener mListener){
	 // Replaces any previous listener, and passing null clears it; only one before-draw listener
	 // is held at a time, unlike the measure-state list.
	 this.mBeforMapDrawListener = mListener;
	}   
	

	/**
	 * 设置矢量面图层几何体选中事件监听其
	 * @param listener
	 */
	public void setGeometrySelectedListener(
			GeometrySelectedListener listener) {
		// Writes the static field, so the newest call from any control wins and the earlier
		// listener is dropped; null clears it.
		geometrySelectedListener = listener;
	}
	
	/**
	 * @param isMapInertia 是否开启地图惯性
	 */
	public void setMapInertiaEnabled(boolean isMapInertia) {
		this.mapInertiaEnabled = isMapInertia;
	}

	/**
	 * Only forwards the context to SurfaceView; mTouchWnd stays 0 until a subclass assigns it, so
	 * the rotate and slant switches do nothing before then.
	 */
	public AbstractMapControl(Context arg0) {
		super(arg0);
	}
	
	/**
	 * 释放所有控件自身资源
	 */
	abstract void releaseResources();
	
	
	/**
	 * 函数功能：通过位置点选择对象 
	 * 函数参数：x：当前点x坐标；y：当前点y坐标
	 * 返回值类型：boolean 型 
	 */
	public abstract boolean onSelect(int x, int y);
	
		
	/**
	 * @description 手势初始化
	 */
	abstract void initGestures();

	/**
	 *获取手势控制器
	 */
	public abstract GestureDetector getGestureDetector();

	/**
	 * @param gestureDetector
	 *            the gestureDetector to set
	 */
	public abstract void setGestureDetector(GestureDetector gestureDetector);
	
	/**
	 * 多点触屏：当前仅在沿前进方向绘制点和矩形时，支持捕捉到绘制几何对象的节点、边线和顶点
	 * @param e 多点触屏触摸事件对象  
	 */
	public abstract boolean onMultiTouch(MotionEvent e);

	/**
	 * 获取用户自定义事件响应对象，该方法为内部方法，
	 * 用户不能直接调用。该方法仅适用于实现用户自定义响应事件。
	 * @return 用户自定义事件响应对象。
	 */
	public abstract Action getUserAction();
	public abstract Action getAction();
	
	public abstract boolean redo();

	/**
	 * 
	 * 撤销上一条操作
	 * 
	 * @return 是否成功
	 */
	public abstract boolean undo();
	/**
	 * 
	 * 中断当前编辑操作并返回成功与否标识
	 * 
	 * @return 是否成功
	 */
	public abstract boolean cancel();
	/**
	 * 缩放至指定的比例尺
	 * 
	 * @param newScale
	 *            新比例尺
	 * @param duration
	 *            缩放动画时长
	 * @return 是否成功
	 */
	public abstract boolean zoomTo(double newScale, int duration);
		
	
	/**
	 * 中心点平移至指定的屏幕坐标
	 * 
	 * @param newCenter
	 *            新中心点屏幕坐标
	 * @param duration
	 *            平移动画的时间
	 * @return 是否成功
	 */
	public abstract boolean panTo(Point2D newCenter, int duration);
		
	
	
	/**
	 * 提交编辑内容，并返回成功与否标识
	 * 
	 * @return 是否成功
	 */
	public abstract boolean submit();
	
	/**
	 * 删除当前地图上正在编辑的对象
	 * 成功与否标识
	 */
    public abstract boolean deleteCurrentGeometry();

	public abstract boolean appointEditGeometry(int geometryId, Layer layer);
	/**
	 * 获取选择容差
	 * 
	 * @return 选择容差
	 */
	public abstract double getSelectionTolerance();

	/**
	 * 设置选择容差
	 * 
	 * @param selectionTolerance
	 *            选择容差
	 */
	public abstract void setSelectionTolerance(double selectionTolerance);

	
	/**
	 * 将当前地图Map控件的内容输出到位图
	 * @param bmp 输出的位图
	 * @param width Map控件的宽度
	 * @param height Map控件的高度
	 * @return 成功返回true
	 */
	public abstract boolean outputMap(Bitmap bmp, int width, int height);

	/**
	 * 设置能否捕捉到几何对象在进行编辑操作时将体现在编辑风格的变化上。
	 * 该方法仅适用于实现用户自定义编辑事件。 
	 * @return ：boolean型，当前地图能否捕捉到几何对象
	 */
	public abstract boolean isSnapCreatPointEnable();

	/**
	 * 设置当前地图是否捕捉到几何对象
	 * @param enable
	 */
	public abstract void setSnapCreatPointEnable(boolean enable);


	public abstract SelectionMode getSelectionMode();


	public abstract double getNodeSize();

	public abstract void setNodeSize(double nodeSize);
	public abstract void setNodeStyle(GeoStyle geoStyle);

	public abstract int getNodeColor();

	public abstract void setNodeColor(int nodeColor);

	public abstract int getObjectColor();

	public abstract void setObjectColor(int objectColor);

	public abstract double getObjectWidth();

	public abstract void setObjectWidth(double objectWidth);

	
	public abstract void setSelectionMode(SelectionMode selectionMode);

	
	public abstract void setInternetMeasured(boolean isInternetMeasured);


	public abstract boolean isInternetMeasured();

	
	
	/**
	 * The library value it returns is a long, the type that removePlotLibrary, setPlotSymbol and
	 * addPlotObject take as their library argument.
	 */
	public abstract long addPlotLibrary(String strLibName);
	public abstract void removePlotLibrary(long pPlotLibHandle);

	public abstract void setPlotSymbol(long symbolPtr, long pLibHandle);
	public abstract void addPlotObject(long symbolPtr,  long pLibHandle, Point2Ds point2Ds);
	public abstract String getPlotSymbolLibName(long symbolPtr);

	/**
	 * 获取要素捕捉的设置参数
	 * 
	 * @return
	 */
	public abstract SnapSetting getSnapSetting();
	
	/**
	 * 设置捕捉设置参数
	 * 
	 * @param value 捕捉参数
	 */
	public abstract void setSnapSetting(SnapSetting value);

	public abstract Collector getCollector();
	
	public abstract Navigation  getNavigation();
	public abstract Navigation2 getNavigation2();
	
	public abstract Navigation3 getNavigation3();

	/**
	 * 依次执行地图上排队的状态操作（全幅显示、设置中心点、比例尺或显示范围），执行后从队列中移除
	 */
	protected void initMapStatus() {
		// Without a map there is nothing to drain, so the method returns quietly; with a map, each
		// queued operation is applied through the matching Map method in the order it was queued.
		if (getMap() != null) {
			// Always reads entry 0 and removes it after applying it, so the loop runs until the
			// queue is empty. Example: a queue of SETSCALE then SETCENTER calls setScale first,
			// then setCenter, and leaves size 0.
			while (getMap().mMapStatusOperation.size() >= 1) {
				switch (getMap().mMapStatusOperation.get(0).mOperation) {
				case VIEWENTIRE:
					getMap().viewEntire();
					break;
				case SETCENTER:
					getMap().setCenter(getMap().mMapStatusOperation.get(0).mCenter);
					break;
				case SETSCALE:
					getMap().setScale(getMap().mMapStatusOperation.get(0).mScale);
					break;
				case SETVIEWBOUNDS:
					getMap().setViewBounds(getMap().mMapStatusOperation.get(0).mViewBounds);
					break;
				// Entries of any other kind still reach the removal below, so they are discarded
				// without effect and cannot stall the loop.
				default:
					break;
				}
				// Removal must come after the switch: removing first would make get(0) read the
				// next entry, and skipping it would leave the same head in place and never end the
				// loop.
				getMap().mMapStatusOperation.remove(0);
			}
		}
	}

	public void enableRotateTouch(boolean enable) {
		// A 0 handle means there is no touch window, so the call is skipped and the flag is lost
		// rather than kept for later.
		if (mTouchWnd != 0L) {
			MapControl2Native.jni_EnableRotateTouch(mTouchWnd, enable);
		}
	}

	public void enableSlantTouch(boolean enable) {
		// Same guard as enableRotateTouch: with no handle the slant setting is dropped.
		if (mTouchWnd != 0L) {
			MapControl2Native.jni_EnableSlantTouch(mTouchWnd, enable);
		}
	}

	protected abstract void onTimerStart(int id);

	protected abstract void onTimerEnd(int id);

	protected abstract void refreshCallback();
	
    /** 
	 * 地图操作结束的回调函数，当地图操作结束时会调用该方法。 
	 */
	abstract void updateMapState();
	
	abstract double getDefaultScale();
	
	public abstract boolean getMapOverlay();
	public abstract void setMapOverlay(boolean value);
	public abstract int    getMapWidth();
	public abstract int    getMapHeight();
	public abstract boolean isMagnifierEnabled();
	public abstract void    setMagnifierEnabled(boolean value);
	public abstract int     getMagnifierRadius();
	public abstract int     getMagnifierCrossColor();
	public abstract void    setMagnifierRadius(int value);
	public abstract void    setMagnifierCrossColor(int value);
	public abstract double  getWaterMarkerBottomRatio();
	public abstract void    setWaterMarkerBottomRatio(double value);
	

	abstract void       cancelAction();
	
	
	
	public abstract Layer getEditLayer();
	
	public abstract EditHistory getEditHistory();
	
	public abstract boolean setRefreshListener(RefreshListener p_RefreshListener);
	public abstract void setMapParamChangedListener(MapParameterChangedListener mapParamChangedListener);
	public abstract boolean removeConfigurationChangedListener(ConfigurationChangedListener configurationChangedListener);
	public abstract boolean removeMapParamChangedListener(MapParameterChangedListener mapParamChangedListener);
	public abstract void setPaintProfileListener(PaintProfileListener listener);
	/**
	 * 设置几何对象动画
	 * @param geoObject 待设置动画的 GeoGraphicObject 对象
	 * @param animation 设置的动画，参见 AnimationGO 
	 * @param param  通过geoObject 对象即可获取到几何对象
	 */
	public abstract void setGeoGraphicObjectAnimation(GeoGraphicObject geoObject,
			AnimationGO animation, String param);

	/**
	 * 设置几何对象动画
	 */
	public abstract void setAnimations();

	/**
	 * 取消设置的几何对象动画
	 * 
	 * @return 成功与否
	 */
	public abstract boolean cancelAnimation();
	
	
	public abstract void setAction(Action action);


	public abstract void addMeasureListener(MeasureListener listener);
	public abstract boolean removeMeasureListener(MeasureListener listener);
	public abstract void addActionChangedListener(ActionChangedListener listener);
	public abstract boolean removeActionChangedListener(ActionChangedListener listener);
	public abstract void addGeometryAddedListener(GeometryAddedListener listener);
	public abstract void removeGeometryAddedListener(GeometryAddedListener listener);
	public abstract void addGeometryModifyingListener(GeometryModifyingListener listener);
	public abstract void removeGeometryModifyingListener(GeometryModifyingListener listener);
	public abstract void addGeometryModifiedListener(GeometryModifiedListener listener);
	public abstract void removeGeometryModifiedListener(GeometryModifiedListener listener);
	public abstract void addGeometryDeletingListener(GeometryDeletingListener listener);
	public abstract void removeGeometryDeletingListener(GeometryDeletingListener listener);
	public abstract void addGeometryDeletedListener(GeometryDeletedListener listener);
	public abstract void removeGeometryDeletedListener(GeometryDeletedListener listener);
	public abstract void addGeometrySelectedListener(GeometrySelectedListener listener);

	public abstract void removeGeometrySelectedListener(GeometrySelectedListener listener);
	public abstract void addGeometryIsSelectedListener(GeometryIsSelectedListener listener);
	public abstract void removeGeometryIsSelectedListener(GeometryIsSelectedListener listener);
	public abstract void addGeometrySnappedListener(GeometrySnappedListener listener);
	public abstract void removeGeometrySnappedListener(GeometrySnappedListener listener);
	public abstract Geometry getCurrentGeometry();
	
	public abstract int getStrokeColor();
	
	public abstract void setStrokeColor(int strokeLineColor);
	
	public abstract int getStrokeFillColor();
	
	public abstract void setStrokeFillColor(int strokeFillColor);

	
	public abstract double getStrokeWidth();

	
	public abstract void setStrokeWidth(double strokeWidth);


	/**
	 * 
	 * 获取地图对象
	 * 
	 * @return 地图
	 */
	public abstract Map getMap();

	/**
	 * 
	 * 添加撤销/重做状态改变监听
	 * 
	 * @param listener
	 */
	public abstract void addUndoStateChangeListener(UndoStateChangeListener listener);

	/**
	 * 
	 * 移除撤销/重做状态改变监听
	 * 
	 * @param listener
	 * @return 是否移除
	 */
	public abstract boolean removeUndoStateChangeListener(
			UndoStateChangeListener listener);

	/**
	 * 
	 * 添加编辑状态监听
	 * 
	 * @param listener
	 */
	public abstract void setEditStatusListener(EditStatusListener listener);

	/**
	 * 
	 * 移除编辑状态监听
	 * 
	 * @param listener
	 * @return 操作是否成功
	 */
	public abstract boolean removeEditStatusListener(
			EditStatusListener listener);

	/**
	 * 
	 * 添加浏览地图惯性监听
	 * 
	 * @param listener
	 */
	public abstract void setMapInertiaListener(MapInertiaListener listener);

	/**
	 * 
	 * 移除浏览地图惯性监听
	 * 
	 * @param listener
	 * @return 是否移除成功
	 */
	
	public abstract boolean removeMapInertiaListener(MapInertiaListener listener);

	/**
	 * 
	 * 添加控件内容改变监听
	 * 
	 * @param listener
	 */
	public abstract void setConfigurationChangedListener(
			ConfigurationChangedListener listener);


	/**
	 * 释放控件相关资源
	 */
	public abstract void dispose();

	/**
	 * 释放手势控制器
	 */
	public abstract void deleteGestureDetector();
	/**
	 * Default does nothing, so touch points passed here are discarded unless a subclass overrides
	 * it.
	 */
	public void addTouchPoint(Point point) {
		
	}

	/**
	 * Returns 0 by default, so none are reported unless a subclass overrides it.
	 */
	public int getDynCount() {
		return 0;
	}

	/**
	 * This and the setters below are empty protected hooks, so calling them on a subclass that
	 * does not override them has no effect.
	 */
	protected void setDeltaXY(float x, float y) {

	}

	protected void setDynBitmap(Bitmap bitmap, int index) {

	}

	protected void setDynDownXY(float x, float y) {

	}

	protected void setDynScale(float scale) {

	}
}
