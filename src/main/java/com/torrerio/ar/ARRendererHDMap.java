/*
 * Renders an OpenGL ES augmented-reality view and lays Android buttons over the objects it draws.
 * Each frame builds a model-view matrix from the surface rotation, the eye height and the
 * accelerometer and magnetometer readings. It then captures the matrices for projecting points and
 * for an attached map, and draws every ArObjectList of the World, turning geo objects into local
 * GL positions. The screen centres of drawn objects are sorted by y under the instance lock, and a
 * Handler message later turns them into buttons whose overlapping boxes are moved upward. Textures
 * are cached by image path in a static map, and bitmaps that arrive from the cache later are
 * queued and bound on the next frame. Plugins are kept in a list and are told about setup,
 * drawing, camera changes and distance changes.
 */
package com.torrerio.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torrerio.data.Point2Ds;
import com.torrerio.mapping.MapControl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Serves as the GLSurfaceView renderer, takes sensor readings, is told by the World's bitmap cache
 * when an external image arrives, and hosts GL plugins.
 */
class ARRendererHDMap extends ARRenderer implements GLSurfaceView.Renderer, ArSensorListener,
		BitmapCache.OnExternalBitmapLoadedCacheListener, Plugable<GLPlugin> {

	public static final float DEFAULT_DISTANCE_FACTOR = 2.0f;
	public static final float DEFAULT_MAX_AR_VIEW_DISTANCE = 100.0f;
	private static final String TAG = "ARRenderer";
	/**
	 * The base wait in milliseconds between texture load retries, multiplied by the attempt
	 * number. After a first failed load the counter is 1, so the next try comes 1500 × 2 = 3000 ms
	 * later and the one after 4500 ms later.
	 */
	public static final double TIMEOUT_LOAD_TEXTURE = 1500.0;
	public static float Z_FAR = 400.0f;
	public static int showIndex = 0;

	/**
	 * Maps an image path to its GL texture and is shared by every instance. Lookups hand out
	 * clones. onSurfaceCreated clears it before reloading, so textures are made again for the new
	 * surface.
	 */
	private static HashMap<String, Texture> sTextureHolder = new HashMap<String, Texture>();
	/**
	 * Holds the objects whose image was not ready when they were first drawn, grouped by image
	 * path. setAllTextures gives them a texture once a bitmap for that path arrives.
	 */
	private static PendingBitmapsToBeLoaded<ArObject> sPendingTextureObjects = new PendingBitmapsToBeLoaded<ArObject>();
	/**
	 * Filled by onExternalBitmapLoaded from the bitmap cache's thread and drained in onDrawFrame
	 * on the GL thread. Both sides lock the list itself, so an entry is never lost between the add
	 * and the clear.
	 */
	private static ArrayList<UriAndBitmap> sNewBitmapsLoaded = new ArrayList<UriAndBitmap>();
	/**
	 * A shared scratch output for linearInterpolate in the two coordinate converters. It is static
	 * and not guarded, so those converters must run on one thread.
	 */
	private static final double[] sOut = new double[3];

	private World mWorld;

	private boolean isHDMapMode = false;
	private boolean isShowPoiButton = false;

	@Override
	public void setHDMapMode(boolean isHDMapMode) {
		this.isHDMapMode = isHDMapMode;
	}

	private GLSurfaceView mSurfaceViewHolder = null;

	/**
	 * The message code that mHandler answers by rebuilding the POI buttons.
	 */
	private static final int UPDATE_SM = 65285;

	/**
	 * onSensorChanged replaces these arrays by reference with each new reading, and onDrawFrame
	 * reads whatever was stored last.
	 */
	private float[] mAccelerometerValues = new float[3];
	private float[] mMagneticValues = new float[3];

	/**
	 * Has 16 elements so that getRotationMatrix writes a 4x4 matrix, which can be passed straight
	 * to glMultMatrixf after remapping.
	 */
	private float[] mRotationMatrix = new float[16];
	private float[] mRemappedRotationMatrix = new float[16];
	private static final float[] sInclination = new float[16];

	/**
	 * Set by checkGlExtensions. While it is false, load2DTexture resizes bitmaps that Utils
	 * reports as unusable before uploading them.
	 */
	private boolean isGL_OES_texture_npot;

	/**
	 * Holds the model-view and projection matrices captured in onDrawFrame. gluProject,
	 * gluUnProject and the map all read them, so screen conversions reflect the last frame drawn.
	 */
	public MatrixGrabber mMatrixGrabber = new MatrixGrabber();

	private int mWidth, mHeight;
	private int mSurfaceRotation;
	/**
	 * The eye's z coordinate in gluLookAt, set by setHead.
	 */
	private float mHeadFactor;
	/**
	 * Gates both onDrawFrame and onSensorChanged. The constructor turns it on.
	 */
	private boolean mRender;
	protected Object lockPlugins = new Object();
	private boolean mGetFps = false;
	/**
	 * While mGetFps is set, renderWorld uses this timestamp and mFrames to report an average frame
	 * rate about once a second.
	 */
	private long mCurrentTime = System.currentTimeMillis();
	private float mFrames = 0;
	private FpsUpdatable mFpsUpdatable;
	private GLSnapshotCallback mSnapshotCallback;
	private boolean mScreenshot;

	/**
	 * Each holds half of the size given to setPullCloserDistance or setPushAwayDistance. Zero
	 * turns that clamp off in convertGPStoPoint3 and convertLinesCoords.
	 */
	private float mMaxDistanceSizePoints, mMinDistanceSizePoints;

	private OnArObjectRenderedListener mOnArObjectRenderedListener;

	private Context mContext = null;

	com.torrerio.data.Point2D localPosition;

	// POI屏幕x坐标列表
	private ArrayList<Float> mRenderPoiScreenCoorX = new ArrayList<Float>();
	// POI屏幕y坐标列表
	private ArrayList<Float> mRenderPoiScreenCoorY = new ArrayList<Float>();
	// POI名称列表
	private ArrayList<String> mRenderPoiScreenNames = new ArrayList<String>();
	// POI屏幕y坐标排序
	private ArrayList<ArObject> mSortArrForView = new ArrayList<ArObject>();

	// 总控制面板
	RelativeLayout mRL_all = null;

	/**
	 * showNearResult_POI declares locals with these same names, so it works on its own lists and
	 * leaves these fields untouched.
	 */
	public ArrayList<String> arrName = new ArrayList<String>();
	public ArrayList<Double> arrX = new ArrayList<Double>();
	public ArrayList<Double> arrY = new ArrayList<Double>();

	// 地图是否锁屏
	public static boolean isMapLocked = false;

	/**
	 * POI绘制矩形
	 */
	ArrayList<Rect> mArrRects = new ArrayList<Rect>();

	// POI图标点值
	private com.torrerio.data.Point2D mPoiCenter = null;
	// 避障状态
	boolean bIsAvoidMode = false;

	// 自定义模式
	boolean bIsCustomizeMode = false;

	@Override
	public void setIsShowPoiButton(boolean isShowPoiButton) {
		this.isShowPoiButton = isShowPoiButton;

	}

	@Override
	public void setSurfaceViewHolder(GLSurfaceView view) {
		mSurfaceViewHolder = view;
	}

	@Override
	public ArrayList<Rect> getArrRects() {
		return mArrRects;
	}

	/**
	 * A null argument is ignored. Otherwise the current list is emptied and the caller's list
	 * becomes the live one, so later setRect and isRectContain calls act on the caller's object.
	 */
	@Override
	public void setArrRects(ArrayList<Rect> rects) {
		if(rects==null)
		{
			return ;
		}
		mArrRects.clear();
		mArrRects = rects;
	}

	@Override
	public List<ArObject> getRenderedObjects() {
		return mRenderedObjects;
	}

	@Override
	public boolean getIsCustomizeMode() {
		return bIsCustomizeMode;
	}

	@Override
	public void setIsCustomizeMode(boolean bIsCustomizeMode) {
		this.bIsCustomizeMode = bIsCustomizeMode;
	}

	/**
	 * Entering or leaving avoid mode takes the current POI views off the layout, but the Tmp lists
	 * keep their entries until the next rebuild. mRL_all must be set whenever those lists are not
	 * empty.
	 */
	@Override
	public void setIsAvoidMode(boolean status) {
		this.bIsAvoidMode = status;
		for (int i = 0; i < mArrBtnDestTmp.size(); i++) {

			mRL_all.removeView(mArrBtnDestTmp.get(i));
			mRL_all.removeView(mArrBtnDest_DownTmp.get(i));
			mRL_all.removeView(mArrBtnDest_ListAllTmp.get(i));
		}
	}

	@Override
	public boolean getIsAvoidMode() {
		return bIsAvoidMode;
	}

	public static boolean mUpdateLocationFlag = false;

	/**
	 * Writes a static field through the instance, so the flag is shared by every renderer.
	 */
	@Override
	public void setUpdateLocationFlag(boolean status) {
		this.mUpdateLocationFlag = status;
	}

	@Override
	public boolean getUpdateLocationFlag() {
		return mUpdateLocationFlag;
	}

	@Override
	public void setContext(Context context) {
		if (context != null) {
			mContext = context;
		}
	}

	/**
	 * Static and set through setWorldCenter. Each construction also overwrites it.
	 */
	private static com.torrerio.data.Point2D mWorldCenter = null;

	// 以自定义点值为中心
	public static void setWorldCenter(com.torrerio.data.Point2D inputPoint) {
		if (inputPoint == null) {
			return;
		}
		mWorldCenter = inputPoint;
	}

	/**
	 * onDrawFrame maps this value to a roll of the view: 0 gives 270°, 2 gives 90°, 3 gives 180°,
	 * and any other value gives 0°.
	 */
	@Override
	public void rotateView(int rotation) {
		mSurfaceRotation = rotation;
	}

	@Override
	public void setLayout(RelativeLayout rl) {
		mRL_all = rl;
	}

	/**
	 * 显示附近兴趣点信息（手机版本）
	 */
	@Override
	public synchronized void showNearResult_POI(com.torrerio.data.Point2D centerPoint) {

		// Runs on the Handler's thread and is synchronized with renderList's block, so the three
		// screen lists cannot change halfway through. It turns pixel positions into dp, makes
		// 80×50 boxes, moves overlapping boxes up, and replaces the old buttons with new ones. It
		// returns early when nothing was drawn in the last frame.
		if (mRenderPoiScreenCoorX.size() == 0
				|| mRenderPoiScreenCoorY.size() == 0
				|| mRenderPoiScreenNames.size() == 0) {
			System.out.println("arControl2 param errr.");
			return;
		}

		// Pixels are divided by the display density to get dp. With a density of 3.0, a screen x
		// of 300.9 px becomes 100.3, which the cast cuts to 100.
		double dScale = mContext.getResources().getDisplayMetrics().density;

		ArrayList<String> arrName = new ArrayList<String>();
		ArrayList<Integer> arrX = new ArrayList<Integer>();
		ArrayList<Integer> arrY = new ArrayList<Integer>();
		for (int i = 0; i < mRenderPoiScreenNames.size(); i++) {
			arrName.add(mRenderPoiScreenNames.get(i));
		}

		for (int i = 0; i < mRenderPoiScreenCoorX.size(); i++) {
			double dX = mRenderPoiScreenCoorX.get(i);
			dX = dX / dScale;
			arrX.add((int) dX);
		}

		for (int i = 0; i < mRenderPoiScreenCoorY.size(); i++) {
			double dY = mRenderPoiScreenCoorY.get(i);
			dY = dY / dScale;
			arrY.add((int) dY);
		}

		/**
		 * 避让
		 */
		System.out.println("------------------------------------");
		System.out.println("PrintScreenY begin.");
		// Boxes start at each POI's own position. They must be in mArrRects before the overlap
		// pass, because isRectContain reads that list rather than arrRect.
		ArrayList<Rect> arrRect = new ArrayList<Rect>();
		for (int i = 0; i < arrX.size(); i++) {
			int x0 = arrX.get(i);
			int y0 = arrY.get(i);
			Rect rectOne = new Rect();
			rectOne.set(x0, y0, x0 + 80, y0 + 50);
			arrRect.add(rectOne);
			System.out.print(" " + y0);
		}
		System.out.println("PrintScreenY end.");
		setArrRects(arrRect);

		// The lists are sorted by descending screen y, so later entries sit higher on screen, and
		// each move pushes an entry further up. For each i and each later j, if i's box overlaps
		// any of boxes 0..j-1 in mArrRects other than an identical one, j is raised by the gap
		// between j's original bottom and i's original top.
		for (int i = 0; i < arrName.size() - 1; i++) {

			int x0 = arrX.get(i);
			int y0 = arrY.get(i);
			Rect rectTmp = buildRect(x0, y0);
			Rect rectTmp0 = mArrRects.get(i);

			for (int j = i + 1; j < arrName.size(); j++) {

				int y1 = arrY.get(j);

				boolean bRectContian = isRectContain(rectTmp, 0, j);
				if (bRectContian) {

					// For example, with i at y=100 (box 100..150) and j at y=120 (box 120..170),
					// |170 − 100| = 70, so j moves to y=50. Its box becomes 50..100 and just
					// touches i's top.
					y1 = y1 - Math.abs(arrRect.get(j).bottom
							- arrRect.get(i).top);
					arrY.set(j, y1);
				}
			}
		}

		// Rebuilds the boxes from the adjusted y values, so mArrRects ends up holding the final
		// positions the buttons are placed at.
		ArrayList<Rect> arrRect1 = new ArrayList<Rect>();
		for (int i = 0; i < arrX.size(); i++) {
			Rect rectOne = new Rect();
			int x0 = arrX.get(i);
			int y0 = arrY.get(i);
			rectOne.set(x0, y0, x0 + 80, y0 + 50);
			arrRect1.add(rectOne);
		}
		setArrRects(arrRect1);

		/**
		 * 移除已有按钮组件
		 */
		for (int i = 0; mRL_all != null && i < mArrBtnDestTmp.size(); i++) {

			mRL_all.removeView(mArrBtnDestTmp.get(i));
			mRL_all.removeView(mArrBtnDest_DownTmp.get(i));
			mRL_all.removeView(mArrBtnDest_ListAllTmp.get(i));
		}
		// The three Tmp lists stay index-aligned: entry k of each belongs to the same POI.
		mArrBtnDestTmp.clear();
		mArrBtnDest_DownTmp.clear();
		mArrBtnDest_ListAllTmp.clear();

		System.out.println("count222222: " + arrName.size());
		for (int ii = 0; ii < arrName.size(); ii++) {

			int left = arrX.get(ii);
			int top = arrY.get(ii);

			String strName = arrName.get(ii);
			// This fixed string becomes the text of the smaller button.
			String type = "257";
			/**
			 * 显示按钮
			 */
			Button btn_Destination = new Button(mContext);
			Button btn_Destination_Down = new Button(mContext);
			LinearLayout ll = new LinearLayout(mContext);

			// 加入显示界面的容器
			mArrBtnDestTmp.add(btn_Destination);
			mArrBtnDest_DownTmp.add(btn_Destination_Down);
			mArrBtnDest_ListAllTmp.add(ll);

			btn_Destination.setTag(new ArrayList<String>());

			// Left and top are passed in dp here; show_AR_Btn multiplies them by dScale to get
			// margins in pixels.
			show_AR_Btn(left, top, (float) dScale, strName, type,
					btn_Destination, btn_Destination_Down, ll, null);
		}

	}

	/**
	 * POI信息框是否相交
	 * 
	 * @param A
	 * @param B
	 * @return
	 */
	@Override
	public boolean isIntersect(Rect A, Rect B) {

		// Edges count as touching. Boxes 0..80 and 80..160 overlap because neither right < left
		// nor left > right holds strictly.
		return !(A.right < B.left || A.left > B.right || A.bottom < B.top || A.top > B.bottom);
	}

	/**
	 * 添加一个框
	 * 
	 * @param index
	 * @param input
	 */
	@Override
	public void setRect(int index, Rect input) {

		// A null rectangle or an index at or past the end is ignored. The index must not be
		// negative.
		if (input == null) {
			return;
		}

		int nMax = mArrRects.size();
		if (index >= nMax) {
			return;
		}
		mArrRects.set(index, input);
	}

	/**
	 * 判定其中一个矩形是否相交 比如i = 1,iMax = 5; 从1～4中判断rect与其他矩形是否相交
	 * 
	 * @param rect
	 * @param i
	 * @param iMax
	 * @return
	 */
	@Override
	public boolean isRectContain(Rect rect, int i, int iMax) {

		boolean bIsContain = false;

		// Compares rect with the boxes from index i up to, but not including, iMax. It stops at
		// the first box that intersects.
		int nMax = mArrRects.size();
		if (i > nMax || iMax > mArrRects.size()) {
			return false;
		}

		int left = rect.left;
		int top = rect.top;
		int right = rect.right;
		int bottom = rect.bottom;

		for (int j = i; j < iMax; j++) {

			Rect tmp = mArrRects.get(j);
			int left1 = tmp.left;
			int top1 = tmp.top;
			int right1 = tmp.right;
			int bottom1 = tmp.bottom;

			boolean bIntersect = isIntersect(tmp, rect);

			// A box with exactly the same edges as rect is skipped, so rect never matches its own
			// entry. Another POI with an identical box is skipped as well.
			if (left == left1 && top == top1 && right == right1
					&& bottom == bottom1) {
				continue;
			} else {
				if (bIntersect) {
					bIsContain = true;
					break;
				}
			}
		}

		return bIsContain;
	}

	/**
	 * 根据坐标列表建立矩形（自定义尺寸）
	 */
	@SuppressWarnings("unused")
	private void buildRects(ArrayList<Float> arrCox, ArrayList<Float> arrCoy) {

		// Both the coordinate and the density are cut to ints before they are multiplied. With cx
		// = 100.7 and a density of 2.625, the left edge is 100 × 2 = 200 and the width is 2 × 120
		// = 240.
		double dScale = mContext.getResources().getDisplayMetrics().density;

		/**
		 * 阻挡矩形
		 */
		mArrRects.clear();

		for (int i = 0; i < arrCox.size(); i++) {
			float cx = arrCox.get(i);
			float cy = arrCoy.get(i);

			int rectLeft = (int) cx * (int) dScale;
			int rectTop = (int) cy * (int) dScale;
			int rectRight = rectLeft + (int) dScale * 60 * 2;
			int rectBottom = rectTop + (int) dScale * 20 * 2;

			Rect rect = new Rect();
			rect.set(rectLeft, rectTop, rectRight, rectBottom);
			mArrRects.add(rect);
		}
	}

	/**
	 * 设置POI中心点
	 * 
	 * @param point2D
	 */
	private void setPoiCenter(com.torrerio.data.Point2D point2D) {
		if (point2D != null) {
			mPoiCenter = point2D;
		}
	}

	/**
	 * 发送同时显示兴趣点的控制信息
	 */
	@Override
	public void sendShowNearResultMsg() {
		// Posting through mHandler moves the button rebuild onto the thread whose Looper the
		// Handler was created with, away from the GL thread that produces the screen positions.
		Message msg = mHandler.obtainMessage();
		msg.what = UPDATE_SM;
		mHandler.sendMessage(msg);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == UPDATE_SM)// 文字绘图
			{
				showNearResult_POI(mPoiCenter);
			}
		}
	};

	/**
	 * 根据坐标点建一个矩形
	 * 
	 * @param x0
	 * @param y0
	 * @return
	 */
	@Override
	public Rect buildRect(int x0, int y0) {
		// Uses the same 80×50 box size as showNearResult_POI, so its boxes compare like-for-like
		// with mArrRects.
		Rect rectOne = new Rect();
		rectOne.set(x0, y0, x0 + 80, y0 + 50);
		return rectOne;
	}

	/**
	 * 显示AR按钮
	 * 
	 * @param nAR_Left
	 * @param nAR_Top
	 */
	@Override
	public void show_AR_Btn(int nAR_Left, int nAR_Top, float dScale,
			final String strNameFinal, final String strSubText,
			Button btn_Destination, Button btn_Destination_Down,
			LinearLayout ll, final com.torrerio.data.Point2D nodePoint) {

		// Nothing is built unless all three views are given.
		if (btn_Destination == null || btn_Destination_Down == null
				|| ll == null) {
			return;
		}

		// Margins scale by the exact density, so with 2.625 the group sits at left × 2.625. Button
		// sizes use the density cut to an int.
		int iLeftMarginTmp = (int) (nAR_Left * dScale);
		int iTopMarginTmp = (int) (nAR_Top * dScale);

		LinearLayout.LayoutParams lpDestination = new LinearLayout.LayoutParams(
				80 * (int) dScale, 30 * (int) dScale, 1.0f);
		btn_Destination.setLayoutParams(lpDestination);
		btn_Destination.setGravity(Gravity.CENTER_VERTICAL);
		btn_Destination.setSingleLine(true);
		btn_Destination.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
		btn_Destination.setGravity(Gravity.CENTER);
		btn_Destination.setBackgroundColor(Color.parseColor("#d1fdfdfd"));// ARGB
		btn_Destination.setTextColor(Color.parseColor("#2ea5e1"));
		btn_Destination.setText(strNameFinal);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80
				* (int) dScale, 20 * (int) dScale, 1.0f);
		btn_Destination_Down.setLayoutParams(lp);
		btn_Destination_Down.setGravity(Gravity.CENTER_VERTICAL);
		btn_Destination_Down.setSingleLine(true);
		btn_Destination_Down.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6f);
		btn_Destination_Down.setGravity(Gravity.CENTER);
		btn_Destination_Down.setBackgroundColor(Color.parseColor("#4F2ea5e1"));// ARGB
		btn_Destination_Down.setTextColor(Color.parseColor("#ffffff"));
		btn_Destination_Down.setText(strSubText);

		RelativeLayout.LayoutParams paramsA = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(paramsA);
		mp.leftMargin = iLeftMarginTmp;
		mp.topMargin = iTopMarginTmp;
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(mp);
		ll.setLayoutParams(lParams);
		ll.setOrientation(LinearLayout.VERTICAL);
		// The sub-text button is added first, so in the vertical layout it sits above the name
		// button.
		ll.addView(btn_Destination_Down);
		ll.addView(btn_Destination);
		ll.setVisibility(View.VISIBLE);
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String strHint = "??????: " + strNameFinal + ", ????X: " + nAR_Left
						+ " ????Y: " + nAR_Top;
				// Uses mWorld's context, so setWorld must have been called before a click. The
				// toast shows the name and the dp position the group was placed at.
				Toast.makeText(mWorld.getContext(), strHint,
						Toast.LENGTH_LONG).show();

			}
		});

		// Without a layout the views are set up but never attached.
		if (mRL_all != null) {
			mRL_all.addView(ll);
		}

	}

	private ArrayList<Button> mArrBtnDest = new ArrayList<Button>();
	private ArrayList<Button> mArrBtnDest_Down = new ArrayList<Button>();
	private ArrayList<Float>  mArrBtnDest_Down_Dis = new ArrayList<Float>();
	private ArrayList<Integer>  mArrBtnDest_Left = new ArrayList<Integer>();
	private ArrayList<Integer>  mArrBtnDest_Top = new ArrayList<Integer>();
	
	/**
	 * Index-aligned lists of the views now attached to mRL_all. They are used to remove them
	 * before the next rebuild or when avoid mode changes.
	 */
	private ArrayList<Button> mArrBtnDestTmp = new ArrayList<Button>();
	private ArrayList<Button> mArrBtnDest_DownTmp = new ArrayList<Button>();
	private ArrayList<LinearLayout> mArrBtnDest_ListAllTmp = new ArrayList<LinearLayout>();

	long startDrawTime = System.currentTimeMillis();
	long endDrawTime = System.currentTimeMillis();

	private com.torrerio.data.Point2D p1 = new com.torrerio.data.Point2D(116.512355, 39.991882);
	private com.torrerio.data.Point2D p2 = new com.torrerio.data.Point2D(116.51235, 39.991758);
	private com.torrerio.data.Point2D p3 = new com.torrerio.data.Point2D(116.512252, 39.991754);
	private com.torrerio.data.Point2D p4 = new com.torrerio.data.Point2D(116.512251, 39.991804);

	/**
	 * Registers for late bitmap loads and flags the textures for reloading on the next frame,
	 * since texture creation must run on the GL thread. Plugins already added are set up again
	 * with the new world.
	 */
	@Override
	public void setWorld(World world) {
		mWorld = world;
		mWorld.getBitmapCache().addOnExternalBitmapLoadedCahceListener(this);
		mReloadWorldTextures = true;
		synchronized (lockPlugins) {
			for (GLPlugin plugin : plugins) {
				plugin.setup(mWorld, this);
			}
		}
	}

	/**
	 * Returns the World object
	 * 
	 * @return
	 */
	@Override
	public World getWorld() {
		return mWorld;
	}

	/**
	 * If another thread changes the object lists during the walk, the
	 * ConcurrentModificationException ends this frame's drawing without any message. Objects
	 * already drawn stay in mRenderedObjects.
	 */
	@Override
	protected void renderWorld(GL10 gl, long timeOffset) {
		// WARNING FOR PLUGIN CREATORS: YOU MUST ENSURE THAT THE LIST OF
		// RENDERABLE OBJECTS IS NOT MODIFIED WHILE THIS METHOD IS RUNNING.
		// TO ACHIEVE THIS ENSURE THAT ONLY THE DRAW THREAD CALLS METHODS FROM
		// THE AR_CONTROLLER

		try {
			for (int i = 0; i < mWorld.getArObjectLists().size(); i++) {
				ArObjectList tmp = mWorld.getArObjectLists().get(i);
				if (tmp != null) {
					renderList(gl, tmp, timeOffset);
				}
			}
		} catch (java.util.ConcurrentModificationException e) {
		}

		// Removals are applied only after the lists have been walked, so the loop above never sees
		// an object disappear.
		mWorld.forceProcessRemoveQueue();

		if (mGetFps) {
			mFrames++;
			long timeInterval = System.currentTimeMillis() - mCurrentTime;
			// The rate is frames divided by elapsed seconds: 75 frames in 1500 ms report 50 fps,
			// after which the counters reset.
			if (timeInterval > 1000) {
				if (Logger.DEBUG_OPENGL) {
					Logger.d("Frames/second:  " + (mFrames / (timeInterval / 1000f)));
				}
				if (mFpsUpdatable != null)
					mFpsUpdatable.onFpsUpdate((mFrames / (timeInterval / 1000f)));
				mFrames = 0;
				mCurrentTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Draws each object of one list and then rebuilds the POI screen lists from mRenderedObjects.
	 * Because onDrawFrame empties that list only once per frame, each call sees every object drawn
	 * so far, and the last call covers the whole frame.
	 */
	@Override
	protected void renderList(GL10 gl, ArObjectList list, long timeOffset) {

		Texture defaultTexture = list.getDefaultTexture();
		// If the list's default texture is not in GL yet, the cached texture for its path is used.
		// Otherwise a load is tried straight from the bitmap cache.
		if (!defaultTexture.isLoaded()) {
			Texture helper = sTextureHolder.get(list.getDefaultImageUri());
			if (helper == null || !helper.isLoaded()) {
				Logger.w("Warning!! The default texture for the list \"" + list.getType()
						+ "\" has not been loaded. Trying to load it now...");
				helper = load2DTexture(gl, mWorld.getBitmapCache().getBitmap(list.getDefaultImageUri()));
			}
			// The list gets its own clone, so changes to it do not touch the cached entry. It
			// stays null when no bitmap is available.
			list.setDefaultTexture(helper == null ? null : helper.clone());
		}
		for (int i = 0; i < list.size(); i++) {
			ArObject arObject = list.get(i);
			if (arObject != null) {
				renderArObject(gl, arObject, defaultTexture, timeOffset);
				// Every non-null object is recorded here, whether or not it passed the distance
				// test.
				mSortArrForView.add(arObject);
			}
		}

		// ////////////////////////////////////////////////
		// AR渲染信息获取
		// ////////////////////////////////////////////////
		synchronized (this) {
		// Runs under the instance lock, which showNearResult_POI and setAllTextures also hold, so
		// the UI thread never reads half-filled lists.
		mRenderPoiScreenCoorX.clear();
		mRenderPoiScreenCoorY.clear();
		mRenderPoiScreenNames.clear();
		// A copy is sorted so that mRenderedObjects keeps its drawing order for the listener in
		// onDrawFrame.
		ArrayList<ArObject> arrInput = new ArrayList<ArObject>();
		for (int i = 0; i < mRenderedObjects.size(); i++) {
			arrInput.add(mRenderedObjects.get(i));
		}
		sortByScreenYCoordinates(arrInput);
		for (int i = 0; i < arrInput.size(); i++) {

			ArObject arObject = arrInput.get(i);
			if (arObject != null) {

				mRenderPoiScreenCoorX.add(arObject.getScreenPositionCenter().x);
				mRenderPoiScreenCoorY.add(arObject.getScreenPositionCenter().y);
				mRenderPoiScreenNames.add(arObject.getName());
			}
		}
		}

		// In customize mode, objectDrawed receives the full list of objects drawn so far in this
		// frame.
		if (this.getIsCustomizeMode()) {
			objectDrawed(mRenderedObjects);
		}

	}

	/**
	 * A bubble sort into descending screen y, so objects lower on the screen come first. Passes
	 * repeat until one makes no swap. For y values [100, 300, 200], the first pass gives [300,
	 * 100, 200] and then [300, 200, 100], and the second pass makes no swap. Equal y values are
	 * never swapped, so their order is kept.
	 */
	private void sortByScreenYCoordinates(ArrayList<ArObject> arrInput) {
		boolean bOrderRight = false;
		while (bOrderRight == false) {

			bOrderRight = true;
			for (int i = 0; i < arrInput.size() - 1; i++) {
				ArObject leftObject = arrInput.get(i);
				ArObject rightObject = arrInput.get(i + 1);
				if (rightObject.getScreenPositionCenter().y > leftObject
						.getScreenPositionCenter().y) {

					arrInput.set(i, rightObject);
					arrInput.set(i + 1, leftObject);

					bOrderRight = false;
				}
			}

		}
	}

	/**
	 * Objects with no GL renderable or with visibility off return at once, and their isShow flag
	 * is left as it was.
	 */
	@Override
	protected void renderArObject(GL10 gl, ArObject obj, Texture defaultTexture, long timeOffset) {

		Renderable glObj = obj.getOpenGLObject();

		if (glObj == null) {
			return;
		}

		if (obj.isVisible() == false) {

			return;
		}

		double distanceToUser;
		// Geo objects are measured from the world's longitude and latitude, and their GL position
		// is recomputed every frame. Other objects use the distance of their stored position from
		// the origin, converted from GL units to metres.
		if (obj instanceof GeoObject) {
			GeoObject geoObj = (GeoObject) obj;
			distanceToUser = geoObj.calculateDistanceMeters(mWorld.getLongitude(), mWorld.getLatitude());
			convertGPStoPoint3(geoObj, obj.getPosition());
		} else {
			Point3D pos = obj.getPosition();
			distanceToUser = MathUtils.GLUnitsToMeters((float) Distance.calculateDistanceCoordinates(0, 0, 0, pos.x, pos.y, pos.z));
		}
		obj.setDistanceFromUser(distanceToUser);

		// An object is drawn when it is nearer than mArViewDistance (100 m by default) or when its
		// renderable's update asks to be drawn anyway.
		boolean inView = distanceToUser < mArViewDistance;
		if (glObj.update(timeOffset, (float) distanceToUser, obj) || inView) {

			if (obj.isFacingToCamera()) {
				MathUtils.calcAngleFaceToCamera(obj.getPosition(), mCameraPosition, obj.getAngle());
			}

			// Texture loads are retried after a growing delay rather than every frame. A timestamp
			// of 0 means no attempt has been made yet. After a failure, the time and attempt
			// number are saved so that the wait becomes TIMEOUT_LOAD_TEXTURE × (attempts + 1).
			if (!obj.getTexture().isLoaded() && obj.getImageUri() != null) {
				int loadTryCounter = obj.getTexture().getLoadTryCounter() + 1;
				double timeToWait = TIMEOUT_LOAD_TEXTURE * ((double) loadTryCounter);
				// l'immagine deve ancora essere caricata
				if (obj.getTexture().getTimeStamp() == 0 || timeOffset - obj.getTexture().getTimeStamp() > timeToWait) {
					Logger.d("Loading new textures...");
					loadArObjectTexture(gl, obj);
					if (!obj.getTexture().isLoaded()) {
						obj.getTexture().setTimeStamp(timeOffset);
						obj.getTexture().setLoadTryCounter(loadTryCounter);
					}
				}
			}
			// //////////////////////////////////////////////////
			// 得到屏幕坐标
			// //////////////////////////////////////////////////
			getScreenCoordinates(obj.getPosition(), obj.getScreenPositionCenter(), tmpEyeForRendering);
			// The centre was just projected using the shared tmpEyeForRendering scratch array,
			// which is only safe on the GL thread.
			obj.setIsShow(true);

			try {
				for (GLPlugin plugin : plugins) {
					plugin.onDrawArObject(gl, obj, defaultTexture);
				}
			} catch (java.util.ConcurrentModificationException e) {
				Logger.w("Some plugins where changed while drawing a frame");
			}

			// Plugins draw before the object itself, so anything they add is under the object's
			// own geometry.
			glObj.draw(gl, defaultTexture);

			// The four corner projections are done only on request, because each one costs a
			// gluProject call.
			if (mFillPositions) {
				fillArObjectScreenPositions(obj);

			}
			// Only objects that reach this point are counted as drawn for the listener, the POI
			// buttons and customize mode.
			mRenderedObjects.add(obj);
		} else {
			// The renderable learns how far away the skipped object is, and the object is marked
			// hidden.
			glObj.onNotRendered(distanceToUser);
			obj.setIsShow(false);
		}

	}

	/**
	 * Each corner uses a float[4] taken from the shared pool.
	 */
	@Override
	public void fillArObjectScreenPositions(ArObject obj) {

		getScreenCoordinates(obj.getBottomLeft(), obj.getScreenPositionBottomLeft());
		getScreenCoordinates(obj.getBottomRight(), obj.getScreenPositionBottomRight());
		getScreenCoordinates(obj.getTopLeft(), obj.getScreenPositionTopLeft());
		getScreenCoordinates(obj.getTopRight(), obj.getScreenPositionTopRight());
	}

	/**
	 * Stores the callback and raises the screenshot flag.
	 */
	public void tackePicture(GLSnapshotCallback callback) {
		mSnapshotCallback = callback;
		mScreenshot = true;
	}

	/**
	 * Screenshot of the GLSurfaceView.
	 * 
	 * @param gl
	 * @return
	 */
	@Override
	protected Bitmap savePixels(GL10 gl) {

		// Needs 4 bytes per pixel. A 1080×1920 surface reads 2,073,600 ints, about 8.3 MB, before
		// any of the bitmaps are made.
		int screenshotSize = mWidth * mHeight;
		int sb[] = new int[screenshotSize];
		IntBuffer ib = IntBuffer.wrap(sb);
		ib.position(0);
		gl.glReadPixels(0, 0, mWidth, mHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

		// glReadPixels writes bytes in R, G, B, A order. On a little-endian device each int then
		// reads as ABGR, while Bitmap expects ARGB, so red and blue come out swapped.
		Bitmap bmp = Bitmap.createBitmap(sb, mWidth, mHeight, Bitmap.Config.ARGB_4444);

		// The matrix feeds blue into red and red into blue, and keeps green and alpha as they are.
		// This undoes the swap from the raw read.
		float[] colorMatrix_Inverted_Y = { 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0 };

		Paint paint = new Paint();
		ColorMatrixColorFilter colorMatrixFilter_Inverted_Y = new ColorMatrixColorFilter(colorMatrix_Inverted_Y);
		paint.setColorFilter(colorMatrixFilter_Inverted_Y);
		Bitmap bmp3 = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bmp3);

		canvas.drawBitmap(bmp, 0, 0, paint);
		bmp.recycle();
		bmp = null;

		Matrix matrix = new Matrix();
		// GL rows start at the bottom of the surface, so a vertical flip puts the image the right
		// way up.
		matrix.preScale(1.0f, -1.0f);
		Bitmap rotatedBmp = Bitmap.createBitmap(bmp3, 0, 0, bmp3.getWidth(), bmp3.getHeight(), matrix, true);
		bmp3.recycle();
		bmp3 = null;
		System.gc();
		return rotatedBmp;
	}

	// Rendering
	public interface GLSnapshotCallback {
		public void onSnapshotTaken(Bitmap bmpScreenshot);
	}

	/**
	 * Stores half the size and passes that half value to plugins. setPullCloserDistance(60) stores
	 * 30, and getPullCloserDistance returns 60 again.
	 */
	@Override
	public void setPullCloserDistance(float size) {
		mMaxDistanceSizePoints = (size / 2.0f);
		synchronized (lockPlugins) {
			for (GLPlugin plugin : plugins) {
				plugin.onMaxDistanceSizeChanged(mMaxDistanceSizePoints);
			}
		}
	}

	@Override
	public float getPullCloserDistance() {
		return mMaxDistanceSizePoints * 2f;
	}

	/**
	 * Like the pull-closer setting: half the size becomes the smallest allowed distance in
	 * convertGPStoPoint3.
	 */
	@Override
	public void setPushAwayDistance(float size) {
		mMinDistanceSizePoints = size / 2.0f;

		synchronized (lockPlugins) {
			for (GLPlugin plugin : plugins) {
				plugin.onMinDistanceSizeChanged(mMinDistanceSizePoints);
			}
		}
	}

	@Override
	public float getPushAwayDistance() {
		return mMinDistanceSizePoints * 2f;
	}

	@Override
	public void setOnArObjectRenderedListener(OnArObjectRenderedListener listener) {
		mOnArObjectRenderedListener = listener;
	}

	// GL10
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Sets the fixed GL state for the surface and then reloads every texture. The cache is
		// emptied first so that no stale texture names from an earlier surface survive.
		checkGlExtensions(gl);
		gl.glDisable(GL10.GL_DITHER);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_ALPHA_TEST);
		// Pixels with zero alpha are dropped, so fully transparent parts of a sprite write no
		// depth and do not hide what lies behind them.
		gl.glAlphaFunc(GL10.GL_NOTEQUAL, 0.0f);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		// Back faces are culled. Together with the GL_CW front face set each frame, this means
		// geometry must be wound clockwise to be seen.
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glCullFace(GL10.GL_BACK);

		gl.glClearColor(0f, 0f, 0f, 0f);

		// load all also non visible textures
		sTextureHolder.clear();
		Logger.d(TAG, "Loading textures...");
		loadWorldTextures(gl);
		loadAdditionalTextures(gl);
		Logger.d(TAG, "TEXTURES LOADED");

	}
	private long nowTime;
	private long preTime;
	private MapControl mapControl;

	
	@Override
	public MapControl getMapControl() {
		return mapControl;
	}

	@Override
	public void setMapControl(MapControl mapControl) {
		this.mapControl = mapControl;
	}

	private com.torrerio.mapping.Map map;
	/**
	 * Gives the map the latest captured matrices on every call, but lets it refresh only when more
	 * than 500 ms have passed. preTime starts at 0, so the first call always refreshes.
	 */
	@Override
	public void updateMapMatrix(){
		nowTime = System.currentTimeMillis();
		MatrixGrabber mg = mMatrixGrabber;
		if(map != null){
			map.setProjectMatrix(mg.mProjection);
			map.setTransformMatrix(mg.mModelView);
		}
		if(nowTime - preTime > 500){
			if(map != null){
				map.refresh();
			}
			preTime = nowTime;
		}
	}
	
	
	@Override
	public com.torrerio.mapping.Map getMap() {
		return map;
	}

	@Override
	public void setMap(com.torrerio.mapping.Map map) {
		this.map = map;
	}

	// Rendering
	@Override
	public void onDrawFrame(GL10 gl) {
		
		// Skips the frame entirely while rendering is off, leaving the previous contents on the
		// surface.
		if (!mRender) {
			return;
		}
		
		gl.glEnable(GL10.GL_DEPTH_TEST);
		SensorManager.getInclination(sInclination);

		// If this fails, for example with too little gravity to measure, the previous rotation
		// matrix is left as it was, because the return value is not checked.
		SensorManager.getRotationMatrix(mRotationMatrix, sInclination, mAccelerometerValues, mMagneticValues);

		float degrees = 0;
		switch (mSurfaceRotation) {
		case 0:
			degrees = 270;
			break;
		case 2:
			degrees = 90;
			break;
		case 3:
			degrees = 180;
			break;
		default:
			degrees = 0.0f;
			break;
		}

		// Swaps the device axes so that the sensor matrix fits the orientation the camera view is
		// drawn in.
		SensorManager.remapCoordinateSystem(mRotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X,
				mRemappedRotationMatrix);

		// 缩放矩阵
		float scalationArr[] = { mDistanceFactor, 0, 0, 0, 0, mDistanceFactor, 0, 0, 0, 0, mDistanceFactor, 0, 0, 0, 0, 1 };

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glShadeModel(GL10.GL_SMOOTH);

		gl.glEnable(GL10.GL_DEPTH_TEST);
		// Clockwise triangles count as front faces, to match the culling set up in
		// onSurfaceCreated.
		gl.glFrontFace(GL10.GL_CW);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glRotatef(degrees, 0, 0, 1);

		// The order is roll, then eye, then sensor rotation. Swapping any of them changes the view
		// the matrices describe.
		GLU.gluLookAt(gl, 0, 0, mHeadFactor, 0, 0, -100, 0, 1, 0);
		gl.glMultMatrixf(mRemappedRotationMatrix, 0);
		
		/**
		 * 设置地图变换矩阵
		 */
		// The map gets the same distance-factor scale inside a push/pop pair. That way it
		// shares the objects' scale without putting an extra glScalef on the model-view stack.
		gl.glPushMatrix();
		gl.glScalef(mDistanceFactor, mDistanceFactor, mDistanceFactor);
		MatrixGrabber mg = mMatrixGrabber;
		// The grabbed matrices include the distance-factor scale, so gluProject of the divided
		// positions matches what is drawn. They are refreshed every frame, with or without a map.
		mg.getCurrentState(gl);
		if (map != null) {
			updateMapMatrix();
		}
		gl.glPopMatrix();

		// The scale is applied only after the matrices are captured. What objects draw and what
		// was captured therefore both include it once.
		gl.glMultMatrixf(scalationArr, 0);
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		// LE IMMAGINI SONO DISPONIBILI

		synchronized (sNewBitmapsLoaded) {
		// Bitmaps that arrived since the last frame are turned into textures here, on the GL
		// thread, and given to every object waiting on their path.
		if (sNewBitmapsLoaded.size() > 0) {

			for (int i = 0; i < sNewBitmapsLoaded.size(); i++) {
				setAllTextures(gl, sNewBitmapsLoaded.get(i).uri, sNewBitmapsLoaded.get(i).btm, sPendingTextureObjects);
			}
			sNewBitmapsLoaded.clear();
		}
		}

		if (mWorld != null) {
			// Set by setWorld, so a newly set world gets its textures on the first frame that has
			// a GL context.
			if (mReloadWorldTextures) {

				loadWorldTextures(gl);

				mReloadWorldTextures = false;
			}
			// Both per-frame lists start empty, so renderList's screen lists describe only this
			// frame.
			mRenderedObjects.clear();
			mSortArrForView.clear();
			renderWorld(gl, System.currentTimeMillis());
			if (mOnArObjectRenderedListener != null) {
				// The listener receives the live list, which the next frame clears.
				mOnArObjectRenderedListener.onArObjectsRendered(mRenderedObjects);
			}
		}

		try {
			// This walk does not take lockPlugins. A change from another thread makes it stop with
			// a logged warning instead.
			for (GLPlugin gLPlugin : plugins) {
				gLPlugin.onFrameRendered(gl);
			}
		} catch (java.util.ConcurrentModificationException e) {
			Logger.w("Some plugins where changed while drawing a frame");

		}

	}

	/**
	 * Sets the viewport and a 45° perspective with near plane 1 and far plane 10000. A 1920×1080
	 * surface gives a ratio of about 1.78. The width and height are also stored for projections
	 * and screenshots.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		screenRatio = (float) width / (float) height;
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		GLU.gluPerspective(gl, 45.0f, screenRatio, 1, 10000.0f);
		mWidth = width;
		mHeight = height;

		setupViewPort();
	}

	/**
	 * Converts each geographic offset from the world position into metres and divides it by the
	 * distance factor. The horizontal distance is then kept between the push-away and pull-closer
	 * limits. Longitude goes to GL x, latitude to GL y, and altitude to GL z, minus 0.7.
	 */
	@Override
	protected void convertGPStoPoint3(GeoObject obj, Point3D out) {

		float x = (float) (Distance.fastConversionGeopointsToMeters((obj.getLongitude() - mWorld.getLongitude())));
		x /= mDistanceFactor;
		float y = (float) (Distance.fastConversionGeopointsToMeters((obj.getAltitude() - mWorld.getAltitude())));
		y /= mDistanceFactor;
		float z = (float) (Distance.fastConversionGeopointsToMeters((obj.getLatitude() - mWorld.getLatitude())));
		z /= mDistanceFactor;
		// With both limits at zero, no distance is computed and no clamping happens.
		if (mMaxDistanceSizePoints > 0 || mMinDistanceSizePoints > 0) {
			double dist = Distance.calculateDistance(x, z, 0, 0);
			if (mMaxDistanceSizePoints > 0 && (dist > mMaxDistanceSizePoints)) {
				MathUtils.linearInterpolate(0, 0, 0, x, z, 0, mMaxDistanceSizePoints, dist, sOut);
				x = (float) sOut[0];
				z = (float) sOut[1];
				// After pulling the point in, the distance is measured again so that the minimum
				// check uses the new value.
				if (mMinDistanceSizePoints > 0) {
					dist = Distance.calculateDistance(x, z, 0, 0);
				}
			}
			if (mMinDistanceSizePoints > 0 && dist < mMinDistanceSizePoints) {
				MathUtils.linearInterpolate(0, 0, 0, x, z, 0, mMinDistanceSizePoints, dist, sOut);
				x = (float) sOut[0];
				z = (float) sOut[1];
			}
		}

		out.x = x;
		out.y = z;

		out.z = y - 0.7f;
	}

	/**
	 * Reads triples whose first two values are longitude and latitude, converts them to metres
	 * with the same clamping, and writes a fixed z of -2. Unlike convertGPStoPoint3, it does not
	 * divide by the distance factor. out must be at least as long as fa, and fa's length must be a
	 * multiple of 3.
	 */
	private void convertLinesCoords(float[] fa, float[] out) {

		for (int i = 0; i < fa.length; i += 3) {

			float x = (float) (Distance
					.fastConversionGeopointsToMeters((fa[i] - mWorld.getLongitude())));

			float z = (float) (Distance
					.fastConversionGeopointsToMeters((fa[i + 1] - mWorld
							.getLatitude())));

			if (mMaxDistanceSizePoints > 0 || mMinDistanceSizePoints > 0) {
				double dist = Distance.calculateDistance(x, z, 0, 0);
				if (mMaxDistanceSizePoints > 0
						&& (dist > mMaxDistanceSizePoints)) {
					MathUtils.linearInterpolate(0, 0, 0, x, z, 0,
							mMaxDistanceSizePoints, dist, sOut);
					x = (float) sOut[0];
					z = (float) sOut[1];
					if (mMinDistanceSizePoints > 0) {
						dist = Distance.calculateDistance(x, z, 0, 0);
					}
				}
				if (mMinDistanceSizePoints > 0 && dist < mMinDistanceSizePoints) {
					MathUtils.linearInterpolate(0, 0, 0, x, z, 0,
							mMinDistanceSizePoints, dist, sOut);
					x = (float) sOut[0];
					z = (float) sOut[1];
				}
			}
			out[i] = x;
			out[i + 1] = z;
			out[i + 2] = -2;
		}
	}

	/**
	 * Map keys must run from 0 to size − 1. A missing key yields null and fails on getCount.
	 */
	private int getSumPointsOfRegion(Map<Integer, Point2Ds> map) {

		int nSum = 0;
		for (int j = 0; j < map.size(); j++) {
			Point2Ds point2Ds = map.get(j);
			nSum += point2Ds.getCount();
		}
		return nSum;
	}

	/**
	 * Builds a box from eight corners. The four base corners get z = -1.8 and the four top corners
	 * get z = 0. It fills direct buffers and draws it at once.
	 */
	private void init3DBuildingVertex1(GL10 gl) {

		floatArrayOf3DBuilding1 = new float[m3DBuildingVertex1.length];

		convertLinesCoords(m3DBuildingVertex1, floatArrayOf3DBuilding1);

		for (int i = 0; i < floatArrayOf3DBuilding1.length; i += 3) {
			floatArrayOf3DBuilding1[2] = -1.8f;
			floatArrayOf3DBuilding1[5] = -1.8f;
			floatArrayOf3DBuilding1[8] = -1.8f;
			floatArrayOf3DBuilding1[11] = -1.8f;

			floatArrayOf3DBuilding1[14] = 0f;
			floatArrayOf3DBuilding1[17] = 0f;
			floatArrayOf3DBuilding1[20] = 0f;
			floatArrayOf3DBuilding1[23] = 0f;
		}

		// There is one RGBA colour per vertex: 24 floats make 8 vertices, which need 32 colour
		// values.
		int nColorNum = (floatArrayOf3DBuilding1.length / 3) * 4;
		colorArrayOf3DBuilding1 = new float[nColorNum];
		for (int i = 0; i < nColorNum; i += 4) {

			colorArrayOf3DBuilding1[i] = 1.0f;
			colorArrayOf3DBuilding1[i + 1] = 0.3f;
			colorArrayOf3DBuilding1[i + 2] = 0.0f;
			colorArrayOf3DBuilding1[i + 3] = 0.8f;
		}

		// //////////////////////////////////////////////////////////////
		// Vertex
		// //////////////////////////////////////////////////////////////
		ByteBuffer vbb1 = ByteBuffer.allocateDirect(floatArrayOf3DBuilding1.length * 4);
		// GL pointer calls need direct buffers in native byte order. A heap or big-endian buffer
		// would be read incorrectly.
		vbb1.order(ByteOrder.nativeOrder());
		m3DBuildingVertexBuffer1 = vbb1.asFloatBuffer();
		m3DBuildingVertexBuffer1.put(floatArrayOf3DBuilding1);
		m3DBuildingVertexBuffer1.position(0);

		// //////////////////////////////////////////////////////////////
		// Color
		// //////////////////////////////////////////////////////////////
		ByteBuffer cbb1 = ByteBuffer.allocateDirect(colorArrayOf3DBuilding1.length * 4);
		cbb1.order(ByteOrder.nativeOrder());
		m3DBuildingColorBuffer1 = cbb1.asFloatBuffer();
		m3DBuildingColorBuffer1.put(colorArrayOf3DBuilding1);
		m3DBuildingColorBuffer1.position(0);

		// //////////////////////////////////////////////////////////////
		// Index
		// //////////////////////////////////////////////////////////////
		ByteBuffer ibb1 = ByteBuffer.allocateDirect(m3DBuildingIndices1.length);
		// Indices are single bytes, so byte order does not apply here, and vertex numbers must
		// stay below 256.
		ibb1.put(m3DBuildingIndices1);
		ibb1.position(0);
		m3DBuildingIndexBuffer1 = ibb1;
		draw3DBuilding1(gl);

	}

	/**
	 * Draws indexed triangles with a colour per vertex, then turns both arrays off so that later
	 * draws do not read these pointers.
	 */
	private void draw3DBuilding(GL10 gl) {

		gl.glColorPointer(4, GL10.GL_FLOAT, 0, m3DBuildingColorBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m3DBuildingVertexBuffer);

		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glDrawElements(GL10.GL_TRIANGLES, m3DBuildingIndices.length,
				GL10.GL_UNSIGNED_BYTE, m3DBuildingIndexBuffer);

		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	private void draw3DBuilding1(GL10 gl) {

		gl.glColorPointer(4, GL10.GL_FLOAT, 0, m3DBuildingColorBuffer1);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m3DBuildingVertexBuffer1);

		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glDrawElements(GL10.GL_TRIANGLES, m3DBuildingIndices1.length,
				GL10.GL_UNSIGNED_BYTE, m3DBuildingIndexBuffer1);

		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	private FloatBuffer mLinesVertexBuffer;
	private FloatBuffer mLinesColorBuffer;

	private FloatBuffer mRegionsVertexBuffer;
	private FloatBuffer mRegionsColorBuffer;

	private FloatBuffer mRegionsVertexBuffer1;
	private FloatBuffer mRegionsColorBuffer1;
	
	private FloatBuffer mRegionsVertexBuffer2;
	private FloatBuffer mRegionsColorBuffer2;
	
	private FloatBuffer mRegionsVertexBufferSide;
	private FloatBuffer mRegionsColorBufferSide;
	
	private Map<Integer, Point2Ds> localMapOfLines;

	private Map<Integer, Point2Ds> localMapOfRegions;

	private FloatBuffer m3DBuildingVertexBuffer;
	private FloatBuffer m3DBuildingColorBuffer;
	private ByteBuffer m3DBuildingIndexBuffer;

	private FloatBuffer m3DBuildingVertexBuffer1;
	private FloatBuffer m3DBuildingColorBuffer1;
	private ByteBuffer m3DBuildingIndexBuffer1;

	private float[] floatArray = null;
	private float[] colorArray = null;
	private ArrayList<Float> mAllPointsArrOfLines = new ArrayList<Float>();
	private ArrayList<Float> mAllColorArr = new ArrayList<Float>();
	private float[] floatArrayOfRegions = null;
	private float[] floatArrayOfRegions1 = null;
	private float[] floatArrayOfRegions2 = null;
	private float[] floatArrayOfRegionSide = null;
	private float[] colorArrayOfRegionSide = null;
	private float[] colorArrayOfRegions = null;
	private float[] colorArrayOfRegions1 = null;
	private float[] colorArrayOfRegions2 = null;
	private ArrayList<Float> mAllPointsArrOfRegions = new ArrayList<Float>();
	private ArrayList<Float> mAllPointsArrOfRegions1 = new ArrayList<Float>();
	private ArrayList<Float> mAllPointsArrOfRegions2 = new ArrayList<Float>();
	private float[] floatArrayOfRouteLines = null;
	private float[] colorArrayOfRouteLines = null;
	private ArrayList<Float> mAllPointsArrOfRouteLines = new ArrayList<Float>();
	private float[] floatArrayOf3DBuilding = null;
	private float[] colorArrayOf3DBuilding = null;
	private float[] floatArrayOf3DBuilding1 = null;
	private float[] colorArrayOf3DBuilding1 = null;

	// 建筑物顶点（经度, 纬度, 高度）
	private float[] m3DBuildingVertex = { 116.51213f, 39.991802f, -1.0f, 116.51213f, 39.99182f, -1.0f, 116.512146f,
			39.99182f, -1.0f, 116.512146f, 39.991802f, -1.0f, 116.51213f, 39.991802f, -1.0f, 116.51213f, 39.99182f,
			-1.0f, 116.512146f, 39.99182f, -1.0f, 116.512146f, 39.991802f, -1.0f };
	/**
	 * Thirty-six indices make twelve triangles, two for each of the box's six faces. The first
	 * eight triangles are sides and the last four are top and bottom.
	 */
	private byte[] m3DBuildingIndices = { 0, 4, 5, 0, 5, 1, 1, 5, 6, 1, 6, 2, 2, 6, 7, 2, 7, 3, 3, 7, 4, 3, 4, 0, 4, 7,
			6, 4, 6, 5, 3, 0, 1, 3, 1, 2 };
	private float[] m3DBuildingVertex1 = { 116.511925f, 39.99175f, -1.0f, 116.51201f, 39.99175f, -1.0f, 116.51201f,
			39.99167f, -1.0f, 116.511925f, 39.99167f, -1.0f, 116.511925f, 39.99175f, -1.0f, 116.51201f, 39.99175f,
			-1.0f, 116.51201f, 39.99167f, -1.0f, 116.511925f, 39.99167f, -1.0f };
	private byte[] m3DBuildingIndices1 = { 0, 4, 5, 0, 5, 1, 1, 5, 6, 1, 6, 2, 2, 6, 7, 2, 7, 3, 3, 7, 4, 3, 4, 0, 4, 7,
			6, 4, 6, 5, 3, 0, 1, 3, 1, 2 };

	private SingleArrowRenderer mSingleArrowRenderer = new SingleArrowRenderer();
	private CubeRenderer mCubeRenderer = new CubeRenderer();
	private CubeRenderer2 mCubeRenderer2 = new CubeRenderer2();

	/**
	 * Returns the first vertex of entry pos in a buffer that packs all entries in key order. With
	 * counts [4, 5, 3], entry 2 starts at 4 + 5 = 9.
	 */
	private int getSumOffsetByMapIndex(Map<Integer, Point2Ds> map, int pos) {

		int nSum = 0;
		if (pos <= 0) {
			return nSum;
		}

		for (int j = 0; j < pos; j++) {

			Point2Ds point2Ds = map.get(j);
			nSum += point2Ds.getCount();
		}
		return nSum;
	}

	private void drawAllLinesFromDataset(GL10 gl) {

		gl.glFrontFace(GL10.GL_CW);
		gl.glEnable(GL10.GL_DEPTH_TEST);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mLinesVertexBuffer);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, mLinesColorBuffer);

		gl.glLineWidth(40f);

		// Each entry is drawn as its own strip so that separate lines are not joined. The offset
		// is summed again for each entry, so cost grows with the square of the entry count.
		for (int j = 0; j < localMapOfLines.size(); j++) {
			gl.glDrawArrays(GL10.GL_LINE_STRIP,
					getSumOffsetByMapIndex(localMapOfLines, j),
					localMapOfLines.get(j).getCount());
		}

		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	/**
	 * Draws each region as a triangle fan from its packed offset, so each region's outline must be
	 * convex to fill correctly.
	 */
	private void drawAllRegionsFromDataset(GL10 gl) {

		gl.glFrontFace(GL10.GL_CW);
		gl.glEnable(GL10.GL_DEPTH_TEST);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mRegionsVertexBuffer);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, mRegionsColorBuffer);

		for (int j = 0; j < localMapOfRegions.size(); j++) {
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN,
					getSumOffsetByMapIndex(localMapOfRegions, j),
					localMapOfRegions.get(j).getCount());
		}

		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
	
	private void drawAllRegionsFromDataset1(GL10 gl) {

		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glFrontFace(GL10.GL_CW);
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mRegionsVertexBuffer1);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, mRegionsColorBuffer1);

		for (int j = 0; j < localMapOfRegions.size(); j++) {
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN,
					getSumOffsetByMapIndex(localMapOfRegions, j),
					localMapOfRegions.get(j).getCount());
		}

		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
	
	/**
	 * Draws side walls from the Side buffers with one triangle strip per region.
	 */
	private void drawAllRegionsFromDataset2(GL10 gl) {

		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glFrontFace(GL10.GL_CW);
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mRegionsVertexBufferSide);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, mRegionsColorBufferSide);

		for (int j = 0; j < localMapOfRegions.size(); j++) {
			// Each region is taken to hold count + 1 vertices in the side buffer, so region j
			// starts j places later than in the flat buffers. With counts [4, 5], region 1 starts
			// at 5 and draws 6.
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,
					getSumOffsetByMapIndex(localMapOfRegions, j) + j,
					localMapOfRegions.get(j).getCount() + 1);
		}

		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	private FloatBuffer mRouteLinesVertexBuffer;
	private FloatBuffer mRouteLinesColorBuffer;

	/**
	 * The route is drawn 0.1 higher on z so that it is not hidden where it meets surfaces in the
	 * same plane, and the shift is undone afterwards. The vertex count is the number of floats
	 * divided by 3.
	 */
	private synchronized void drawAllRouteLines(GL10 gl) {

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mRouteLinesVertexBuffer);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, mRouteLinesColorBuffer);

		gl.glPointSize(80f);

		gl.glTranslatef(0.0f, 0.0f, 0.1f);
		gl.glDrawArrays(GL10.GL_LINE_STRIP, 0,
				mAllPointsArrOfRouteLines.size() / 3);
		gl.glTranslatef(0.0f, 0.0f, -0.1f);

		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	/**
	 * Needs a current GL context, so it is called from onSurfaceCreated.
	 */
	private void checkGlExtensions(GL10 gl) {
		String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
		if (extensions.contains("GL_OES_texture_npot")) {
			isGL_OES_texture_npot = true;
		}
	}

	@Override
	protected void loadAdditionalTextures(GL10 gl) {
		synchronized (lockPlugins) {
			for (GLPlugin plugin : plugins) {
				plugin.loadAdditionalTextures(gl);
			}
		}
	}

	/**
	 * Gives each list a default texture and loads every object's texture. If the lists change
	 * during the walk, the whole pass starts again.
	 */
	private void loadWorldTextures(GL10 gl) {
		if (mWorld != null) {
			try {
				for (int i = 0; i < mWorld.getArObjectLists().size(); i++) {
					ArObjectList list = mWorld.getArObjectLists().get(i);
					if (list != null) {

						// Default textures go through load2DTexture directly, so they are not
						// stored in sTextureHolder.
						list.setDefaultTexture(load2DTexture(gl, mWorld.getBitmapCache().getBitmap(list.getDefaultImageUri())));

						for (int j = 0; j < list.size(); j++) {
							loadArObjectTexture(gl, list.get(j));
						}
					}
				}
			} catch (java.util.ConcurrentModificationException e) {
				loadWorldTextures(gl);
			}
			mWorld.getBitmapCache().cleanRecylcedBitmaps();
		}
	}

	/**
	 * Reuses a cached texture for the object's path when there is one. Otherwise it loads from the
	 * bitmap cache, and if that fails it queues the object so that setAllTextures can finish it
	 * later. The object's texture is set even when the result is null.
	 */
	@Override
	public void loadArObjectTexture(GL10 gl, ArObject obj) {
		Texture t = getTexture(obj.getImageUri());
		if (t == null) {
			Bitmap bmp = mWorld.getBitmapCache().getBitmap(obj.getImageUri());
			t = loadBitmapTexture(gl, bmp, obj.getImageUri());
			if (t == null || !t.isLoaded()) {
				sPendingTextureObjects.addObject(obj.getImageUri(), obj);
			}
			if (bmp == null && Logger.DEBUG_OPENGL) {
				Logger.e(TAG, "ERROR: the resource " + obj.getImageUri() + " has not been loaded. Object Name: " + obj.getName());
			}
		}
		obj.setTexture(t);
	}

	/**
	 * A null bitmap returns null and caches nothing. A path is turned into a GL texture once, and
	 * every caller gets its own clone.
	 */
	@Override
	public Texture loadBitmapTexture(GL10 gl, Bitmap bmp, String path) {
		if (bmp == null) {
			return null;
		}
		Texture t = sTextureHolder.get(path);
		if (t == null) {
			t = load2DTexture(gl, bmp);
			sTextureHolder.put(path, t);
		}
		return t.clone();
	}

	@Override
	public boolean isTextureLoaded(Bitmap bmp) {
		return sTextureHolder.containsValue(bmp);
	}

	@Override
	public boolean isTextureObjectLoaded(String path) {
		Texture t = sTextureHolder.get(path);
		return t != null;
	}

	/**
	 * Returns a clone, or null when the path is null or not cached.
	 */
	@Override
	public Texture getTexture(String path) {
		if (path == null) {
			return null;
		}
		Texture t = sTextureHolder.get(path);
		return t != null ? t.clone() : t;
	}

	/**
	 * Generates one texture name and uploads the bitmap, then recycles it, so the caller's bitmap
	 * cannot be used afterwards. The size recorded is the original one, even when the bitmap was
	 * resized.
	 */
	@Override
	public Texture load2DTexture(GL10 gl, Bitmap bmp) {
		int[] textures = new int[1];
		if (bmp == null) {
			return null;
		}
		int imageWidth = bmp.getWidth();
		int imageHeight = bmp.getHeight();
		// Without non-power-of-two support, Utils decides whether the bitmap must be replaced by a
		// resized copy before upload.
		if (!isGL_OES_texture_npot) {
			if (!Utils.isCompatibleWithOpenGL(bmp)) {
				Bitmap oldBmp = bmp;
				bmp = Utils.resizeImageToPowerOfTwo(oldBmp);
				oldBmp.recycle();
			}
		}

		// Create Nearest Filtered Texture
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

		// Uses nearest filtering when shrinking, linear filtering when enlarging, and repeat
		// wrapping on both axes.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

		// Use Android GLUtils to specify a two-dimensional texture image from
		// our bitmap
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);

		// Clean up
		bmp.recycle();
		return new Texture(textures[0]).setImageSize(imageWidth, imageHeight);
	}

	/**
	 * Only the accelerometer and magnetometer are stored, but any event asks for a render.
	 * mSurfaceViewHolder must be set before readings arrive.
	 */
	@Override
	public void onSensorChanged(float[] values, SensorEvent event) {
		if (!mRender) {
			return;
		}
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			mAccelerometerValues = values;
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			mMagneticValues = values;
			break;
		}
		mSurfaceViewHolder.requestRender();
	}

	// Matrix-Vect
	private float tmpEyeForRendering[] = new float[4];
	/**
	 * Width divided by height, set in onSurfaceChanged and passed to gluPerspective.
	 */
	private float screenRatio = 0;
	/**
	 * The x and y offsets stay 0, and width and height are filled in by setupViewPort. This
	 * matches the full-surface glViewport.
	 */
	private final int[] viewport = new int[4];
	private float mArViewDistance = DEFAULT_MAX_AR_VIEW_DISTANCE;
	private float mDistanceFactor = DEFAULT_DISTANCE_FACTOR;
	private boolean mReloadWorldTextures = false;
	private Point3D mCameraPosition;
	/**
	 * A pool of float[4] scratch arrays. Conversions take one, use it and return it. The
	 * concurrent queue lets callers on different threads share the pool.
	 */
	private Queue<float[]> mFloat4ArrayPool;

	private List<ArObject> mRenderedObjects;
	private boolean mFillPositions;

	/**
	 * Starts with rendering on, an empty plugin list and the camera at the origin. The POI centre
	 * and the static world centre are both set to one fixed point.
	 */
	public ARRendererHDMap() {
		super();
		setRendering(true);
		mCameraPosition = new Point3D(0, 0, 0);
		mFloat4ArrayPool = new ConcurrentLinkedQueue<float[]>();
		mRenderedObjects = new ArrayList<ArObject>();
		mFillPositions = false;
		plugins = new ArrayList<GLPlugin>();
		
		mPoiCenter = new com.torrerio.data.Point2D(116.512255196021,39.9918067479341);
		mWorldCenter = new com.torrerio.data.Point2D(116.512255196021,39.9918067479341);
		mapControl = null;
	}

	private void setupViewPort() {
		viewport[2] = mWidth;
		viewport[3] = mHeight;
	}

	/**
	 * Unprojects the touch point at depth 0.9 of the depth range. The screen y is flipped because
	 * GL counts rows from the bottom. The ray runs from the camera position to that point.
	 */
	@Override
	public void getViewRay(float screenX, float screenZ, Ray ray) {

		float[] arr = mFloat4ArrayPool.poll();
		if (arr == null) {
			arr = new float[] { 0, 0, 0, 0 };
		} else {
			// Reset array in case we are reusing it from the pool
			arr[0] = arr[1] = arr[2] = arr[3] = 0;
		}
		GLU.gluUnProject(screenX, mHeight - screenZ, 0.9f, mMatrixGrabber.mModelView, 0, mMatrixGrabber.mProjection, 0, viewport, 0,
				arr, 0);
		// Divides by the fourth component only when it is non-zero, so that a point at infinity
		// does not cause a division by zero.
		if (arr[3] != 0) {
			arr[0] /= arr[3];
			arr[1] /= arr[3];
			arr[2] /= arr[3];
		}
		ray.setVector(arr[0] - mCameraPosition.x, arr[1] - mCameraPosition.y, arr[2] - mCameraPosition.z);
		mFloat4ArrayPool.add(arr);

	}

	/**
	 * Uses a pooled array so the caller does not have to supply scratch space.
	 */
	@Override
	public void getScreenCoordinates(Point3D in, Point3D out) {
		float[] arr = mFloat4ArrayPool.poll();
		if (arr == null) {
			arr = new float[4];
		}
		getScreenCoordinates(in.x, in.y, in.z, out, arr);
		mFloat4ArrayPool.add(arr);
	}

	/**
	 * 根据地图坐标得到屏幕坐标
	 */
	@Override
	public void getScreenCoordinates(Point3D in, Point3D out, float[] tmpEye) {
		getScreenCoordinates(in.x, in.y, in.z, out, tmpEye);
	}

	/**
	 * Projects with the matrices captured in the last frame. When the fourth component is non-zero
	 * it divides by it, then flips y so that the origin is the top-left like Android views.
	 */
	@Override
	public void getScreenCoordinates(float mapX, float mapY, float mapZ, Point3D out, float[] tmpEye) {

		float[] arr = tmpEye;
		if (arr == null) {
			arr = new float[] { 0, 0, 0, 0 };
		} else {
			// Reset array in case we are reusing it from the pool
			arr[0] = arr[1] = arr[2] = arr[3] = 0;
		}

		GLU.gluProject(mapX, mapY, mapZ, mMatrixGrabber.mModelView, 0, mMatrixGrabber.mProjection, 0, viewport, 0, arr, 0);

		if (arr[3] != 0) {
			arr[0] /= arr[3];
			arr[1] /= arr[3];
			arr[2] /= arr[3];
		}

		out.x = arr[0];
		// For a surface 1920 high, a GL y of 1800 becomes 120 from the top.
		out.y = mHeight - arr[1];
		out.z = arr[2];
		
		// Logs only points that fall within 0..2000 by 0..1000.
		if(out.x > 0 && out.x < 2000 && out.y > 0 && out.y < 1000){
			System.out.println("come in getScreenCoordinates222222: " + out.x + ", " + out.y);
		}
	}

	// Misc
	public interface FpsUpdatable {
		void onFpsUpdate(float fps);
	}

	@Override
	public void setRendering(boolean render) {
		mRender = render;
	}

	@Override
	public boolean isRendering() {
		return mRender;
	}

	/**
	 * No GL work happens here, because this may run off the GL thread. The bitmap is only queued
	 * for onDrawFrame.
	 */
	@Override
	public void onExternalBitmapLoaded(BitmapCache cache, String path, Bitmap btm) {
		UriAndBitmap uriAndBitmap = new UriAndBitmap();
		uriAndBitmap.uri = path;
		uriAndBitmap.btm = btm;
		synchronized (sNewBitmapsLoaded) {
			sNewBitmapsLoaded.add(uriAndBitmap);
		}
	}

	/**
	 * Pairs an image path with the bitmap that arrived for it, while it waits for the next frame.
	 */
	private class UriAndBitmap {
		Bitmap btm;
		String uri;
	}

	/**
	 * Does nothing unless some object is waiting on the path. It makes or reuses the texture,
	 * gives it to each waiting object, and then drops the pending group. It holds the instance
	 * lock, so it can wait on a running showNearResult_POI.
	 */
	private synchronized void setAllTextures(GL10 gl, String path, Bitmap btm, PendingBitmapsToBeLoaded<ArObject> model) {
		if (path == null) {
			return;
		}
		ArrayList<ArObject> tmp = model.getPendingList(path);
		if (tmp == null) {
			return;
		}
		Texture texture = loadBitmapTexture(gl, btm, path);
		for (int i = 0; i < tmp.size(); i++) {
			if (texture.isLoaded()) {
				tmp.get(i).setTexture(texture);
			}
		}
		model.removePendingList(path);

	}

	@Override
	public void forceFillArObjectPositions(boolean override) {
		mFillPositions = override;
	}

	// Plugins
	protected List<GLPlugin> plugins;

	/**
	 * A plugin already in the list is not added twice, but setup runs on every call, outside the
	 * lock and with whatever world is current, which may be null.
	 */
	@Override
	public void addPlugin(GLPlugin glPlugin) {
		synchronized (lockPlugins) {
			if (!plugins.contains(glPlugin)) {
				plugins.add(glPlugin);
			}
		}
		glPlugin.setup(mWorld, this);
	}

	/**
	 * onDetached runs only when the plugin was actually in the list, and it runs after the lock is
	 * released.
	 */
	@Override
	public boolean removePlugin(GLPlugin glPlugin) {
		boolean isRemoved = false;
		synchronized (lockPlugins) {
			isRemoved = plugins.remove(glPlugin);
		}
		if (isRemoved) {
			glPlugin.onDetached();
		}
		return isRemoved;
	}

	/**
	 * The copy lets removePlugin change the list safely. Re-entering lockPlugins works because
	 * Java monitors are reentrant.
	 */
	@Override
	public void removeAllPlugins() {
		synchronized (lockPlugins) {
			// iterate over a copy, removePlugin modifies the list
			for (GLPlugin plugin : new ArrayList<GLPlugin>(plugins)) {
				removePlugin(plugin);
			}
		}
	}

	/**
	 * Returns the earliest-added plugin that is an instance of the class, or null.
	 */
	@Override
	public GLPlugin getFirstPlugin(Class<? extends GLPlugin> glClass) {
		synchronized (lockPlugins) {
			for (GLPlugin plugin : plugins) {
				if (glClass.isInstance(plugin)) {
					return plugin;
				}
			}
			return null;
		}
	}

	@Override
	public boolean containsAnyPlugin(Class<? extends GLPlugin> glClass) {
		return getFirstPlugin(glClass) != null;
	}

	@Override
	public boolean containsPlugin(GLPlugin glPlugin) {
		synchronized (lockPlugins) {
			return plugins.contains(glPlugin);
		}
	}

	/**
	 * Appends matches to retList without clearing it first, so the caller controls what was
	 * already in it.
	 */
	@Override
	public List<GLPlugin> getAllPlugins(Class<? extends GLPlugin> glClass, List<GLPlugin> retList) {
		synchronized (lockPlugins) {
			for (GLPlugin plugin : plugins) {
				if (glClass.isInstance(plugin)) {
					retList.add(plugin);
				}
			}
			return retList;
		}
	}

	@Override
	public List<GLPlugin> getAllPugins(Class<? extends GLPlugin> glClass) {
		return getAllPlugins(glClass, new ArrayList<GLPlugin>(5));
	}

	/**
	 * Returns a snapshot, so the caller can iterate it while plugins change.
	 */
	@Override
	public List<GLPlugin> getAllPlugins() {
		synchronized (lockPlugins) {
			return new ArrayList<GLPlugin>(plugins);
		}
	}

	/**
	 * Forwards the pause to every plugin under the plugin lock.
	 */
	@Override
	public void onPause() {
		synchronized (lockPlugins) {
			for (GLPlugin plugin : plugins) {
				plugin.onPause();
			}
		}
	}

	@Override
	public void onResume() {
		synchronized (lockPlugins) {
			for (GLPlugin plugin : plugins) {
				plugin.onResume();
			}
		}
	}

	/**
	 * Compared with each object's distance in metres in renderArObject.
	 */
	@Override
	public void setMaxDistanceToRender(float distance) {
		mArViewDistance = distance;
	}

	@Override
	public float getMaxDistanceToRender() {
		return mArViewDistance;
	}

	/**
	 * Zero or negative values are ignored because the factor divides positions in
	 * convertGPStoPoint3. Geo objects pick up a new factor on the next frame, since their
	 * positions are recomputed each frame.
	 */
	@Override
	public void setDistanceFactor(float distance) {
		if (distance <= 0)
			return;
		mDistanceFactor = distance;
	}

	@Override
	public float getDistanceFactor() {
		return mDistanceFactor;
	}

	/**
	 * Becomes the eye z in gluLookAt on the next frame.
	 */
	@Override
	public void setHead(float height) {
		mHeadFactor = height;
	}

	@Override
	public float getHead() {
		return mHeadFactor;
	}

	/**
	 * Keeps the given object by reference for getViewRay and face-to-camera angles, and tells
	 * every plugin.
	 */
	@Override
	public void setCameraPosition(Point3D position) {
		mCameraPosition = position;
		synchronized (lockPlugins) {
			for (GLPlugin plugin : plugins) {
				plugin.onCameraPositionChanged(position);
			}
		}
	}

	/**
	 * Zeroes the current point in place, so any code holding the same Point3D sees the reset, and
	 * then tells the plugins again.
	 */
	@Override
	public void restoreCameraPosition() {
		mCameraPosition.x = mCameraPosition.y = mCameraPosition.z = 0;
		setCameraPosition(mCameraPosition);
	}

	@Override
	public Point3D getCameraPosition() {
		return mCameraPosition;
	}

}
