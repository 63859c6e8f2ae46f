/*
 * Keeps three off-screen bitmaps into which dynamic views and heat maps are painted, and runs that
 * painting as a Runnable on a one-thread executor. Touch events go to onMultiTouchOnParams, which
 * sets paint flags, cancels queued tasks and submits a new one; inertia timers and setCacheEnabled
 * also submit tasks. run either paints every view and heat map into mShowingCannvas and asks the
 * MapControl to update its dynamic layer, or, with caching off, calls refresh on each dynamic
 * view. After dispose, executor and futures are null, so addTask and removeAllTask do nothing.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torrerio.data.Environment;
import com.torrerio.data.Rectangle2D;
import com.torrerio.mapping.dyn.DynamicView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 地图动态参数集合类
 * 用于动态标注和热力图的参数管理
 *
 */
public final class MapDynParams implements Runnable {
	// //缓存相关
	private Vector<DynamicView> dynamicViews = null;// 动态标注集合
	private Vector<com.torrerio.mapping.HeatMap> heatMaps = null;// 热力图集合
	private MapView mapView = null;
	private com.torrerio.mapping.MapControl mapControl = null;
	/**
	 * Futures of submitted paint tasks, kept so removeAllTask can cancel them; dispose sets this
	 * to null.
	 */
	private List<Future<?>> futures=new ArrayList<Future<?>>();
	/**
	 * Inertia timers by id; onTimerEnd stores null instead of removing the entry, so the next
	 * onTimerStart builds a fresh timer.
	 */
	private HashMap<Integer, java.util.Timer> timers = new HashMap<Integer, java.util.Timer>();
	/**
	 * One worker thread, so paint tasks run one after another and never overlap.
	 */
	private java.util.concurrent.ThreadPoolExecutor executor;
	public boolean bRealTime=false;//是否需要实时绘制
	/**
	 * When true, two-finger moves set bRealTime, so processTask still paints while isForbidPaint
	 * is set.
	 */
	public boolean bRealTimeCacheDraw = true;// 是否边操作，边缓存绘制
	public boolean isSelected = false;
	public Bitmap mShowingBmp = null;
	public Canvas mShowingCannvas = null;
	public Bitmap mShowingBmpBuf = null;
	public Canvas mShowingCanvasBuf = null;
	public Bitmap mShowingBmpBuf2 = null;
	public Canvas mShowingCanvasBuf2 = null;
	public Rectangle2D mCurPaintBounds = new Rectangle2D();
	public boolean mCacheEnabled = true;
	public int m_Height = 0;
	public int m_Width = 0;
	private float density = 0.0f;
	public boolean mIsDoAnimating = false;
	public boolean m_bPauseAnimation = false;
	public Rectangle2D mCurDrawBounds = new Rectangle2D();
	public boolean mIsDrawingBmpLeft = false;
	/**
	 * processTask paints only while this is false or bRealTime is true.
	 */
	public boolean isForbidPaint = false; // 用于判断是否禁止绘制
	public boolean isActionUp = true; // 是否是ActionUp
	public boolean is_double_move = false; // 用于判断是否是双指缩放
	/**
	 * Passed to every paint call and forces a repaint even when the view bounds have not changed;
	 * setCacheEnabled(true) sets it.
	 */
	public boolean bReDraw = true;// 是否完全重绘动态图层
	public PointF mDownPoint = new PointF();
	public float mDownDistance = 0.0f;
	public long m_DownTime =0;
	public long m_PointerDownTime=0;
	public boolean bPointerDouWithSin = false;
	/**
	 * The timer task multiplies this by 0.85 every tick and stops once both parts fall below 1.
	 */
	public PointF m_MapPanBuffer=new PointF();
	/**
	 * Zero means single-finger moves block painting; lifting a finger sets it to 1, which lets the
	 * following single-finger moves paint live.
	 */
	private int pointerMoveCount=0;//双指操作后单指多次触屏无效，多次触摸屏后，有效
	/**
	 * Checked by processTask before each dynamic view, so removeAllTask can stop a paint that is
	 * running.
	 */
	private boolean taskCancelled = false;

	private static int defaultSize = 300;

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param mapview
	 *            MapView
	 */
	public MapDynParams(Context context, MapView mapview){
		mapView = mapview;
		dynamicViews = mapView.dynamicViews;
		heatMaps = mapView.heatMaps;
		mapControl = mapView.getMapControl();
		this.density = context.getResources().getDisplayMetrics().density;
		m_Width = mapview.getWidth();
		m_Height = mapview.getHeight();
		// In OpenGL mode caching is off, so no bitmaps are made and run takes the refresh path.
		if(Environment.isOpenGLMode()){
			mCacheEnabled = false;
		}
		initPaint();
		// If the view has no size yet, no bitmaps are made here; setSize makes them once run sees
		// a new size.
		recreateBitmaps(mCacheEnabled, m_Width, m_Height);
		// newFixedThreadPool returns a ThreadPoolExecutor, and the cast is needed for purge.
		executor = (java.util.concurrent.ThreadPoolExecutor) Executors
				.newFixedThreadPool(1);
	}

	/**
	 * 初始化画笔
	 */
	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// processTask compares these bounds with the map's current view bounds to decide whether
		// to repaint.
		mCurDrawBounds = mapControl.getMap().getViewBounds();
	}

	private Paint paint;

	/**
	 * Whatever the action, this ends by cancelling pending paint tasks and queuing one new task,
	 * so only the latest gesture state is painted.
	 */
	public void onMultiTouchOnParams(MotionEvent motionEvent) {
		switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			is_double_move = false;
			pointerMoveCount = 0;
			m_DownTime = SystemClock.currentThreadTimeMillis();
			// currentThreadTimeMillis counts this thread's CPU time. A down within 30 ms of
			// m_PointerDownTime keeps the old down point and paint flags.
			if((m_DownTime - m_PointerDownTime)<30){
				break;
			}
			// 执行线程后，draw方法不绘制
			mDownPoint.x = motionEvent.getX();
			mDownPoint.y = motionEvent.getY();

			isForbidPaint = true;
			isActionUp = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			pointerMoveCount=0;
			is_double_move = false;
			isForbidPaint = true;
			isActionUp = false;
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			isForbidPaint = false;
			isActionUp = true;
			is_double_move = false;
			// After lifting one finger of a multi-touch, the remaining finger drags with live
			// painting.
			pointerMoveCount = 1; // 确保多指操作后只在释放一个触点的情况下直接拖动
			break;
		case MotionEvent.ACTION_MOVE:
			// With two or more fingers, bRealTime ends up equal to bRealTimeCacheDraw.
			if (motionEvent.getPointerCount() > 1) {
				is_double_move = true;
				bRealTime = false;
				if(bRealTimeCacheDraw){
					bRealTime=true;
				}
			}else{
				if(pointerMoveCount>0){
					// The old value is compared before the increment. Starting at 1, moves 1 to 21
					// paint live; on move 21 the count is reset to 0, so move 22 forbids painting
					// again.
					if(pointerMoveCount++ > 20){
						pointerMoveCount=0;
					}
					bRealTime=true;
				}else{
					isForbidPaint = true;
					bRealTime = false;
				}
			}
			break;
		}
		removeAllTask();
		addTask();
	}

	/**
	 * 设置是否实时边操作边绘制动态参数，可以实时看到动态元素跟随地图移动。 默认为true，实时进行移动
	 *
	 * @param bRealRtTimeCacheDraw
	 *            是否实时边操作
	 */
	public void setIsRealTimeCacheDraw(boolean bRealRtTimeCacheDraw) {
		this.bRealTimeCacheDraw = bRealRtTimeCacheDraw;
	}

	/**
	 * 释放资源
	 */
	public void dispose() {
		// Must run before futures is nulled, or removeAllTask would return early.
		removeAllTask();
		futures = null;
		// shutdown lets a running task finish; purge drops cancelled tasks still queued.
		executor.shutdown();
		executor.purge();
		executor = null;
		for (java.util.Timer timer : timers.values()) {
			if (timer != null) {
				timer.cancel();
			}
		}
		timers.clear();
		timers=null;
		// These are the same Vector objects as mapView's, so clearing them also empties the
		// MapView's collections.
		dynamicViews.clear();
		dynamicViews=null;
		heatMaps.clear();
		heatMaps=null;
		mapControl = null;
		mapView=null;
		if (mShowingBmp != null) {
			mShowingBmp.recycle();
			mShowingBmp = null;
		}
		if (mShowingBmpBuf != null) {
			mShowingBmpBuf.recycle();
			mShowingBmpBuf = null;
		}
		if (mShowingBmpBuf2 != null) {
			mShowingBmpBuf2.recycle();
			mShowingBmpBuf2 = null;
		}
		if (mShowingCannvas != null) {
			mShowingCannvas = null;
		}
		if (mShowingCanvasBuf != null) {
			mShowingCanvasBuf = null;
		}
		if (mShowingCanvasBuf2 != null) {
			mShowingCanvasBuf2 = null;
		}
	}

	//移出所有任务,停止线程
	public synchronized void removeAllTask() {
		if(futures==null){
			return;
		}
		for (int i = 0; i < futures.size(); i++) {
			if(futures.get(i)!=null){
				// cancel(true) interrupts a running task as well as dropping a queued one.
				futures.get(i).cancel(true);
			}
		}
		executor.purge();
		futures.clear();
		if(isCacheEnabled()){
			// Lets a processTask that is running stop at its next view; addTask clears the flag
			// again.
			setTaskCancle(true);
		}
	}
	
	public synchronized void addTask() {
		if (executor != null&&futures!=null) {
			Future<?> future = executor.submit(this);
			futures.add(future);
			setTaskCancle(false);
		}
		
	}

	public boolean isTaskCancle(){
		synchronized (this) {
			return taskCancelled;
		}
	}
	
	public void setTaskCancle(boolean taskCancelled){
		synchronized (this) {
			this.taskCancelled = taskCancelled;
		}
	}
	
	@Override
	public void run() {
		// The size is read on every run, so a resize makes setSize rebuild the bitmaps.
		int width = mapView.getWidth();
		int height = mapView.getHeight();
		if (mCacheEnabled) {
			processTask(width, height);
		} else {
			if(dynamicViews==null){
				return;
			}
			for(int i=0;i<dynamicViews.size();i++){
				DynamicView dynamicView = dynamicViews.get(i);
				if (dynamicView != null) {
					dynamicView.refresh();
				}
			}
		}
	}

	public void processTask(int width,int hegiht){
		setSize(width, hegiht);
		// Bitmaps are missing when caching is off or the size was zero, so nothing is painted.
		if(mShowingCanvasBuf==null||mShowingCanvasBuf2==null||mShowingBmp==null){
			return;
		}
		if (!isForbidPaint||bRealTime) {
			// Repaints only if the bounds differ, an animation is running, or a full redraw was
			// asked for.
			if (!mCurDrawBounds.equals(mapControl.getMap().getViewBounds())||mIsDoAnimating||bReDraw) {
				synchronized (mShowingCannvas) {
					// CLEAR mode erases the last frame's pixels instead of blending over them.
					mShowingCannvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
					if(dynamicViews==null||heatMaps==null){
						return;
					};
					for(int i=0;i<dynamicViews.size();i++){
						DynamicView dynamicView = dynamicViews.get(i);
						if (isTaskCancle()) {
							return;
						}
						if (dynamicView != null) {
							dynamicView.paint(mShowingCannvas, bReDraw);
						}
					}
					//绘制当前HeatMap集合当中的所有热度图
					for(int i=0;i<heatMaps.size();i++){
						com.torrerio.mapping.HeatMap heatMap = heatMaps.get(i);
						if (heatMap != null) {
							heatMap.paint(mShowingCannvas, bReDraw);
						}
					}
					
					//在所有的绘制完成后，绘制最后一个元素的缓冲内容
					if(dynamicViews.size()>0){
						DynamicView dynamicView = dynamicViews.get(dynamicViews.size()-1);
						dynamicView.paintBuf(mShowingCannvas, bReDraw);
					} else if(heatMaps.size()>0) {
						com.torrerio.mapping.HeatMap heatMap =heatMaps.get(heatMaps.size()-1);
						heatMap.paintBuf(mShowingCannvas, bReDraw);
					}
					drawMapBuffer(mShowingCannvas);
				}
			}
		}
	
	}

	private void drawMapBuffer(Canvas canvas) {
		if(mShowingCanvasBuf==null||mShowingCanvasBuf2==null||mShowingBmp==null){
			return;
		}
		// The dynamic layer is updated only while the map is not drawing.
		if(!mapControl.getMap().isDrawing){
			mapControl.updateDynLayer();
		}
	}

	/**
	 * 设置是否对动态参数进行缓存
	 *
	 * @param enabled
	 *            是否缓存
	 */
	public void setCacheEnabled(boolean enabled) {
		// Enabling forces a full redraw and clears each view's local canvas; disabling blanks the
		// shared bitmap. Both queue a paint task.
		mCacheEnabled = enabled;
		if (mCacheEnabled) {
			bReDraw = true;
			addTask();
			if(dynamicViews==null){
				return;
			}
			for(int i=0;i<dynamicViews.size();i++){
				DynamicView dynamicView = dynamicViews.get(i);
				if (dynamicView != null) {
					dynamicView.clearLocalCanvas();
				}
			}
		} else {
			clearDynBitmap();
			addTask();
		}

	}

	/**
	 * 返回当前动态参数是否开启了缓存功能
	 *
	 * @return boolean
	 */
	public boolean isCacheEnabled() {
		return mCacheEnabled;
	}

	void clearDynBitmap(){
		if(mapControl!=null&&mShowingCannvas!=null){
			mShowingCannvas.drawColor(Color.TRANSPARENT,
					PorterDuff.Mode.CLEAR);
			// Hands the cleared bitmap to the MapControl, so the dynamic layer shows empty.
			mapControl.setDynBitmap(mShowingBmp,0);
		}
	}
	/**
	 * 重建缓存位图
	 * @param isPopupWindow
	 * @param width
	 * @param height
	 */
	private void recreateBitmaps(boolean isPopupWindow,int width, int height) {
		// Callers pass the caching flag as the first argument.
		bRealTime = false;
		if (isPopupWindow) {
			if (width == 0 || height == 0)// 如果宽或高为0，返回
			{
				// A zero size returns before recycling, so any old bitmaps stay in place.
				return;
			}
			if (mShowingBmp != null) {
				mShowingBmp.recycle();
				mShowingBmp = null;
			}
			if (mShowingBmpBuf != null) {
				mShowingBmpBuf.recycle();
				mShowingBmpBuf = null;
			}
			if (mShowingBmpBuf2 != null) {
				mShowingBmpBuf2.recycle();
				mShowingBmpBuf2 = null;
			}
			// Each bitmap is twice the view size on each side. A 1080×1920 view gives 2160×3840 at
			// 2 bytes per pixel in ARGB_4444, about 16.6 million bytes each, times three.
			int mHeight = (int) (height * 2.0f);
			int mWidth = (int) (width * 2.0f);
			mShowingBmp = Bitmap.createBitmap(mWidth, mHeight,
					Bitmap.Config.ARGB_4444);
			mShowingCannvas = new Canvas(mShowingBmp);
			mShowingBmpBuf = Bitmap.createBitmap(mWidth, mHeight,
					Bitmap.Config.ARGB_4444);
			mShowingCanvasBuf = new Canvas(mShowingBmpBuf);
			mShowingBmpBuf2 = Bitmap.createBitmap(mWidth, mHeight,
					Bitmap.Config.ARGB_4444);
			mShowingCanvasBuf2 = new Canvas(mShowingBmpBuf2);
		}else{
			// With caching off, all three bitmaps are released.
			if (mShowingBmp != null) {
				mShowingBmp.recycle();
				mShowingBmp = null;
			}
			if (mShowingBmpBuf != null) {
				mShowingBmpBuf.recycle();
				mShowingBmpBuf = null;
			}
			if (mShowingBmpBuf2 != null) {
				mShowingBmpBuf2.recycle();
				mShowingBmpBuf2 = null;
			}
		}
	}

	private void setSize(int width, int height) {
		if ((height >= 0) && (width >= 0)) {
			// Bitmaps are rebuilt only when the size really changes; a negative size throws.
			if ((height != this.m_Height) || (width != this.m_Width)) {
				this.m_Height = height;
				this.m_Width = width;
				recreateBitmaps(mCacheEnabled,width, height);
			}
		} else {
			throw new IllegalStateException(
					"height or width can not be negative");
		}
	}

	protected void onTimerStart(final int timerId) {
		if(timers==null){
			return;
		}
		java.util.Timer timer = timers.get(timerId);
		// An id that already has a timer keeps it and is not scheduled again.
		if (timer == null) {
			timer = new java.util.Timer();
			java.util.TimerTask timerTask = new java.util.TimerTask() {

				@Override
				public void run() {
					// Decay from 40 px falls below 1 px after 23 ticks, about 1.15 s at 50 ms per
					// tick.
					if (Math.abs(m_MapPanBuffer.x) < 1
							&& Math.abs(m_MapPanBuffer.y) < 1) {
						onTimerEnd(timerId);
						isForbidPaint = false;
						addTask();
						return;
					}
					m_MapPanBuffer.x *= 0.85;
					m_MapPanBuffer.y *= 0.85;
					isForbidPaint = true;
					addTask();
				}
			};
			// Runs at once, then every 50 ms, on the Timer's own thread.
			timer.schedule(timerTask, 0, 50);
		}
		timers.put(timerId, timer);
	}

	protected void onTimerEnd(int id) {
		if(timers==null){
			return;
		}
		java.util.Timer timer = timers.get(id);
		if(timer!=null){
			timer.cancel();
		}
		timers.put(id, null);
	}
	
	public void stopTimer(){
		// Stops the timer stored under id 1.
		onTimerEnd(1);
		isForbidPaint=false;
		addTask();
	}
}
