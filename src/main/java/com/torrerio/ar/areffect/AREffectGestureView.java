/*
 * Adds scene-wide gestures to an effect view: a TransformableNode placed at sceneCenter serves as
 * a movable root that elements can hang under. While the view is open, it listens to scene peek
 * touches. Two-finger touches go to the TransformationSystem; one-finger swipes move either that
 * root node or, once it is unloaded, each registered element's drag node. dragCalculationMethod
 * turns swipe deltas into offsets along a single axis.
 */
package com.torrerio.ar.areffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.ux.BaseArFragment;
import com.google.ar.sceneform.ux.FootprintSelectionVisualizer;
import com.google.ar.sceneform.ux.TransformableNode;
import com.google.ar.sceneform.ux.TransformationSystem;
import com.torrerio.ar.Point3D;

import java.util.ArrayList;

/**
 * <p>
 * 带有移动、缩放、旋转基础操作的efferView
 * </p>
 * 
 */
public class AREffectGestureView extends AREffectView implements Scene.OnPeekTouchListener {

	private static final String TAG = BaseArFragment.class.getSimpleName();

	private TransformationSystem transformationSystem;
	private GestureDetector dragGestureDetector = null;

	private TransformableNode transformableNode = null;
	private TransformableNode tempTransformableNode;
	private ArrayList<GestureDetector> elementDragGestureDetector;

	private ArSceneView arSceneView;

	private boolean isLoadTransformableNode = true;

	private boolean isAdded = false;

	/**
	 * The same object is passed to dragCalculationMethod and changed in place there, so scene
	 * drags keep sceneCenter at the node's latest position.
	 */
	private Point3D sceneCenter = new Point3D(0, 0, 0);

	// 设置标准倾斜角，决定了滑动距离与模型移动之间的关系
	private static final float SLOPING_RATIO = 3;
	/**
	 * Example: a 100-pixel vertical swipe moves a node 100 × 0.002 = 0.2 along one axis.
	 */
	private float sensitivity = 0.002f;// 单位像素模型移动的米数
	float scale;// 获取屏幕滑动坐标系斜率

	private final ViewTreeObserver.OnWindowFocusChangeListener onFocusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
		// 确认窗口焦点是否更改。
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			AREffectGestureView.this.onWindowFocusChanged(hasFocus);
		}
	};

	public AREffectGestureView(Context context) {
		super(context);
		init();
	}

	public AREffectGestureView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init();
	}

	public AREffectGestureView(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
		init();
	}

	public AREffectGestureView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
		super(context, attributeSet, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {

		arSceneView = getArSceneView();
		transformationSystem = makeTransformationSystem();

		transformableNode = new TransformableNode(getTransformationSystem());
		// Keeps the original node so that setTransformableNode can reinstate it after close sets
		// transformableNode to null.
		tempTransformableNode = transformableNode;
		setTransformableNode();
	}

	TransformableNode getTransformableNode() {
		return transformableNode;
	}


	void setTransformableNode() {
		transformableNode = tempTransformableNode;
		transformableNode.setParent(getParentNode());
		if(sceneCenter != null){
			transformableNode.setWorldPosition(PointConvertTool.convertToVector3(sceneCenter));
		}
	}

	public void setSceneCenter(Point3D point) {
    	// While the view is closed, the call returns without storing the point.
    	if(transformableNode == null){
    		return;
    	}
		this.sceneCenter = point;
    	transformableNode.setWorldPosition(PointConvertTool.convertToVector3(sceneCenter));
    }

	public void open(){
		addTouchListener();
		// The root node is reloaded only if close unloaded it, so repeated opens do not re-place
		// it.
		if(isLoadTransformableNode == false){
			setTransformableNode();
			isLoadTransformableNode = true;
		}
	}

	public void close(){
		removeTouchListener();
		if(isLoadTransformableNode){
			transformableNode = null;
			isLoadTransformableNode = false;
		}
	}

	void addTouchListener(){
		// isAdded keeps the listener from being registered twice.
		if(isAdded == false){
			arSceneView.getScene().addOnPeekTouchListener(this);
			if(dragGestureDetector == null){
				dragGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
						transformableNode.setWorldPosition(PointConvertTool.convertToVector3(dragCalculationMethod(event1, event2, distanceX, distanceY, sceneCenter)));
						return super.onScroll(event1,event2,distanceX,distanceY);
					}
				});
			}

			if(elementDragGestureDetector == null){
				elementDragGestureDetector = new ArrayList<>();
			}
			isAdded = true;
		}
	}

	void removeTouchListener(){
		if(isAdded){
			arSceneView.getScene().removeOnPeekTouchListener(this);
			// Dropping the list discards every element drag detector; the next addTouchListener
			// starts with an empty list.
			dragGestureDetector = null;
			elementDragGestureDetector = null;
			isAdded = false;
		}
	}

	TransformationSystem getTransformationSystem() {
		return transformationSystem;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {

		// Two-finger input goes only to the TransformationSystem and never reaches the drag
		// detectors.
		if(motionEvent.getPointerCount()==2) {	//利用双指判定执行缩放事件
			transformationSystem.onTouch(hitTestResult, motionEvent);
			return;
		}
			if (isLoadTransformableNode&&dragGestureDetector != null&&motionEvent.getPointerCount()==1) {
				dragGestureDetector.onTouchEvent(motionEvent);		//执行拖动事件
			}else if(elementDragGestureDetector.size() > 0 && motionEvent.getPointerCount()==1){
				for (GestureDetector gestureDetector : elementDragGestureDetector) {
					gestureDetector.onTouchEvent(motionEvent);
				}
			}else{
				return;
			}

	}


	protected TransformationSystem makeTransformationSystem() {
		FootprintSelectionVisualizer visualizer = new FootprintSelectionVisualizer();
		return new TransformationSystem(getResources().getDisplayMetrics(), visualizer);
	}

	// 拖拽－坐标计算方法
	Point3D dragCalculationMethod(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY, Point3D point) {
		// 获取屏幕滑动坐标系斜率
		scale = Math.abs(distanceY) / Math.abs(distanceX);

		// 滑动模型位姿重新计算
		if (scale >= SLOPING_RATIO) {// 屏幕Y轴方向(广告牌Z轴方向)
			// Example: distanceX 2 and distanceY 10 give a ratio of 5, so z changes by floor(10) ×
			// 0.002 = 0.02.
			point.z = (float) (point.z + Math.floor(distanceY) * sensitivity);
		} else if (scale <= (1 / SLOPING_RATIO)) {// 屏幕X轴方向(广告牌Y轴方向)
			// A ratio of 1/3 or less moves only x, opposite in sign to distanceX; with both deltas
			// zero the ratio is NaN, no branch matches and the point is returned unchanged.
			point.x = (float) (point.x - Math.floor(distanceX) * sensitivity);
		} else if (scale > (1 / SLOPING_RATIO) && scale < SLOPING_RATIO) {// 屏幕斜向
			// 计算屏幕在广告牌中滑动动距离
			double distance = Math.sqrt(distanceX * distanceX + distanceY * distanceY);
			if (distanceY > 0) {
				// Example: distanceX 3 and distanceY 4 give a ratio of 1.33 and a length of 5, so
				// y rises by 0.01; a swipe shorter than one pixel floors to 0 and moves nothing.
				point.y = (float) (point.y + Math.floor(distance) * sensitivity);	//点位信息更新
			} else if (distanceY < 0) {
				point.y = (float) (point.y - Math.floor(distance) * sensitivity);
			}
		}

		// Returns the same object it was given, now modified.
		return point;
	}

	public float getDragSensitivity() {
		return sensitivity;
	}

	public void setDragSensitivity(float sensitivity) {
		this.sensitivity = sensitivity;
	}

	void addElementDragGestureDetector(GestureDetector gestureDetector){
		// A null detector is ignored, and the list exists only after addTouchListener has run.
		if(gestureDetector != null){
			elementDragGestureDetector.add(gestureDetector);
		}
	}

}
