/*
 * Joins a Map and a native touch window (mTouchWnd), built from the map's handle, in one Android
 * view. SMGestureDetector pans and zooms by changing the Map's center or scale, then
 * updateMapState redraws this map or every map of its MapViewGroup. Selection, editing, plotting,
 * animation and map output go to MapControl2Native with mTouchWnd, and navigation objects are
 * created from it on first request. Each size change reaches the touch window before queued map
 * status runs. dispose frees the touch window once and leaves mTouchWnd at 0.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;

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

/**
 * 地图控件：显示 Map，拖动平移、双击放大；编辑、标绘、选择等交给内核的触摸窗口（mTouchWnd）。
 */
public class MapControl extends AbstractMapControl {
	/**
	 * The MapView that created this control; Map reaches it through getMapView to trigger view
	 * refresh.
	 */
	final MapView mMapView;
	private final Map mMap;
	private final EditHistory mEditHistory = new EditHistory();
	/**
	 * One list for every listener kind: Vector.add keeps duplicates, and remove drops only the
	 * first equal entry, reporting whether one was found.
	 */
	private final Vector<Object> mListeners = new Vector<Object>();
	private GestureDetector mGestureDetector = null;
	/**
	 * Latest dynamic-layer image, drawn by onDraw until replaced or dropped in releaseResources.
	 */
	private Bitmap mDynBitmap = null;
	/**
	 * Navigation objects stay null until their getter first runs; onDraw draws the second and
	 * third kinds only once they exist.
	 */
	private Navigation mNavigation = null;
	private Navigation2 mNavigation2 = null;
	private Navigation3 mNavigation3 = null;
	private Collector mCollector = null;
	private SnapSetting mSnapSetting = new SnapSetting();
	private Layer mEditLayer = null;
	private Action mAction = null;
	private SelectionMode mSelectionMode = null;
	/**
	 * Settings are stored as given, with no range check; defaults are tolerance 2, node size 2,
	 * widths 1 and magnifier radius 60.
	 */
	private double mSelectionTolerance = 2, mNodeSize = 2, mObjectWidth = 1, mStrokeWidth = 1, mWaterMarkerBottomRatio = 0;
	private int mNodeColor, mObjectColor, mStrokeColor, mStrokeFillColor, mMagnifierRadius = 60, mMagnifierCrossColor;
	private boolean mSnapCreatPointEnable, mInternetMeasured, mMapOverlay, mMagnifierEnabled;

	/**
	 * 地图手势：拖动平移，双击放大一倍；关联的地图视图随之同步
	 */
	public class SMGestureDetector extends GestureDetector {
		/**
		 * Non-static inner class, so the listener can reach mMap and this control's size.
		 */
		SMGestureDetector(Context context) {
			super(context, new SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					// Returning true on down makes onTouchEvent return true for ACTION_DOWN, so
					// Android keeps sending this view the rest of the gesture.
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					// distanceX/Y is the old position minus the new one. Moving the center to the
					// map point at the middle pixel plus that distance drags the content with the
					// finger: a 10 px swipe left gives distanceX = 10, the center moves 10 pixels'
					// worth toward larger x, and the content shifts left.
					mMap.setCenter(mMap.pixelToMap(new Point((int) (getMapWidth() / 2 + distanceX),
							(int) (getMapHeight() / 2 + distanceY))));
					updateMapState();
					return true;
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					// Doubles the scale around the current center, not around the tapped point.
					mMap.zoom(2);
					updateMapState();
					return true;
				}
			});
		}
	}

	MapControl(Context context, MapView mapView) {
		super(context);
		mMapView = mapView;
		// The Map must exist before the touch window, which is built from its native handle; the
		// Map constructor calls back getDefaultScale.
		mMap = new Map(this);
		mTouchWnd = MapControl2Native.jni_New(Map.handleOf(mMap));
		// Lets Android call onDraw for this view, where the dynamic layer and navigation are
		// painted.
		setWillNotDraw(false);
		initGestures();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The native window gets every size, including 0×0, before the check below.
		MapControl2Native.jni_SetViewSize(mTouchWnd, w, h);
		// Queued center, scale and bounds operations need a real size, so initMapStatus runs only
		// when both sides are positive.
		if (w > 0 && h > 0) {
			initMapStatus();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An external detector sees each event first, but its result is ignored; only the built-in
		// detector or the base class decide whether the event is consumed.
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(event);
		}
		return mSMGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 动态层缓存四周各多出半个控件
		if (mDynBitmap != null && !mDynBitmap.isRecycled()) {
			// The bitmap is twice the control in each direction, so it is shifted by half a
			// control: in a 1000×800 control it is drawn at (-500, -400) and its middle 1000×800
			// part shows.
			canvas.drawBitmap(mDynBitmap, -getWidth() / 2f, -getHeight() / 2f, null);
		}
		// 导航画车与途经点；地图不旋转，角度为 0
		if (mNavigation2 != null) {
			Navi2.draw(mNavigation2, canvas, 0);
		}
		if (mNavigation3 != null) {
			Navi3.draw(mNavigation3, canvas, 0);
		}
	}

	@Override
	public void setDynBitmap(Bitmap bitmap, int index) {
		// index is not used; postInvalidate may be called off the UI thread and schedules a
		// repaint.
		mDynBitmap = bitmap;
		postInvalidate();
	}

	void updateDynLayer() {
		// Shows the image that the view's MapDynParams currently marks as showing.
		setDynBitmap(mMapView.mDynParams.mShowingBmp, 0);
	}

	/**
	 * 移除叠加在地图视图上的其他视图，控件本身保留
	 */
	public void removeAllViews() {
		mMapView.removeAllCallOut();
		// Walks backward so a removal does not shift the indices still to be visited; the callouts
		// and their lists were already emptied by removeAllCallOut.
		for (int i = mMapView.getChildCount() - 1; i >= 0; i--) {
			if (mMapView.getChildAt(i) != this) {
				mMapView.removeViewAt(i);
			}
		}
	}

	@Override
	void releaseResources() {
		// Releases only Java-side helpers; dispose deletes the touch window after this.
		mMapView.mDynParams.dispose();
		mDynBitmap = null;
		mListeners.clear();
	}

	@Override
	public void dispose() {
		// 0 marks a disposed control, so repeated dispose calls do nothing.
		if (mTouchWnd != 0L) {
			releaseResources();
			MapControl2Native.jni_Delete(mTouchWnd);
			mTouchWnd = 0L;
		}
	}

	@Override
	public boolean onSelect(int x, int y) { return MapControl2Native.jni_Select(mTouchWnd, x, y); }
	@Override
	void initGestures() { mSMGestureDetector = new SMGestureDetector(getContext()); }
	@Override
	public GestureDetector getGestureDetector() { return mGestureDetector; }
	@Override
	public void setGestureDetector(GestureDetector gestureDetector) { mGestureDetector = gestureDetector; }
	@Override
	public void deleteGestureDetector() { mGestureDetector = null; }
	@Override
	public boolean onMultiTouch(MotionEvent e) { return mSMGestureDetector.onTouchEvent(e); }
	@Override
	public Action getUserAction() { return mAction; }
	@Override
	public Action getAction() { return mAction; }
	@Override
	public void setAction(Action action) { mAction = action; }
	@Override
	void cancelAction() { MapControl2Native.jni_CancelAction(mTouchWnd); }
	@Override
	public boolean undo() { return mEditHistory.undo(); }
	@Override
	public boolean redo() { return mEditHistory.redo(); }
	@Override
	public EditHistory getEditHistory() { return mEditHistory; }
	@Override
	public boolean cancel() { return MapControl2Native.jni_Cancel(mTouchWnd); }
	@Override
	public boolean submit() { return MapControl2Native.jni_Submit(mTouchWnd); }
	@Override
	public boolean deleteCurrentGeometry() { return MapControl2Native.jni_DeleteCurrentGeometry(mTouchWnd); }

	@Override
	public boolean appointEditGeometry(int geometryId, Layer layer) {
		// The layer is recorded even when the native call returns false.
		mEditLayer = layer;
		return MapControl2Native.jni_AppointEditGeometry(mTouchWnd, geometryId, Map.handleOf(layer));
	}

	@Override
	public Layer getEditLayer() { return mEditLayer; }
	@Override
	public Geometry getCurrentGeometry() { return Geometry.internalCreateInstance(MapControl2Native.jni_GetCurrentGeometry(mTouchWnd)); }

	@Override
	public boolean zoomTo(double newScale, int duration) {
		// duration is not used: a positive scale is applied at once and a non-positive one returns
		// false. Without a size yet, setScale only queues it, and true is still returned.
		if (newScale <= 0) {
			return false;
		}
		mMap.setScale(newScale);
		updateMapState();
		return true;
	}

	@Override
	public boolean panTo(Point2D newCenter, int duration) {
		if (newCenter == null) {
			return false;
		}
		// newCenter's coordinates are truncated to a pixel of this control, and the map point
		// under that pixel becomes the new center; duration is not used.
		mMap.setCenter(mMap.pixelToMap(new Point((int) newCenter.getX(), (int) newCenter.getY())));
		updateMapState();
		return true;
	}

	@Override
	public boolean outputMap(Bitmap bmp, int width, int height) { return MapControl2Native.jni_OutputMap(mTouchWnd, bmp, width, height); }
	@Override
	public long addPlotLibrary(String strLibName) { return MapControl2Native.jni_AddPlotLibrary(mTouchWnd, strLibName); }
	@Override
	public void removePlotLibrary(long pPlotLibHandle) { MapControl2Native.jni_RemovePlotLibrary(mTouchWnd, pPlotLibHandle); }
	@Override
	public void setPlotSymbol(long symbolPtr, long pLibHandle) { MapControl2Native.jni_SetPlotSymbol(mTouchWnd, symbolPtr, pLibHandle); }

	@Override
	public void addPlotObject(long symbolPtr, long pLibHandle, Point2Ds point2Ds) {
		// The native call takes parallel x and y arrays of equal length, one entry per point; an
		// empty Point2Ds sends two empty arrays.
		double[] xs = new double[point2Ds.getCount()], ys = new double[point2Ds.getCount()];
		for (int i = 0; i < xs.length; i++) {
			xs[i] = point2Ds.getItem(i).getX();
			ys[i] = point2Ds.getItem(i).getY();
		}
		MapControl2Native.jni_AddPlotObject(mTouchWnd, symbolPtr, pLibHandle, xs, ys);
	}

	@Override
	public String getPlotSymbolLibName(long symbolPtr) { return MapControl2Native.jni_GetPlotSymbolLibName(mTouchWnd, symbolPtr); }
	@Override
	public void setGeoGraphicObjectAnimation(GeoGraphicObject geoObject, AnimationGO animation, String param) { MapControl2Native.jni_SetGeoGraphicObjectAnimation(mTouchWnd, Map.handleOf(geoObject), Map.handleOf(animation), param); }
	@Override
	public void setAnimations() { MapControl2Native.jni_SetAnimations(mTouchWnd); }
	@Override
	public boolean cancelAnimation() { return MapControl2Native.jni_CancelAnimation(mTouchWnd); }

	@Override
	public Navigation getNavigation() {
		// Created on first request and reused after, so a control holds at most one navigation
		// object of each kind.
		if (mNavigation == null) {
			mNavigation = Navi.create(MapControl2Native.jni_GetNavigation(mTouchWnd), getContext());
		}
		return mNavigation;
	}

	@Override
	public Navigation2 getNavigation2() {
		if (mNavigation2 == null) {
			mNavigation2 = Navi2.create(MapControl2Native.jni_GetNavigation2(mTouchWnd), getContext(), mTouchWnd);
		}
		return mNavigation2;
	}

	@Override
	public Navigation3 getNavigation3() {
		if (mNavigation3 == null) {
			mNavigation3 = Navi3.create(MapControl2Native.jni_GetNavigation3(mTouchWnd), getContext(), mTouchWnd);
		}
		return mNavigation3;
	}

	// 导航对象只能由其子类创建
	private static class Navi extends Navigation {
		static Navigation create(long handle, Context context) {
			return createInstance(handle, context);
		}
	}

	private static class Navi2 extends Navigation2 {
		static Navigation2 create(long handle, Context context, long mapControl) {
			return createInstance(handle, context, mapControl);
		}

		/**
		 * Drawing takes the same route as creation: the inherited onDraw is reached through this
		 * subclass, with the map angle passed through.
		 */
		static void draw(Navigation2 navi, Canvas canvas, double mapAngle) {
			onDraw(navi, canvas, mapAngle);
		}
	}

	private static class Navi3 extends Navigation3 {
		static Navigation3 create(long handle, Context context, long mapControl) {
			return createInstance(handle, context, mapControl);
		}

		static void draw(Navigation3 navi, Canvas canvas, double offset) {
			onDraw(navi, canvas, offset);
		}
	}

	@Override
	public Collector getCollector() {
		// Created lazily and, unlike navigation, not built from mTouchWnd.
		if (mCollector == null) {
			mCollector = new Collector();
		}
		return mCollector;
	}

	@Override
	protected void onTimerStart(int id) { mMapView.mDynParams.onTimerStart(id); }
	@Override
	protected void onTimerEnd(int id) { mMapView.mDynParams.onTimerEnd(id); }
	@Override
	protected void refreshCallback() { postInvalidate(); }

	@Override
	void updateMapState() {
		// In a group, follow syncs every member to this map and refreshes each one, this one
		// included; otherwise only this map refreshes, so each change redraws a map once.
		if (mMapView.mMapViewGroup != null) {
			mMapView.mMapViewGroup.follow(mMapView);
		} else {
			mMap.refresh();
		}
	}

	@Override
	double getDefaultScale() { return 1.0 / 10000; }
	@Override
	public Map getMap() { return mMap; }
	@Override
	public int getMapWidth() { return getWidth(); }
	@Override
	public int getMapHeight() { return getHeight(); }
	@Override
	public SnapSetting getSnapSetting() { return mSnapSetting; }
	@Override
	public void setSnapSetting(SnapSetting value) { mSnapSetting = value; }
	@Override
	public SelectionMode getSelectionMode() { return mSelectionMode; }
	@Override
	public void setSelectionMode(SelectionMode selectionMode) { mSelectionMode = selectionMode; }
	@Override
	public double getSelectionTolerance() { return mSelectionTolerance; }
	@Override
	public void setSelectionTolerance(double selectionTolerance) { mSelectionTolerance = selectionTolerance; }
	@Override
	public boolean isSnapCreatPointEnable() { return mSnapCreatPointEnable; }
	@Override
	public void setSnapCreatPointEnable(boolean enable) { mSnapCreatPointEnable = enable; }
	@Override
	public double getNodeSize() { return mNodeSize; }
	@Override
	public void setNodeSize(double nodeSize) { mNodeSize = nodeSize; }
	@Override
	public void setNodeStyle(GeoStyle geoStyle) { MapControl2Native.jni_SetNodeStyle(mTouchWnd, Map.handleOf(geoStyle)); }
	@Override
	public int getNodeColor() { return mNodeColor; }
	@Override
	public void setNodeColor(int nodeColor) { mNodeColor = nodeColor; }
	@Override
	public int getObjectColor() { return mObjectColor; }
	@Override
	public void setObjectColor(int objectColor) { mObjectColor = objectColor; }
	@Override
	public double getObjectWidth() { return mObjectWidth; }
	@Override
	public void setObjectWidth(double objectWidth) { mObjectWidth = objectWidth; }
	@Override
	public int getStrokeColor() { return mStrokeColor; }
	@Override
	public void setStrokeColor(int strokeLineColor) { mStrokeColor = strokeLineColor; }
	@Override
	public int getStrokeFillColor() { return mStrokeFillColor; }
	@Override
	public void setStrokeFillColor(int strokeFillColor) { mStrokeFillColor = strokeFillColor; }
	@Override
	public double getStrokeWidth() { return mStrokeWidth; }
	@Override
	public void setStrokeWidth(double strokeWidth) { mStrokeWidth = strokeWidth; }
	@Override
	public void setInternetMeasured(boolean isInternetMeasured) { mInternetMeasured = isInternetMeasured; }
	@Override
	public boolean isInternetMeasured() { return mInternetMeasured; }
	@Override
	public boolean getMapOverlay() { return mMapOverlay; }
	@Override
	public void setMapOverlay(boolean value) { mMapOverlay = value; }
	@Override
	public boolean isMagnifierEnabled() { return mMagnifierEnabled; }
	@Override
	public void setMagnifierEnabled(boolean value) { mMagnifierEnabled = value; }
	@Override
	public int getMagnifierRadius() { return mMagnifierRadius; }
	@Override
	public void setMagnifierRadius(int value) { mMagnifierRadius = value; }
	@Override
	public int getMagnifierCrossColor() { return mMagnifierCrossColor; }
	@Override
	public void setMagnifierCrossColor(int value) { mMagnifierCrossColor = value; }
	@Override
	public double getWaterMarkerBottomRatio() { return mWaterMarkerBottomRatio; }
	@Override
	public void setWaterMarkerBottomRatio(double value) { mWaterMarkerBottomRatio = value; }

	// 以下监听者只登记在控件上
	@Override
	public boolean setRefreshListener(RefreshListener p_RefreshListener) { return mListeners.add(p_RefreshListener); }
	/**
	 * These set methods add rather than replace, so calling one twice keeps both listeners in
	 * mListeners.
	 */
	@Override
	public void setMapParamChangedListener(MapParameterChangedListener mapParamChangedListener) { mListeners.add(mapParamChangedListener); }
	@Override
	public boolean removeMapParamChangedListener(MapParameterChangedListener mapParamChangedListener) { return mListeners.remove(mapParamChangedListener); }
	@Override
	public void setConfigurationChangedListener(ConfigurationChangedListener listener) { mListeners.add(listener); }
	@Override
	public boolean removeConfigurationChangedListener(ConfigurationChangedListener configurationChangedListener) { return mListeners.remove(configurationChangedListener); }
	@Override
	public void setPaintProfileListener(PaintProfileListener listener) { mListeners.add(listener); }
	@Override
	public void addMeasureListener(MeasureListener listener) { mListeners.add(listener); }
	@Override
	public boolean removeMeasureListener(MeasureListener listener) { return mListeners.remove(listener); }
	@Override
	public void addActionChangedListener(ActionChangedListener listener) { mListeners.add(listener); }
	@Override
	public boolean removeActionChangedListener(ActionChangedListener listener) { return mListeners.remove(listener); }
	@Override
	public void addGeometryAddedListener(GeometryAddedListener listener) { mListeners.add(listener); }
	/**
	 * Remove methods with no return value discard whether the listener was found.
	 */
	@Override
	public void removeGeometryAddedListener(GeometryAddedListener listener) { mListeners.remove(listener); }
	@Override
	public void addGeometryModifyingListener(GeometryModifyingListener listener) { mListeners.add(listener); }
	@Override
	public void removeGeometryModifyingListener(GeometryModifyingListener listener) { mListeners.remove(listener); }
	@Override
	public void addGeometryModifiedListener(GeometryModifiedListener listener) { mListeners.add(listener); }
	@Override
	public void removeGeometryModifiedListener(GeometryModifiedListener listener) { mListeners.remove(listener); }
	@Override
	public void addGeometryDeletingListener(GeometryDeletingListener listener) { mListeners.add(listener); }
	@Override
	public void removeGeometryDeletingListener(GeometryDeletingListener listener) { mListeners.remove(listener); }
	@Override
	public void addGeometryDeletedListener(GeometryDeletedListener listener) { mListeners.add(listener); }
	@Override
	public void removeGeometryDeletedListener(GeometryDeletedListener listener) { mListeners.remove(listener); }
	@Override
	public void addGeometrySelectedListener(GeometrySelectedListener listener) { mListeners.add(listener); }
	@Override
	public void removeGeometrySelectedListener(GeometrySelectedListener listener) { mListeners.remove(listener); }
	@Override
	public void addGeometryIsSelectedListener(GeometryIsSelectedListener listener) { mListeners.add(listener); }
	@Override
	public void removeGeometryIsSelectedListener(GeometryIsSelectedListener listener) { mListeners.remove(listener); }
	@Override
	public void addGeometrySnappedListener(GeometrySnappedListener listener) { mListeners.add(listener); }
	@Override
	public void removeGeometrySnappedListener(GeometrySnappedListener listener) { mListeners.remove(listener); }
	@Override
	public void addUndoStateChangeListener(UndoStateChangeListener listener) { mListeners.add(listener); }
	@Override
	public boolean removeUndoStateChangeListener(UndoStateChangeListener listener) { return mListeners.remove(listener); }
	@Override
	public void setEditStatusListener(EditStatusListener listener) { mListeners.add(listener); }
	@Override
	public boolean removeEditStatusListener(EditStatusListener listener) { return mListeners.remove(listener); }
	@Override
	public void setMapInertiaListener(MapInertiaListener listener) { mListeners.add(listener); }
	@Override
	public boolean removeMapInertiaListener(MapInertiaListener listener) { return mListeners.remove(listener); }
}
