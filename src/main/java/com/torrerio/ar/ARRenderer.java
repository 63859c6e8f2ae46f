package com.torrerio.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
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
import android.view.Surface;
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
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the AR scene with OpenGL ES 1.x, keeps a static URI texture cache, and builds the POI
 * button overlay on the UI thread.
 */
class ARRenderer implements GLSurfaceView.Renderer, ArSensorListener, BitmapCache.OnExternalBitmapLoadedCacheListener, Plugable<GLPlugin> {
	private static final String TAG = "ARRenderer";
	private boolean isHDMapMode=false;
	private boolean isShowPoiButton =false;
	private GLSurfaceView mSurfaceViewHolder = null;
	public void setHDMapMode(boolean isHD){
		isHDMapMode=isHD;
	}
	private float mMaxDistanceSizePoints;
	private float mMinDistanceSizePoints;
	private FpsUpdatable mFpsUpdatable;
	private int mSurfaceRotation;
	private float[] mAccelerometerValues = new float[3];
	private float[] mMagneticValues = new float[3];
	private float[] mRotationMatrix = new float[16];
	private float[] mRemappedRotationMatrix = new float[16];
	public static float Z_FAR = 400.0f;
	private List<ArObject> mRenderedObjects;
	private boolean mFillPositions;
	public MatrixGrabber mMatrixGrabber = new MatrixGrabber();
	public static boolean isMapLocked = false;
	/**
	 * Static, so it is shared by every renderer instance and keyed by image URI.
	 */
	private static HashMap<String, Texture> sTextureHolder = new HashMap<String , Texture>();
	// Fields
	private int mWidth;
	private int mHeight;
	protected Object lockPlugins = new Object();
	protected List<GLPlugin> plugins;
	private boolean mGetFps = false;
	private long mCurrentTime = System.currentTimeMillis();
	private float mFrames = 0;
	private Context mContext=null;
	///////////////////////////////////////////////////////////////////////////
	// Variable for POI
	///////////////////////////////////////////////////////////////////////////
	private ArrayList<Float> mRenderPoiScreenCoorX = new ArrayList<Float>();
	private ArrayList<Float> mRenderPoiScreenCoorY = new ArrayList<Float>();
	private ArrayList<String> mRenderPoiScreenNames = new ArrayList<String>();
	private ArrayList<ArObject> mSortArrForView = new ArrayList<ArObject>();
	private static final int UPDATE_SM = 65285;
	RelativeLayout mRL_all = null;// Activity中AR图层的RelativeLayout
	public ArrayList<String> arrName = new ArrayList<String>();
	public ArrayList<Double> arrX = new ArrayList<Double>();
	public ArrayList<Double> arrY = new ArrayList<Double>();
	ArrayList<Rect> mArrRects= new ArrayList<Rect>();// 用于记录POI和兴趣点的位置
	private com.torrerio.data.Point2D mPoiCenter=null;//用户位置
	com.torrerio.data.Point2D localPosition;
	// 是否是规避模式
	boolean bIsAvoidMode=false;//是否是规避模式 
	/**是否为二次开发模式**/
	boolean bIsCustomizeMode = false;//是否为二次开发模式
	private MapControl mapControl = null;// 二三维一体化接口
	private com.torrerio.mapping.Map map = null;// 二三维一体化接口
	/**
	 * Shared scratch for all instances; each interpolation result is read immediately after it is
	 * written.
	 */
	private static final double[] sOut = new double[3];
	private static final float[] sInclination = new float[16];
	private static com.torrerio.data.Point2D mWorldCenter = null;//用户位置原点
	private boolean mReloadWorldTextures = false;
	// 是否配准后再更新地理位置标志位
	public static boolean mUpdateLocationFlag = false;
	private Point3D mCameraPosition;//相机参数
	// Preallocated float arrays.
	private Queue<float[]> mFloat4ArrayPool;
	public static int showIndex= 0;
	////////////////////////// 辅助消息过滤///////////////////////////////////////////////////////////
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the looper of the thread that created the renderer, which lets view changes
			// leave the GL thread.
			if (msg.what == UPDATE_SM) {
				showNearResult_POI(mPoiCenter);
			}
			
		}
	};
	// 帧率控制
	long startDrawTime = System.currentTimeMillis();
	long endDrawTime = System.currentTimeMillis();
	// LINES:相关变量
	private FloatBuffer mLinesVertexBuffer;// 线实体顶点坐标对象
	private FloatBuffer mLinesColorBuffer;// 线对象颜色对象
	private float[] floatArray = null;// 临时线顶点坐标
	private float[] colorArray = null;// 临时线颜色
	private ArrayList<Float> mAllPointsArrOfLines = new ArrayList<Float>();// 全部线顶点坐标
	private ArrayList<Float> mAllColorArr = new ArrayList<Float>();// 全部线颜色
	private Map<Integer, Point2Ds> localMapOfLines;// 临时存储线实体
	// REGIONS:相关变量（面）
	private FloatBuffer mRegionsVertexBuffer;// 面实体顶点坐标对象
	private FloatBuffer mRegionsVertexBuffer1;// 2面实体顶点坐标对象
	private FloatBuffer mRegionsVertexBuffer2;// 3面实体顶点坐标对象
	private FloatBuffer mRegionsVertexBufferSide;// 面侧视图
	
	private FloatBuffer mRegionsColorBuffer;// 面实体颜色对象
	private FloatBuffer mRegionsColorBuffer1;// 2面实体颜色对象
	private FloatBuffer mRegionsColorBuffer2;// 3面实体颜色对象
	private FloatBuffer mRegionsColorBufferSide;// 面侧视图

	private float[] floatArrayOfRegions = null;// 临时面顶点坐标
	private float[] floatArrayOfRegions1 = null;// 2临时面顶点坐标
	private float[] floatArrayOfRegions2 = null;// 3临时面顶点坐标
	private float[] floatArrayOfRegionSide = null;// 面侧视图
	private float[] colorArrayOfRegionSide = null;// 面侧视图颜色
	private float[] colorArrayOfRegions = null;// 临时面颜色
	private float[] colorArrayOfRegions1 = null;// 2临时面颜色
	private float[] colorArrayOfRegions2 = null;// 3临时面颜色
	private ArrayList<Float> mAllPointsArrOfRegions = new ArrayList<Float>();// 全部面顶点坐标
	private ArrayList<Float> mAllPointsArrOfRegions1 = new ArrayList<Float>();
	private ArrayList<Float> mAllPointsArrOfRegions2 = new ArrayList<Float>();
	private Map<Integer, Point2Ds> localMapOfRegions;// 临时存储面实体
	// ROUTELINE:相关变量
	private FloatBuffer mRouteLinesVertexBuffer;// 线实体顶点坐标对象
	private FloatBuffer mRouteLinesColorBuffer;// 线对象颜色对象
	private float[] floatArrayOfRouteLines = null;// 临时线顶点坐标
	private float[] colorArrayOfRouteLines = null;// 临时线颜色
	private ArrayList<Float> mAllPointsArrOfRouteLines = new ArrayList<Float>();// 全部线顶点坐标
	// 楼栋：
	private FloatBuffer m3DBuildingVertexBuffer;// 面实体顶点坐标对象
	private FloatBuffer m3DBuildingVertexBuffer1;// 2面实体顶点坐标对象
	private ByteBuffer m3DBuildingIndexBuffer;// 顶点顺序对象
	private ByteBuffer m3DBuildingIndexBuffer1;// 顶点顺序对象
	private FloatBuffer m3DBuildingColorBuffer;// 面实体颜色对象
	private FloatBuffer m3DBuildingColorBuffer1;// 2面实体颜色对象
	private float[] floatArrayOf3DBuilding = null;// 临时面顶点坐标
	private float[] colorArrayOf3DBuilding = null;// 临时面颜色
	private float[] floatArrayOf3DBuilding1 = null;// 2顶点坐标
	private float[] colorArrayOf3DBuilding1 = null;// 2临时颜色
	/**
	 * Lon, lat, z triples: the same four corners twice, as bottom ring 0-3 and top ring 4-7.
	 */
	private float[] m3DBuildingVertex = { 116.51213f, 39.991802f, -1.0f, // 0.
			116.51213f, 39.99182f, -1.0f, // 1.
			116.512146f, 39.99182f, -1.0f, // 2.
			116.512146f, 39.991802f, -1.0f, // 3.
			116.51213f, 39.991802f, -1.0f, // 0.
			116.51213f, 39.99182f, -1.0f, // 1.
			116.512146f, 39.99182f, -1.0f, // 2.
			116.512146f, 39.991802f, -1.0f, // 3.
	};
	/**
	 * 36 indices make 12 triangles, two per face; every index must be below 8. Back faces are
	 * culled, so winding decides which faces show.
	 */
	private byte[] m3DBuildingIndices = { 0, 4, 5, 0, 5, 1, // top
			1, 5, 6, 1, 6, 2, // left face
			2, 6, 7, 2, 7, 3, // outer face
			3, 7, 4, 3, 4, 0, // bottom
			4, 7, 6, 4, 6, 5, // top
			3, 0, 1, 3, 1, 2 // right face
	}; // 36
	private float[] m3DBuildingVertex1 = { 116.511925f, 39.99175f, -1.0f, // 0.
			116.51201f, 39.99175f, -1.0f, // 1.
			116.51201f, 39.99167f, -1.0f, // 2.
			116.511925f, 39.99167f, -1.0f, // 3.
			116.511925f, 39.99175f, -1.0f, // 0.
			116.51201f, 39.99175f, -1.0f, // 1.
			116.51201f, 39.99167f, -1.0f, // 2.
			116.511925f, 39.99167f, -1.0f, // 3.
	};
	private byte[] m3DBuildingIndices1 = { 0, 4, 5, 0, 5, 1, // top
			1, 5, 6, 1, 6, 2, // left face
			2, 6, 7, 2, 7, 3, // outer face
			3, 7, 4, 3, 4, 0, // bottom
			4, 7, 6, 4, 6, 5, // top
			3, 0, 1, 3, 1, 2 // right face
	}; // 36
	// 3D ARROW ....
	private SingleArrowRenderer mSingleArrowRenderer = new SingleArrowRenderer();
	// ///////////////////////////////////////////////////////////////////////////
	// 3D cube
	// ///////////////////////////////////////////////////////////////////////////
	private CubeRenderer mCubeRenderer = new CubeRenderer();
	private CubeRenderer2 mCubeRenderer2 = new CubeRenderer2();
	// 显示按钮
	private ArrayList<Button> mArrBtnDest = new ArrayList<Button>();// Button框中的文字
	private ArrayList<Button> mArrBtnDest_Down=new ArrayList<Button>();// Button框下面的简介
	// 记录每个矩形的Y轴位置
	private ArrayList<Float>  mArrBtnDest_Down_Dis = new ArrayList<Float>();
	// 按钮位置左边
	private ArrayList<Integer> mArrBtnDest_Left = new ArrayList<Integer>();
	// 按钮位置上边
	private ArrayList<Integer> mArrBtnDest_Top = new ArrayList<Integer>();
	// 按钮位置完整布局
	private ArrayList<Button> mArrBtnDestTmp = new ArrayList<Button>();// 临时控件
	private ArrayList<Button> mArrBtnDest_DownTmp = new ArrayList<Button>();// 临时控件-下面
	private ArrayList<LinearLayout> mArrBtnDest_ListAllTmp = new ArrayList<LinearLayout>();
	private float[] tmpEyeForRendering = new float[4];
	private float screenRatio = 0;
	// 像屏幕投影,需要用到
	private final int[] viewport = new int[4];
	private com.torrerio.data.Point2D p1 = new com.torrerio.data.Point2D(116.512355, 39.991882);
	private com.torrerio.data.Point2D p2 = new com.torrerio.data.Point2D(116.512350, 39.991758);
	private com.torrerio.data.Point2D p3 = new com.torrerio.data.Point2D(116.512252, 39.991754);
	private com.torrerio.data.Point2D p4 = new com.torrerio.data.Point2D(116.512251, 39.991804);
	// 记录上一次刷新的时间戳
	long nowTime = 0;
	long preTime = 0;
	//////////////////////////////
	private float mArViewDistance = DEFAULT_MAX_AR_VIEW_DISTANCE ; //可视距离
	public static final float DEFAULT_MAX_AR_VIEW_DISTANCE = 100;
	private float mDistanceFactor = DEFAULT_DISTANCE_FACTOR;// 距离
	public static final float DEFAULT_DISTANCE_FACTOR = 2;
	private float mHeadFactor;// 头在中心位置处的高度
	public static final double TIMEOUT_LOAD_TEXTURE = 1500;
	private static PendingBitmapsToBeLoaded<ArObject> sPendingTextureObjects = new PendingBitmapsToBeLoaded<ArObject>();
	private static ArrayList<UriAndBitmap> sNewBitmapsLoaded = new ArrayList<UriAndBitmap>();
	private World mWorld;
	////////////////////////////////
	private boolean isGL_OES_texture_npot;
	private boolean mScreenshot;
	private GLSnapshotCallback mSnapshotCallback;
	/***
	 * Fired every time a frame is rendered.
	 ***/
	private OnArObjectRenderedListener mOnArObjectRenderedListener;
	/****
	 * Indicates if the renderer is rendering ar objects or not. It saves more
	 * battery if it is not rendering.
	 ****/
	private boolean mRender;
	private ObjectDrawedListener mObjectDrawedListener = null;

	/**
	 * Short constructor
	 */
	public ARRenderer() {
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

	public void setIsShowPoiButton(boolean bTmp) {
		isShowPoiButton = bTmp;
	}
	
	public void setSurfaceViewHolder(GLSurfaceView tmpSurface) {
		mSurfaceViewHolder = tmpSurface;
	}


	/////////////////////////////////////////////Render Block/////////////////////////////////////////////////////////
	public ArrayList<Rect> getArrRects(){
		return mArrRects;
	}

	/**
	 * A null argument is ignored. Otherwise the old list is cleared, which also empties it for
	 * anyone holding it from getArrRects. The caller's list then becomes mArrRects itself.
	 */
	public void setArrRects(ArrayList<Rect> arrTmp){
		if (null == arrTmp) {
			return ;
		}
		mArrRects.clear();
		mArrRects = arrTmp;
	}

	public List<ArObject> getRenderedObjects() {
		return mRenderedObjects;
	}

	public boolean getIsCustomizeMode() {
		return bIsCustomizeMode;
	}

	public void setIsCustomizeMode(boolean bMode) {
		bIsCustomizeMode = bMode;
	}

	/**
	 * Takes the POI views off the layout but keeps them in the lists; the next showNearResult_POI
	 * removes them again and clears the lists. mRL_all must be non-null whenever those lists are
	 * non-empty.
	 */
	public void setIsAvoidMode(boolean bMode){

		bIsAvoidMode=bMode;
		for (int i = 0; i < mArrBtnDestTmp.size(); i++) {
			mRL_all.removeView(mArrBtnDestTmp.get(i));
			mRL_all.removeView(mArrBtnDest_DownTmp.get(i));
			mRL_all.removeView(mArrBtnDest_ListAllTmp.get(i));
		}
	}

	public boolean getIsAvoidMode(){
		return bIsAvoidMode;
	}

	//设置是否在配准后在更新地理位置
	public void setUpdateLocationFlag(boolean pUpdateFlag){
		mUpdateLocationFlag = pUpdateFlag;
	}
	// 获得是否在配准后再更新地理位置标志位
	public boolean getUpdateLocationFlag() {
		return mUpdateLocationFlag;
	}

	public void setContext(Context context){
		if (context != null) {
			mContext=context;
		}
	}

	public static void setWorldCenter (com.torrerio.data.Point2D cent) {
		if (cent != null) {
			mWorldCenter = cent;
		}
	}

	public void rotateView(int mCurrentScreenDir){
		mSurfaceRotation=mCurrentScreenDir;
	}

	// 设置AR图层的布局
	public void setLayout(RelativeLayout rl_base){
		mRL_all = rl_base;
	}
	/**
	 * 兴趣点要素图层显示
	 */
	public void showNearResult_POI( com.torrerio.data.Point2D pRenderPoint) {

		// The three lists are filled in parallel by renderList, and later steps index them with
		// the same i, so they must be the same length. mContext must be set before this runs;
		// without mRL_all the buttons are built but not shown.
		if (mRenderPoiScreenCoorX.size() == 0 || mRenderPoiScreenCoorY.size() == 0 || mRenderPoiScreenNames.size() == 0) {
			System.out.println("arControl2 param errr.");
			return;
		}

		// step1.
		double dDensity_tmp = mContext.getResources().getDisplayMetrics().density;
		ArrayList<String> arrNamesPaint_tmp = new ArrayList<String>();
		ArrayList<Integer> arrScreenX_tmp = new ArrayList<Integer>();
		ArrayList<Integer> arrScreenY_tmp = new ArrayList<Integer>();
		synchronized (mRenderPoiScreenNames) {
		for (int i = 0; i < mRenderPoiScreenNames.size(); i++) {
			arrNamesPaint_tmp.add(mRenderPoiScreenNames.get(i));
		}
		for (int i = 0; i < mRenderPoiScreenCoorX.size(); i++) {
			double dScreenX_tmp = mRenderPoiScreenCoorX.get(i);
			// Pixel positions are divided by density here, and show_AR_Btn multiplies them back by
			// the same density. Example: x 300 px at density 2.75 becomes 109, then a margin of
			// 299 px.
			dScreenX_tmp = dScreenX_tmp/dDensity_tmp;
			arrScreenX_tmp.add((int) dScreenX_tmp);
		}
		for (int i = 0; i < mRenderPoiScreenCoorY.size(); i++) {
			double dScreenY_tmp = mRenderPoiScreenCoorY.get(i);
			dScreenY_tmp = dScreenY_tmp/dDensity_tmp;
			arrScreenY_tmp.add((int) dScreenY_tmp);
		}
		}

		// step2. 防遮挡
		System.out.println("------------------------------------");
		System.out.println("PrintScreenY begin.");
		ArrayList<Rect> tmpRect = new ArrayList<Rect>();

		for (int i = 0; i < arrScreenX_tmp.size(); i++) {
			int nLeftTop_tmp = arrScreenX_tmp.get(i);
			int nTopTop_tmp = arrScreenY_tmp.get(i);
			int nTmpWidth=80;
			int nTmpHeigh=50;

			Rect rectDest = new Rect();
			rectDest.set(nLeftTop_tmp, nTopTop_tmp,
					nLeftTop_tmp + nTmpWidth, nTopTop_tmp+ nTmpHeigh);
			tmpRect.add(rectDest);
			System.out.print(" " + nTopTop_tmp);
		}
		System.out.println("PrintScreenY end.");
		setArrRects(tmpRect);

		// Anti-overlap pass. For each POI i, an 80x50 box at its position is tested against rects
		// 0..j-1. If it hits one, POI j is moved up by |bottom_j - top_i|, using the unshifted
		// rects. Example: top_i = 100 and bottom_j = 160 move j up by 60. Shifts add up over
		// several i. With one name the loop does not run.
		for (int i = 0; i < arrNamesPaint_tmp.size()-1; i++) {
			int nX_tmp = arrScreenX_tmp.get(i);
			int nY_tmp = arrScreenY_tmp.get(i);
			Rect rectOfButton_Tmp = null;
			rectOfButton_Tmp = this.buildRect(nX_tmp, nY_tmp);
			Rect rectCurrent = mArrRects.get(i);
			// 从第二个检查，是否有遮挡
			for (int j = i + 1; j < arrNamesPaint_tmp.size(); j++) {

				// 跟别的点Button是否包含
				boolean boolIsContain = this.isRectContain(rectOfButton_Tmp,
						0, j);
				// 如果包含，改变j的Y坐标
				if (boolIsContain) {
					// valueY_j＝valueY_j-|（j的bottom－i的top）|
					arrScreenY_tmp.set(j, arrScreenY_tmp.get(j) - Math.abs(tmpRect.get(j).bottom - tmpRect.get(i).top));
				}
			}
		}

		// step3.
		ArrayList<Rect> tmpRect1 = new ArrayList<Rect>();
		for (int i = 0; i < arrScreenX_tmp.size(); i++) {
			int nLeftTop_tmp = arrScreenX_tmp.get(i);
			int nTopTop_tmp = arrScreenY_tmp.get(i);
			int nTmpWidth=80;
			int nTmpHeigh=50;
			Rect rectTmp1 = new Rect();
			rectTmp1.set(nLeftTop_tmp, nTopTop_tmp,
					nLeftTop_tmp + nTmpWidth, nTopTop_tmp+ nTmpHeigh);
			tmpRect1.add(rectTmp1);
		}
		// Rebuilds the rects from the shifted Y values so later isRectContain calls see the final
		// positions. setArrRects adopts this list itself.
		setArrRects(tmpRect1);

		// step4.
		for (int i = 0; mRL_all != null && i < mArrBtnDestTmp.size(); i++) {

			// Views from the previous refresh must leave the layout before the three lists are
			// cleared, or they stay on screen with no reference left. The three lists are indexed
			// together.
			mRL_all.removeView(mArrBtnDestTmp.get(i));
			mRL_all.removeView(mArrBtnDest_DownTmp.get(i));
			mRL_all.removeView(mArrBtnDest_ListAllTmp.get(i));
		}
		mArrBtnDestTmp.clear();
		mArrBtnDest_DownTmp.clear();
		mArrBtnDest_ListAllTmp.clear();

		System.out.println("count222222: " + arrNamesPaint_tmp.size());
		for (int i = 0; i < arrNamesPaint_tmp.size(); i++) {
			int nScreenX_tmp = arrScreenX_tmp.get(i);
			int nScreenY_tmp = arrScreenY_tmp.get(i);
			String namePaint_tmp = arrNamesPaint_tmp.get(i);

			Button btn_Tmp = new Button(mContext);
			Button btn_DownTmp = new Button(mContext);
			LinearLayout ll_tmp = new LinearLayout(mContext);

			mArrBtnDestTmp.add(btn_Tmp);
			mArrBtnDest_DownTmp.add(btn_DownTmp);
			mArrBtnDest_ListAllTmp.add(ll_tmp);

			btn_Tmp.setTag(new ArrayList<Object>());
			this.show_AR_Btn(nScreenX_tmp, nScreenY_tmp,
					(float) dDensity_tmp, namePaint_tmp, "257",
					btn_Tmp, btn_DownTmp, ll_tmp, null);
		}
	}

	// rect1与rect2是否相交
	public boolean isIntersect(Rect rect1, Rect rect2) {
		// The comparisons are strict, so rects that only touch count as intersecting. Example:
		// right 80 against left 80 gives true.
		boolean intersect = true;

		// 不相交的情况取反即为相交的情况
		intersect = !(rect1.right < rect2.left || rect1.left > rect2.right
				|| rect1.bottom < rect2.top || rect1.top > rect2.bottom);
		return intersect;
	}

	// 更新指定的rect值
	public void setRect(int nIndex, Rect rectNew) {
		if (null == rectNew) {
			return;
		}
		if (nIndex >= mArrRects.size()) {
			return;
		}

		mArrRects.set(nIndex, rectNew);
	}

	// 返回是否包括，从nIndexStart到nIndexEnd遍历
	// 如果rectNew与其中不相同的矩形有交集，则返回true
	public boolean isRectContain(Rect rectNew, int nIndexStart, int nIndexEnd) {
		// Scans mArrRects over [nIndexStart, nIndexEnd), end exclusive. An index beyond size()
		// returns false, but end == size() is accepted. A rect equal to rectNew on all four edges
		// is skipped, so a box never collides with its own copy.
		boolean boolIsOK = false;

		if (nIndexStart > mArrRects.size() || nIndexEnd > mArrRects.size()) {
			return false;
		}

		int leftRectTmpCenter = rectNew.left;
		int topRectTmpCenter = rectNew.top;
		int rightRectTmpCenter = rectNew.right;
		int bottomRectTmpCenter = rectNew.bottom;
		// 判断是否有交集
		for (int i = nIndexStart; i < nIndexEnd; i++) {
			Rect rectOld = mArrRects.get(i);
			int leftRectTmp = rectOld.left;
			int topRectTmp = rectOld.top;
			int rightRectTmp = rectOld.right;
			int bottomRectTmp = rectOld.bottom;

			boolean boolIntersect_tmp = this.isIntersect(rectOld, rectNew);
			// Only an exact match on left, top, right and bottom reaches "continue". A rect
			// differing in any one edge is still tested for intersection.
			if (leftRectTmp != leftRectTmpCenter) {
			} else {
				if (topRectTmp != topRectTmpCenter) {
				} else {
					if (rightRectTmp != rightRectTmpCenter) {
					} else {
						if (bottomRectTmp != bottomRectTmpCenter) {
						} else {
							continue;
						}
					}
				}
			}

			// 有交集
			if (boolIntersect_tmp) {
				boolIsOK = true;
				break;
			}
		}

		return boolIsOK;
	}

	// 按照屏幕密度（取整）计算每个点的矩形
	private void buildRects(ArrayList<Float> arrXPot,ArrayList<Float> arrYPot){
		// Density is truncated to an int before scaling, e.g. 2.75 becomes 2, giving a 240x80 box.
		// A density below 1 truncates to 0, which collapses every rect to a point.
		double dDensity_tmp = mContext.getResources().getDisplayMetrics().density;
		mArrRects.clear();
		//计算矩形，每次矩形都一样，屏幕距离
		for (int i = 0; i < arrXPot.size(); i++) {
			float nLeftTop_tmp = arrXPot.get(i);
			float nTopTop_tmp = arrYPot.get(i);
			int nTmpWidth=120;
			int nTmpHeigh=40;
			int nDensity = (int) dDensity_tmp;

			//调整图标显示位置
			int nLeft = (int) nLeftTop_tmp * nDensity;
			int nTop = (int) nTopTop_tmp * nDensity;

			Rect rectTmp1 = new Rect();
			rectTmp1.set(nLeft, nTop,
					nDensity * nTmpWidth + nLeft, nDensity * nTmpHeigh + nTop);

			mArrRects.add(rectTmp1);
		}
	}
	/**
	 * 设置中心点*/
	private void setPoiCenter(com.torrerio.data.Point2D point) {
		if (point != null){
			mPoiCenter=point;
		}
	}

	/**
	 *  发送刷新POI显示的消息
	 */
	public void sendShowNearResultMsg(){
		Message msg = mHandler.obtainMessage();
		msg.what = UPDATE_SM;
		mHandler.sendMessage(msg);	
	}
	// 获得以nX_tmp，nY_tmp为左上角的矩形rectOfButton_Tmp的值
	public Rect buildRect(int nX_tmp, int nY_tmp) {

		Rect rectOfButton_Tmp = new Rect();
		rectOfButton_Tmp.set(nX_tmp, nY_tmp, nX_tmp + 80, nY_tmp + 50);

		return rectOfButton_Tmp;
	}

	// 不考虑防遮挡
	public void show_AR_Btn(final int nAR_Left, final int nAR_Top, float dDensity,
			final String strNameFinal, String strDownFinal, Button btn_Tmp,
			Button btn_DownTmp, LinearLayout ll_tmp, com.torrerio.data.Point2D ponitEvent) {

		// step2.重新展开控件
		if (btn_Tmp == null 
				|| btn_DownTmp == null
				|| ll_tmp == null) {

			return;
		}

		// 密度取整
		int nDensity = (int) dDensity;
		// 设置布局参数
		// 按钮1
		LinearLayout.LayoutParams tmpParam = new LinearLayout.LayoutParams(
				nDensity * 80,
				nDensity * 30, 1.0f);
		// Button sizes use the truncated density (80x30 and 80x20 units), so density 2.75 gives
		// 160x60 px.
		btn_Tmp.setLayoutParams(tmpParam);
		btn_Tmp.setGravity(Gravity.CENTER_VERTICAL);
		btn_Tmp.setSingleLine(true);
		// 调整字体
		btn_Tmp.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 10);
		btn_Tmp.setGravity(Gravity.CENTER);
		btn_Tmp.setBackgroundColor(Color.parseColor("#d1fdfdfd"));
		// 调整字体颜色
		btn_Tmp.setTextColor(Color.parseColor("#2ea5e1"));
		btn_Tmp.setText(strNameFinal);

		// 按钮2
		LinearLayout.LayoutParams tmpParam2 = new LinearLayout.LayoutParams(
				nDensity * 80,
				nDensity * 20, 1.0f);
		btn_DownTmp.setLayoutParams(tmpParam2);
		btn_DownTmp.setGravity(Gravity.CENTER_VERTICAL);
		btn_DownTmp.setSingleLine(true);
		// 调整字体
		btn_DownTmp.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 6);
		btn_DownTmp.setGravity(Gravity.CENTER);
		btn_DownTmp.setBackgroundColor(Color.parseColor("#4F2ea5e1"));
		// 调整字体颜色
		btn_DownTmp.setTextColor(Color.parseColor("#ffffff"));
		btn_DownTmp.setText(strDownFinal);

		RelativeLayout.LayoutParams tmpParasAll = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置偏移
		ViewGroup.MarginLayoutParams tmpParasMove = new ViewGroup.MarginLayoutParams(
				tmpParasAll);
		tmpParasMove.leftMargin = (int) (nAR_Left * dDensity); // leftMargin
		tmpParasMove.topMargin = (int) (nAR_Top * dDensity);
		ll_tmp.setLayoutParams(new RelativeLayout.LayoutParams(tmpParasMove));
		// The summary button is added first, so in the vertical layout it sits above the name
		// button.
		ll_tmp.setOrientation(LinearLayout.VERTICAL);
		// 框
		ll_tmp.addView(btn_DownTmp);
		ll_tmp.addView(btn_Tmp);
		ll_tmp.setVisibility(View.VISIBLE);
		ll_tmp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mWorld must be set by the time of a click, since its context shows the toast.
				Toast.makeText(
						mWorld.getContext(),
						"??????: " + strNameFinal + ", ????X: "
								+ nAR_Left + " ????Y: "
								+ nAR_Top, Toast.LENGTH_LONG)
								.show();
			}
		});

		// 加入到窗口
		if(mRL_all!=null){
			// Without a layout the views are still built and tracked in the lists but never shown.
			mRL_all.addView(ll_tmp);
		}
	}

	///////////////////////main-Renderer////////////////////////////////////////////////////////////////
	public void setWorld(World world) {
		// Textures are marked for reload so the upload happens on the GL thread during the next
		// frame.
		mWorld = world;
		mWorld.getBitmapCache().addOnExternalBitmapLoadedCahceListener(this);
		mReloadWorldTextures = true;
		synchronized (lockPlugins) {
			for (GLPlugin plugin : plugins) {
				plugin.setup(world, this);
			}
		}
	}
	public World getWorld() {
		return mWorld;
	}

	public void setCameraPosition(Point3D position) {
		mCameraPosition = position;
		synchronized (lockPlugins) {
			for (GLPlugin plugin : plugins) {
				plugin.onCameraPositionChanged(mCameraPosition);
			}
		}
	}

	/**
	 * Zeroes the current object in place, so any Point3D passed earlier to setCameraPosition is
	 * zeroed too.
	 */
	public void restoreCameraPosition() {
		mCameraPosition.x = 0;
		mCameraPosition.y = 0;
		mCameraPosition.z = 0;
		setCameraPosition(mCameraPosition);
	}

	public Point3D getCameraPosition() {
		return mCameraPosition;
	}

	/**
	 * 初始化OpenGL状态并加载纹理
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		checkGlExtensions(gl);
		gl.glDisable(GL10.GL_DITHER);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Fully transparent pixels are discarded, so they write neither color nor depth.
		gl.glEnable(GL10.GL_ALPHA_TEST);
		gl.glAlphaFunc(GL10.GL_NOTEQUAL, 0);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glCullFace(GL10.GL_BACK);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		
		// Texture names from an earlier GL context are invalid in a new surface, so the static
		// holder is emptied before reloading.
		sTextureHolder.clear();
		Logger.d(TAG, "Loading textures...");
		loadWorldTextures(gl);
		loadAdditionalTextures(gl);
		Logger.d(TAG, "TEXTURES LOADED");
	}
	
	// map可以为空，但是并不代表没有初始化二三维服务
	public void updateMapMatrix(){
		// Matrices are pushed to the map on every call, but refresh runs at most once per 500 ms.
		// preTime starts at 0, so the first call always refreshes.
		nowTime = System.currentTimeMillis();
		MatrixGrabber mg = mMatrixGrabber;
		if(map != null){
			// 更新到最新变换矩阵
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
	public MapControl getMapControl(){
		return mapControl;
	}

	public void setMapControl(MapControl map){
		mapControl=map;

	}

	public com.torrerio.mapping.Map getMap(){
		return map;
	}

	public void setMap(com.torrerio.mapping.Map tmpMap){
		map=tmpMap;

	}

	/**
	 * GL Renders the Scene
	 */
	
	@Override
	public void onDrawFrame(GL10 iGl10) {
		if (!mRender) {
			return;
		}

		iGl10.glEnable(GL10.GL_DEPTH_TEST);

		//---------------------------陀螺仪-----------------------------

		SensorManager
		.getInclination(sInclination);
		SensorManager
		.getRotationMatrix(
				mRotationMatrix,
				sInclination,
				mAccelerometerValues,
				mMagneticValues);
		float angle = 0.0f;
		// ROTATION_90 and any unknown value fall to 0 degrees.
		switch (mSurfaceRotation) {
		case Surface.ROTATION_0:
			angle = 270.0f;
			break;
		case Surface.ROTATION_180:
			angle = 90.0f;
			break;
		case Surface.ROTATION_270:
			angle = 180.0f;
			break;
		default:
			angle = 0.0f;
			break;
		}
		// The new X axis is the device Y axis and the new Y axis is the device -X axis.
		SensorManager.remapCoordinateSystem(
				mRotationMatrix,
				SensorManager.AXIS_Y,
				SensorManager.AXIS_MINUS_X,
				mRemappedRotationMatrix);
		// 清除屏幕和深度缓存
		iGl10.glClear(GL10.GL_COLOR_BUFFER_BIT
				| GL10.GL_DEPTH_BUFFER_BIT);
		// 设置平滑渐进着色
		iGl10.glShadeModel(GL10.GL_SMOOTH);
		// 设置深度缓存
		iGl10.glEnable(GL10.GL_DEPTH_TEST);
		iGl10.glFrontFace(GL10.GL_CW);
		iGl10.glMatrixMode(GL10.GL_MODELVIEW);
		iGl10.glLoadIdentity();
		iGl10.glRotatef(angle, 0.0f, 0.0f, 1.0f);
		// The eye sits at height mHeadFactor on the z axis, looks toward z = -100, and has +Y as
		// up.
		GLU.gluLookAt(
				iGl10,
				0,
				0,
				mHeadFactor,// 相机的位置
				0,
				0,
				-100,// 目标的位置
				0.0f,
				1.0f,
				0.0f);

		// 3d观察视角
		iGl10.glMultMatrixf(
				mRemappedRotationMatrix, 0);

		// A diagonal scale matrix, equivalent to glScalef(mDistanceFactor, mDistanceFactor,
		// mDistanceFactor).
		float[] tScaleMatrix = new float[16];
		tScaleMatrix[0] = mDistanceFactor;
		tScaleMatrix[5] = mDistanceFactor;
		tScaleMatrix[10] = mDistanceFactor;
		tScaleMatrix[15] = 1;

		//每帧更新矩阵，如果是高清模式才需要更新地图矩阵
		{
			
		
		iGl10.glPushMatrix();
		iGl10.glScalef(mDistanceFactor, mDistanceFactor, mDistanceFactor);
		// 同步
		mMatrixGrabber.getCurrentState(iGl10);
		if(map!=null && isHDMapMode){
		updateMapMatrix();
		}
		iGl10.glPopMatrix();
		}
		iGl10.glMultMatrixf(tScaleMatrix, 0);
		
		iGl10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    iGl10.glDisableClientState(GL10.GL_COLOR_ARRAY);

		// Bitmaps queued by onExternalBitmapLoaded are uploaded here because GL calls need the GL
		// thread's current context.
		synchronized (sNewBitmapsLoaded) {
		if (sNewBitmapsLoaded.size() > 0) {
			for (int i = 0; i < sNewBitmapsLoaded.size(); i++) {
				setAllTextures(iGl10,
						sNewBitmapsLoaded.get(i).uri,
						sNewBitmapsLoaded.get(i).btm,
						sPendingTextureObjects);
			}
			sNewBitmapsLoaded.clear();
		}
		}
		if (null != mWorld) {
			if (mReloadWorldTextures) {
				loadWorldTextures(iGl10);
				mReloadWorldTextures = false;
			}
			// The rendered list is emptied here and renderWorld refills it, so the listener sees
			// this frame's objects.
			getRenderedObjects().clear();
			mSortArrForView.clear();
			renderWorld(iGl10, System.currentTimeMillis());

			if (null != mOnArObjectRenderedListener) {
				mOnArObjectRenderedListener
				.onArObjectsRendered(getRenderedObjects());
			}
		}
		// Plugins are iterated without lockPlugins. A concurrent change skips the remaining
		// plugins for this frame instead of crashing.
		try {
			for (GLPlugin plugin : plugins) {
				plugin.onFrameRendered(iGl10);
			}
		} catch (ConcurrentModificationException ex) {
			Logger.w("Some plugins where changed while drawing a frame");
		}
		// The flag is cleared before the callback, so one request yields exactly one screenshot,
		// taken after the plugins have drawn.
		if (mScreenshot) {
			mScreenshot = false;
			if (mSnapshotCallback != null) {
				mSnapshotCallback.onSnapshotTaken(savePixels(iGl10));
			}
		}
		// In avoid mode the POI overlay refresh is posted at most once per 200 ms, and the views
		// are rebuilt through mHandler, not on this thread.
		if (getIsAvoidMode()) {
			endDrawTime = System.currentTimeMillis();
			if ((endDrawTime - startDrawTime) > 200) {
				sendShowNearResultMsg();
				startDrawTime = endDrawTime;
			}
		}

	}

	/**
	 * Needs onSurfaceChanged to have set mWidth and mHeight; a 0 size makes Bitmap.createBitmap
	 * throw. RGBA bytes read into ints appear with red and blue swapped on little-endian devices.
	 */
	protected Bitmap savePixels(GL10 gl) {
		int b[] = new int[mWidth * mHeight];
		IntBuffer ib = IntBuffer.wrap(b);
		ib.position(0);
		gl.glReadPixels(0, 0, mWidth, mHeight, GL10.GL_RGBA,
				GL10.GL_UNSIGNED_BYTE, ib);

		Bitmap sb = Bitmap.createBitmap(b, mWidth, mHeight,
				Bitmap.Config.ARGB_4444);

		// 交换红蓝通道
		Paint p = new Paint();
		// Rows map R to B, G to G, B to R and A to A, swapping the red and blue channels.
		p.setColorFilter(new ColorMatrixColorFilter(
				new ColorMatrix(new float[] { 0, 0, 1, 0, 0, 0, 1, 0, 0,
						0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0 })));
		Bitmap sb2 = Bitmap.createBitmap(mWidth, mHeight,
				Bitmap.Config.ARGB_4444);
		Canvas c = new Canvas(sb2);
		c.drawBitmap(sb, 0, 0, p);
		sb.recycle();
		Matrix matrix = new Matrix();
		// GL rows start at the bottom of the window, so the image is flipped vertically.
		matrix.preScale(1f, -1f);// 垂直翻转
		sb = Bitmap.createBitmap(sb2, 0, 0, sb2.getWidth(),
				sb2.getHeight(), matrix, true);
		sb2.recycle();
		System.gc();
		return sb;
	}

	/**
	 * 设置拉近的距离，与像素的密度有关
	 * 
	 * @param pullCloserDistance
	 *            距离
	 */
	public void setPullCloserDistance(float pullCloserDistance) {
		// Stored as half the given value and doubled by the getter, e.g. 200 is stored as 100 and
		// read back as 200. Plugins get the halved value.
		mMaxDistanceSizePoints = pullCloserDistance / 2;
		synchronized (lockPlugins) {
			for (GLPlugin plugin : plugins) {
				plugin.onMaxDistanceSizeChanged(mMaxDistanceSizePoints);
			}
		}
	}

	/**
	 * 获得拉近的距离，与像素的密度有关
	 * 
	 * @return 拉近的距离
	 */
	public float getPullCloserDistance() {
		return mMaxDistanceSizePoints * 2;
	}

	/**
	 * 设置推远的距离，与像素的密度有关
	 * 
	 * @param maxDistanceCenterPoints
	 *            推远的实际像素距离
	 */
	public void setPushAwayDistance(float maxDistanceCenterPoints) {
		// Also halved, and reported to plugins through onMinDistanceSizeChanged.
		mMinDistanceSizePoints = maxDistanceCenterPoints / 2;
		synchronized (lockPlugins) {
			for (GLPlugin plugin : plugins) {
				plugin.onMinDistanceSizeChanged(mMinDistanceSizePoints);
			}
		}
	}

	/**
	 * 获得推远的距离，与像素的密度有关
	 * 
	 * @return 推远的距离
	 */
	public float getPushAwayDistance() {
		return mMinDistanceSizePoints * 2;
	}

	/**
	 * 设置帧率更新
	 * 
	 * @param fpsUpdatable
	 *            帧率更新接口，当为null时，不运行更新
	 */
	public void setFpsUpdatable(FpsUpdatable fpsUpdatable) {
		mCurrentTime = System.currentTimeMillis();
		mFpsUpdatable = fpsUpdatable;
		mGetFps = mFpsUpdatable != null;
	}

	/***
	 * Set this listener to be informed when an {@link ArObject} has been
	 * rendered.
	 * 
	 * @param listener
	 *            the listener. null to remove
	 ***/
	public void setOnArObjectRenderedListener(
			OnArObjectRenderedListener listener) {
		mOnArObjectRenderedListener = listener;
	}

	/***
	 * Renders all {@link ArObject} elements inside {@link ArObjectList}.
	 * 
	 * @param iGl10
	 *            the OpenGL context.
	 * @param time
	 *            the current time stamp.
	 ***/
	protected void renderWorld(GL10 iGl10, long time) {
		// A list changed during iteration ends this frame's drawing early; the next frame draws
		// again.
		try {
			for (int i = 0; i < mWorld.getArObjectLists().size(); i++) {

				ArObjectList list = (ArObjectList) mWorld.getArObjectLists().get(i);
				if (list != null) {
					renderList(iGl10, list, time);
				}

			}

		} catch (ConcurrentModificationException ex) {
			// Just do nothing and skip to the next frame.
		}

		// Removals queued in the world are applied only after the lists have been iterated.
		mWorld.forceProcessRemoveQueue();

		// 计算帧率
		if (mGetFps) {
			mFrames++;
			// FPS is the frames counted since the last report divided by elapsed seconds, reported
			// once over 1 s. Example: 45 frames in 1500 ms gives 30.
			long diference = (System.currentTimeMillis() - mCurrentTime);
			if (diference > 1000) {
				if (Logger.DEBUG_OPENGL) {
					Logger.d("Frames/second:  " + (mFrames / (diference / 1000.0f)));
				}
				if (mFpsUpdatable != null) {
					mFpsUpdatable.onFpsUpdate((mFrames / (diference / 1000.0f)));
				}
				mFrames = 0;
				mCurrentTime = System.currentTimeMillis();
			}
		}
	}

	protected ObjectDrawedListener getObjectDrawedListenner() {
		return mObjectDrawedListener;
	}

	public void setObjectDrawedListenner(ObjectDrawedListener objectDrawedListener) {
		mObjectDrawedListener = objectDrawedListener;
	}

	protected void objectDrawed(List<ArObject> mRenderedObjects) {

		if (mObjectDrawedListener != null){
			mObjectDrawedListener.objectDrawed(mRenderedObjects);
		}
	}

	protected void renderList(GL10 iGl10, ArObjectList list, long time) {
		// Set the default texture for the whole list.
		Texture defaultTexture = list.getDefaultTexture();
		// Falls back first to the cached texture for the list's URI, then to a fresh upload from
		// the bitmap cache.
		if (!defaultTexture.isLoaded()) {
			// Try to cache it if possible...
			Texture texture = sTextureHolder.get(list.getDefaultImageUri());
			if (texture == null || !texture.isLoaded()) {
				Logger.w("Warning!! The default texture for the list \""
						+ list.getType()
						+ "\" has not been loaded. Trying to load it now...");
				texture = load2DTexture(iGl10, mWorld
						.getBitmapCache().getBitmap(
								list.getDefaultImageUri()));
			}
			// Objects in this call still draw with the earlier defaultTexture reference; the
			// replacement takes effect on the next call.
			list.setDefaultTexture(texture != null ? texture
					.clone() : null);
		}
		// Draw all objects inside the list.
		for (int k = 0; k < list.size(); k++) {
			ArObject object = list.get(k);
			if (object != null) {
				renderArObject(iGl10, object, defaultTexture, time);
				mSortArrForView.add(object);
			}
		}
		// The POI screen lists are rebuilt from every object rendered so far, sorted so the lowest
		// on screen comes first.
		synchronized (mRenderPoiScreenNames) {
		mRenderPoiScreenCoorX.clear();
		mRenderPoiScreenCoorY.clear();
		mRenderPoiScreenNames.clear();

		ArrayList<ArObject> tmp = new ArrayList<ArObject>();
		for (int i = 0; i < getRenderedObjects().size(); i++) {
			ArObject objectTmp = getRenderedObjects().get(i);
			tmp.add(objectTmp);
		}

		// 按屏幕Y坐标排序
		sortByScreenYCoordinates(tmp);
		for (int i = 0; i < tmp.size(); i++) {
			ArObject objectTmp = tmp.get(i);
			if (objectTmp == null) {
				continue;
			}
			mRenderPoiScreenCoorX.add(objectTmp.getScreenPositionCenter().x);
			mRenderPoiScreenCoorY.add(objectTmp.getScreenPositionCenter().y);
			mRenderPoiScreenNames.add(objectTmp.getName());
		}
		}

		if (getIsCustomizeMode()) {
			objectDrawed(getRenderedObjects());
		}
	}

	/**
	 * Bubble sort by descending screen Y; it repeats passes until one pass swaps nothing. Every
	 * element must be non-null, because each one is dereferenced. With 0 or 1 elements it ends
	 * after a single empty pass.
	 */
	private void sortByScreenYCoordinates(ArrayList<ArObject> mRenderedObjects) {
		boolean bChangeFlag = false;

		while (false == bChangeFlag) {
			bChangeFlag = true;
			for (int i = 0; i < mRenderedObjects.size() - 1; i++) {
				ArObject objectTmp1 = mRenderedObjects.get(i);
				ArObject objectTmp2 = mRenderedObjects.get(i + 1);
				// The strict ">" leaves equal Y values in place, which lets a pass finish with no
				// swap. Screen Y grows downward, so the POI lowest on screen ends up first.
				if (objectTmp2.getScreenPositionCenter().y > objectTmp1.getScreenPositionCenter().y) {
					mRenderedObjects.set(i, objectTmp2);
					mRenderedObjects.set(i + 1, objectTmp1);

					bChangeFlag = false;
				}
			}
		}
	}
	// Renders a single {@link ArObject}
	protected void renderArObject(GL10 iGl10, ArObject object, Texture defaultTex, long timestamp) {
		Renderable openGLObject = object.getOpenGLObject();
		if (openGLObject != null && object.isVisible()) {
			// Calculate the distance between the object and the user.
			double distfromUser = 0;
			if (object instanceof GeoObject) {
				distfromUser = ((GeoObject) object).calculateDistanceMeters(
						mWorld.getLongitude(), mWorld.getLatitude());
				convertGPStoPoint3((GeoObject) object, object.getPosition());
			} else {
				Point3D pos= object.getPosition();
				distfromUser = MathUtils.GLUnitsToMeters((float)Distance.calculateDistanceCoordinates(0,0,0,pos.x,pos.y, pos.z));
			}
			object.setDistanceFromUser(distfromUser);
			// Test the update and flag to know if the object is visible for
			// this frame.
			boolean visible = distfromUser < mArViewDistance;
			// An object is hidden only when update() returns false and it is beyond
			// mArViewDistance. A true from update() draws it even when far.
			if (!openGLObject.update(timestamp, (float) distfromUser, object)
					&& !visible) {
				openGLObject.onNotRendered(distfromUser);
				object.setIsShow(false);
			} else {
				if (object.isFacingToCamera()) {
					MathUtils.calcAngleFaceToCamera(object.getPosition(),
							mCameraPosition, object.getAngle());
				}
				if (!object.getTexture().isLoaded()
						&& object.getImageUri() != null) {
					// Retry back-off: attempt n waits n x 1500 ms after the last failed attempt,
					// e.g. 1500 ms, then 3000 ms, then 4500 ms. A timestamp of 0 means never
					// tried, so the load is immediate.
					final int loadTryCounter = object.getTexture()
							.getLoadTryCounter() + 1;
					final double eslapedMillis = loadTryCounter * TIMEOUT_LOAD_TEXTURE;
					if (object.getTexture().getTimeStamp() == 0
							|| timestamp - object.getTexture().getTimeStamp() > eslapedMillis) {
						Logger.d("Loading new textures...");
						loadArObjectTexture(iGl10, object);
						// The timestamp and counter change only on failure, so a loaded texture is
						// never retried.
						if (!object.getTexture().isLoaded()) {
							object.getTexture().setTimeStamp(timestamp);
							object.getTexture().setLoadTryCounter(loadTryCounter);
						}
					}
				}

				// Get the object screen coordinates for that iteration.
				getScreenCoordinates(object.getPosition(),
						object.getScreenPositionCenter(), tmpEyeForRendering);
				// Screen coordinates come from the matrices last captured by mMatrixGrabber, not
				// from the live GL state.
				object.setIsShow(true);
				try {
					for (GLPlugin plugin : plugins) {
						plugin.onDrawArObject(iGl10, object, defaultTex);
					}
				} catch (ConcurrentModificationException ex) {
					Logger.w("Some plugins where changed while drawing a frame");
				}
				openGLObject.draw(iGl10, defaultTex);

				if (mFillPositions) {
					// Fill the screen coordinates of the 4 floating points.
					fillArObjectScreenPositions(object);
				}
				mRenderedObjects.add(object);
			}
		}
	}

	public void fillArObjectScreenPositions(ArObject object) {
		getScreenCoordinates(object.getBottomLeft(),
				object.getScreenPositionBottomLeft());
		getScreenCoordinates(object.getBottomRight(),
				object.getScreenPositionBottomRight());
		getScreenCoordinates(object.getTopLeft(),
				object.getScreenPositionTopLeft());
		getScreenCoordinates(object.getTopRight(),
				object.getScreenPositionTopRight());
	}

	/***
	 * Take a sceehshot when the frame is rendered.
	 * 
	 * @param callback
	 *            the callback to "return" the screenshot
	 ***/
	public void tackePicture(GLSnapshotCallback callback) {
		mSnapshotCallback = callback;
		mScreenshot = true;
	}

	/**
	 * 窗口变化事件
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		gl.glViewport(0, 0, w, h);
		// A height of 0 makes the ratio infinite.
		screenRatio = (float) w / h;
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
	        	{
			Math.tan(0.5235988f);

			// 45 degree vertical field of view with near plane 1 and far plane 10000.
			GLU.gluPerspective(
					gl,
					45.0f,
					screenRatio,
					1.0f,
					10000.0f);
		}
			
		mWidth = w;
		mHeight = h;
		setupViewPort();

	}


	/**
	 * 正二视投影
	 */
	public static void myOrthoM(float[] m, int mOffset, float left, float right,
			float bottom, float top, float near, float far) {
		// Equal bounds would divide by zero, so they are rejected.
		if (left == right) {
			throw new IllegalArgumentException("left == right");
		}
		if (bottom == top) {
			throw new IllegalArgumentException("bottom == top");
		}
		if (near == far) {
			throw new IllegalArgumentException("near == far");
		}

		// Writes all 16 entries of a column-major orthographic matrix. Example: left -1, right 1
		// gives x scale 1 and tx 0.
		final float r_width = 1.0f / (right - left);
		final float r_height = 1.0f / (top - bottom);
		final float r_depth = 1.0f / (far - near);
		final float x = 2.0f * r_width;
		final float y = 2.0f * r_height;
		final float z = -2.0f * r_depth;
		final float tx = -(right + left) * r_width;
		final float ty = -(top + bottom) * r_height;
		final float tz = -(far + near) * r_depth;
		m[mOffset + 0] = x;
		m[mOffset + 5] = y;
		m[mOffset + 10] = z;
		m[mOffset + 12] = tx;
		m[mOffset + 13] = ty;
		m[mOffset + 14] = tz;
		m[mOffset + 15] = 1.0f;
		m[mOffset + 1] = 0.0f;
		m[mOffset + 2] = 0.0f;
		m[mOffset + 3] = 0.0f;
		m[mOffset + 4] = 0.0f;
		m[mOffset + 6] = 0.0f;
		m[mOffset + 7] = 0.0f;
		m[mOffset + 8] = 0.0f;
		m[mOffset + 9] = 0.0f;
		m[mOffset + 11] = 0.0f;
	}

	// Convert the geographic coordinates to local GL point coordinates.
	protected void convertGPStoPoint3(GeoObject object, Point3D position) {

		float x = 0;
		float y = 0;
		float z = 0;

		// Degree offsets from the world centre are turned into meters and divided by
		// mDistanceFactor. x follows longitude, y latitude and z altitude; with factor 2, a 200 m
		// offset becomes 100 GL units.
		x = (float) (Distance.fastConversionGeopointsToMeters(object
				.getLongitude() - mWorld.getLongitude())
				/ (double) mDistanceFactor);
		z = (float) (Distance.fastConversionGeopointsToMeters(object
				.getAltitude() - mWorld.getAltitude())
				/ (double) mDistanceFactor);
		y = (float) (Distance.fastConversionGeopointsToMeters(object
				.getLatitude() - mWorld.getLatitude())
				/ (double) mDistanceFactor);

		float newX = x, newY = y;
		// Only x and y are clamped. A point beyond the max radius is pulled in along its direction
		// from the origin, then one inside the min radius is pushed out.
		if (mMaxDistanceSizePoints > 0 || mMinDistanceSizePoints > 0) {
			double newMaxDistance = Distance.calculateDistance(newX, newY, 0, 0);
			// Get the maximum distance.
			if (mMaxDistanceSizePoints > 0 && newMaxDistance > mMaxDistanceSizePoints) {
				MathUtils.linearInterpolate(0, 0, 0, newX, newY, 0,
						mMaxDistanceSizePoints, newMaxDistance, sOut);
				newX = (float) sOut[0];
				newY = (float) sOut[1];
				// Re-calculate the distance
				if (mMinDistanceSizePoints > 0) {
					newMaxDistance = Distance.calculateDistance(newX, newY, 0, 0);
				}
			}
			// Re-calculate the min distance
			if (mMinDistanceSizePoints > 0
					&& newMaxDistance < mMinDistanceSizePoints) {
				MathUtils.linearInterpolate(0, 0, 0, newX, newY, 0,
						mMinDistanceSizePoints, newMaxDistance, sOut);
				newX = (float) sOut[0];
				newY = (float) sOut[1];
			}
		}
		position.x = newX;
		position.y = newY;
		// The stored z is lowered by 0.7 below the converted altitude.
		position.z = z - 0.7f;
	}
/////////////////////// NORMAL FUNCTION///////////////////////////////////////
	// 转成屏幕上适应的坐标系：
	private void convertLinesCoords(float[] xData, float[] newXyzArr) {
		// The input is triples, so its length must be a multiple of 3, and newXyzArr must be at
		// least as long. The first value of each triple is offset from the world longitude, the
		// second from the latitude. Input z is ignored, and there is no division by
		// mDistanceFactor.
		for (int i = 0; i < xData.length; i += 3) {
			double WGS1984latTmp = xData[i];
			double WGS1984lonTmp = xData[i + 1];
			// 加入到局部中心坐标系中
			float xTmp = (float) (Distance
					.fastConversionGeopointsToMeters(WGS1984latTmp
							- mWorld.getLongitude()));
			float yTmp = (float) (Distance
					.fastConversionGeopointsToMeters(WGS1984lonTmp
							- mWorld.getLatitude()));

			if (mMaxDistanceSizePoints > 0 || mMinDistanceSizePoints > 0) {
				double distanceTotCenter = Distance.calculateDistance(xTmp, yTmp, 0,0);
				// Get the maximum distance.
				if (mMaxDistanceSizePoints > 0 && distanceTotCenter > mMaxDistanceSizePoints) {
					MathUtils.linearInterpolate(0, 0, 0, xTmp, yTmp,
							0, mMaxDistanceSizePoints,
							distanceTotCenter, sOut);
					xTmp = (float) sOut[0];
					yTmp = (float) sOut[1];
					if (mMinDistanceSizePoints > 0) {
						distanceTotCenter = Distance.calculateDistance(xTmp,
								yTmp, 0, 0);
					}
				}
				if (mMinDistanceSizePoints > 0
						&& distanceTotCenter < mMinDistanceSizePoints) {
					MathUtils.linearInterpolate(0, 0, 0, xTmp, yTmp,
							0, mMinDistanceSizePoints,
							distanceTotCenter, sOut);
					xTmp = (float) sOut[0];
					yTmp = (float) sOut[1];
				}
			}
			newXyzArr[i] = (xTmp);
			newXyzArr[i + 1] = (yTmp);
			// Every converted vertex gets z = -2.
			newXyzArr[i + 2] = -2;
		}
	}
	
	/**
	 * 确定总点数
	 * 
	 * @param mapOfRegions
	 */
	private int getSumPointsOfRegion(Map<Integer, Point2Ds> mapOfRegions) {
		// Keys must run 0..size-1 without gaps, since each part is fetched by index.
		int sumCountPoints = 0;
		for (int k = 0; k < mapOfRegions.size(); k++) {
			sumCountPoints += mapOfRegions.get(k).getCount();
		}
		return sumCountPoints;
	}

	/**
	 * 初始化第二个楼栋的顶点、颜色与索引并绘制
	 * 
	 * @param iGL10
	 * 
	 */
	private void init3DBuildingVertex1(GL10 iGL10) {
		floatArrayOf3DBuilding1 = new float[m3DBuildingVertex1.length];
		convertLinesCoords(m3DBuildingVertex1, floatArrayOf3DBuilding1);
		// The body writes the same fixed slots each time: vertices 0-3 get z -1.8 and vertices 4-7
		// get z 0.
		for (int j = 0; j < floatArrayOf3DBuilding1.length; j += 3) {
			// 底面与顶面的高度
			floatArrayOf3DBuilding1[2] = -1.8f;
			floatArrayOf3DBuilding1[5] = -1.8f;
			floatArrayOf3DBuilding1[8] = -1.8f;
			floatArrayOf3DBuilding1[11] = -1.8f;
			floatArrayOf3DBuilding1[14] = 0.0f;
			floatArrayOf3DBuilding1[17] = 0.0f;
			floatArrayOf3DBuilding1[20] = 0.0f;
			floatArrayOf3DBuilding1[23] = 0.0f;
		}
		// Four RGBA floats per vertex, so 8 vertices give 32.
		colorArrayOf3DBuilding1 = new float[(floatArrayOf3DBuilding1.length / 3) * 4];
		for (int k = 0; k < (floatArrayOf3DBuilding1.length / 3) * 4; k += 4) {
			colorArrayOf3DBuilding1[k] = 1;
			colorArrayOf3DBuilding1[k + 1] = 0.3f;
			colorArrayOf3DBuilding1[k + 2] = 0;
			colorArrayOf3DBuilding1[k + 3] = 0.8f;
		}
		// GL reads these through native pointers, so they are direct buffers in native byte order.
		ByteBuffer byteBufContourTmp = ByteBuffer
				.allocateDirect(floatArrayOf3DBuilding1.length * 4);
		byteBufContourTmp.order(ByteOrder.nativeOrder());
		m3DBuildingVertexBuffer1 = byteBufContourTmp.asFloatBuffer();
		m3DBuildingVertexBuffer1.put(floatArrayOf3DBuilding1);
		m3DBuildingVertexBuffer1.position(0);
		// 颜色
		ByteBuffer byteBufColorTmp = ByteBuffer
				.allocateDirect(colorArrayOf3DBuilding1.length * 4);
		byteBufColorTmp.order(ByteOrder.nativeOrder());
		m3DBuildingColorBuffer1 = byteBufColorTmp.asFloatBuffer();
		m3DBuildingColorBuffer1.put(colorArrayOf3DBuilding1);
		m3DBuildingColorBuffer1.position(0);

		// Byte indices need no byte order.
		ByteBuffer byteBufIndexTmp = ByteBuffer
				.allocateDirect(m3DBuildingIndices1.length);
		byteBufIndexTmp.put(m3DBuildingIndices1);
		byteBufIndexTmp.position(0);
		m3DBuildingIndexBuffer1 = byteBufIndexTmp;
		draw3DBuilding1(iGL10);

	}

	// 具体画 index为3角形顶点序号
	private void draw3DBuilding(GL10 gl) {
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, m3DBuildingColorBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m3DBuildingVertexBuffer);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		// 36 must match the index array length.
		gl
		.glDrawElements(GL10.GL_TRIANGLES, 36, GL10.GL_UNSIGNED_BYTE,
				m3DBuildingIndexBuffer);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	// 具体画 index为3角形顶点序号
	private void draw3DBuilding1(GL10 gl) {
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, m3DBuildingColorBuffer1);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m3DBuildingVertexBuffer1);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl
		.glDrawElements(GL10.GL_TRIANGLES, 36, GL10.GL_UNSIGNED_BYTE,
				m3DBuildingIndexBuffer1);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	/**
	 * Offset of part startCount, the sum of counts of earlier parts. Example: counts 4, 5, 3 give
	 * 9 for part 2 and 0 for part 0.
	 */
	private int getSumOffsetByMapIndex(Map<Integer, Point2Ds> localMapOfRegions,
			int startCount) {
		// 控制边界
		if (startCount <= 0) {
			return 0;
		}

		int sumCountPoints = 0;
		for (int k = 0; k < startCount; k++) {
			sumCountPoints += localMapOfRegions.get(k).getCount();
		}
		return sumCountPoints;
	}

	// 绘制LINES
	private void drawAllLinesFromDataset(GL10 gl) {
		gl.glFrontFace(GL10.GL_CW);
		gl.glEnable(GL10.GL_DEPTH_TEST);// 要在绘制前设定
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mLinesVertexBuffer);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, mLinesColorBuffer);
		// GL clamps the width to the range the implementation supports.
		gl.glLineWidth(40.0f);
		for (int k = 0; k < localMapOfLines.size(); k++) {
			gl.glDrawArrays(GL10.GL_LINE_STRIP, getSumOffsetByMapIndex(
					localMapOfLines, k), localMapOfLines.get(k).getCount());
		}
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 绘制REGIONS
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private void drawAllRegionsFromDataset(GL10 gl) {
		gl.glFrontFace(GL10.GL_CW);// 3D效果
		gl.glEnable(GL10.GL_DEPTH_TEST);// 要在绘制前设定 3D效果
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mRegionsVertexBuffer);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, mRegionsColorBuffer);

		// 接续绘制
		for (int k = 0; k < localMapOfRegions.size(); k++) {
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, getSumOffsetByMapIndex(
					localMapOfRegions, k), localMapOfRegions.get(k).getCount());
		}

		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	// 绘制REGIONS1
	private void drawAllRegionsFromDataset1(GL10 gl) {
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_DEPTH_TEST);// 要在绘制前设定 3D效果
		gl.glFrontFace(GL10.GL_CW);// 3D效果
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mRegionsVertexBuffer1);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, mRegionsColorBuffer1);

		// 接续绘制
		for (int k = 0; k < localMapOfRegions.size(); k++) {
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, getSumOffsetByMapIndex(
					localMapOfRegions, k), localMapOfRegions.get(k).getCount());
		}
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	// 绘制REGIONS2 侧视图
	private void drawAllRegionsFromDataset2(GL10 gl) {
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_DEPTH_TEST);// 要在绘制前设定 3D效果
		gl.glFrontFace(GL10.GL_CW);// 3D效果
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mRegionsVertexBufferSide);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, mRegionsColorBufferSide);

		// 接续绘制
		for (int k = 0; k < localMapOfRegions.size(); k++) {
			// Each side strip has count + 1 vertices, so part k starts k further on. Example:
			// counts 4, 5 give starts 0 and 5 with 5 and 6 vertices.
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, getSumOffsetByMapIndex(
					localMapOfRegions, k) + k, localMapOfRegions.get(k)
					.getCount() + 1);
		}
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}


	// 绘制路线
	private synchronized void drawAllRouteLines(GL10 gl) {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mRouteLinesVertexBuffer);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, mRouteLinesColorBuffer);
		gl.glPointSize(80.0f);

		// The route is drawn 0.1 higher on z, and the translation is undone afterwards.
		gl.glTranslatef(0.0f, 0.0f, 0.1f);
		gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, mAllPointsArrOfRouteLines.size() / 3);
		gl.glTranslatef(0.0f, 0.0f, -0.1f);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
	///////////////////////////
	private void checkGlExtensions(GL10 gl) {
		if (gl.glGetString(GL10.GL_EXTENSIONS).contains("GL_OES_texture_npot")) {
			isGL_OES_texture_npot = true;
		}
	}

	protected void loadAdditionalTextures(GL10 gl) {
		synchronized (lockPlugins) {
			for (GLPlugin plugin : plugins) {
				plugin.loadAdditionalTextures(gl);
			}
		}
	}

	/***
	 * Load all the textures from the active {@link World}.
	 * 
	 * @param gl
	 *            the GL Instance.
	 ***/
	private void loadWorldTextures(GL10 gl) {
		if (mWorld == null) {
			return;
		}
		try{
			for (int i = 0; i < mWorld.getArObjectLists().size(); i++) {
				// Load the default texture.
				ArObjectList list = (ArObjectList) mWorld.getArObjectLists().get(i);
				if (list != null) {
					Texture tex = load2DTexture(gl,
							mWorld.getBitmapCache().getBitmap(
									list.getDefaultImageUri()));
					list.setDefaultTexture(tex);
					// Load all the other textures.
					for (int k = 0; k < list.size(); k++) {
						loadArObjectTexture(gl, list.get(k));
					}
				}
			}
		}catch(ConcurrentModificationException ex){
			// The whole load restarts, so textures loaded before the exception are loaded again.
			loadWorldTextures(gl);
		}

		mWorld.getBitmapCache().cleanRecylcedBitmaps();
	}

	public void loadArObjectTexture(GL10 gl, ArObject object) {
		// A cache miss that fails to load registers the object as pending. The object's texture
		// may then be null until setAllTextures assigns one.
		Texture texture = getTexture(object.getImageUri());
		if (texture == null) {
			final Bitmap bitmap = mWorld.getBitmapCache().getBitmap(
					object.getImageUri());
			texture = loadBitmapTexture(gl, bitmap, object.getImageUri());
			if (texture == null || !texture.isLoaded()) {
				sPendingTextureObjects.addObject(object.getImageUri(),
						object);
			}
			if (bitmap == null && Logger.DEBUG_OPENGL) {
				Logger.e("ARRenderer", "ERROR: the resource "
						+ object.getImageUri() + " has not been loaded. "
						+ "Object Name: " + object.getName());

			}
		}
		object.setTexture(texture);
	}

	/***
	 * Create a Texture instance giving a bitmap and its associated uri.
	 * 
	 * @param gl
	 *            the GL context.
	 * @param bitmap
	 *            the bitmap.
	 * @param uri
	 *            the uri.
	 * @return the Texture instance (Look for this in the Texture holder if it
	 *         is already there).
	 ***/
	public Texture loadBitmapTexture(GL10 gl, Bitmap bitmap, String uri) {
		// The first bitmap uploaded for a URI is kept. Callers get clones, so per-object texture
		// state stays separate.
		if (bitmap == null) {
			return null;
		}
		Texture tex = sTextureHolder.get(uri);
		if (tex == null) {
			tex = load2DTexture(gl, bitmap);
			sTextureHolder.put(uri, tex);
		}
		return tex.clone();
	}

	/***
	 * Checks if the bitmap has been loaded.
	 * 
	 * @param bitmap
	 *            the bitmap.
	 * @return
	 ***/
	public boolean isTextureLoaded(Bitmap bitmap) {
		return sTextureHolder.containsValue(bitmap);
	}

	/***
	 * Checks if the Texture of an {@link ArObject} has been loaded.
	 * 
	 * @param textObjectUri
	 *            the {@link ArObject#getImageUri()}
	 * @return true if loaded, false otherwise.
	 ***/
	public boolean isTextureObjectLoaded(String textObjectUri) {
		return (sTextureHolder.get(textObjectUri) != null);
	}

	/***
	 * Returns a Texture instance given a uri if there is one.
	 * 
	 * @param uri
	 *            the uri.
	 * @return the Texture if exists or null.
	 ***/
	public Texture getTexture(String uri) {
		if (uri == null) {
			return null;
		}
		Texture tex = sTextureHolder.get(uri);
		return tex == null ? null : tex.clone();
	}

	/***
	 * Load a texture into the GPU
	 * 
	 * @param gl
	 *            the GL context
	 * @param bitmapDefault
	 *            the bitmap.
	 * @return the texture instance ready to use.
	 ***/
	public Texture load2DTexture(GL10 gl, Bitmap bitmapDefault) {
		// Recycles the bitmap passed in, and the original too when it is resized, so callers must
		// not use it afterwards. The stored image size is the original one, not the resized one.
		Bitmap bitmap = bitmapDefault;
		if (bitmap == null) {
			return null;
		}
		int[] temp = new int[1];
		int originWidth = bitmap.getWidth();
		int originHeight = bitmap.getHeight();
		// Make sure that textures have a power of 2 size when NPOT is not supported.
		if (!isGL_OES_texture_npot && !Utils.isCompatibleWithOpenGL(bitmap)) {
			Bitmap resized = Utils.resizeImageToPowerOfTwo(bitmap);
			bitmap.recycle();
			bitmap = resized;
		}
		// Generate a texture name for OpenGL
		gl.glGenTextures(1, temp, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, temp[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_REPEAT);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_REPEAT);
		// Dump the texture into OpenGL, fill it with the Bitmap and free the
		// Bitmap object
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// Free the bitmap from memory as we already loaded it into OpenGL
		bitmap.recycle();
		return new Texture(temp[0]).setImageSize(originWidth, originHeight);
	}

	/***
	 * Stores the latest sensor values and requests a new frame.
	 * 
	 * @param values
	 *            the sensor values.
	 * @param event
	 *            the event trigger.
	 ***/
	@Override
	public void onSensorChanged(float[] values, SensorEvent event) {
		// Sensor arrays are kept by reference, not copied. setSurfaceViewHolder must have been
		// called before events arrive while rendering.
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
		default:
			break;
		}
		// Force to render now..
		mSurfaceViewHolder.requestRender();
	}

	private void setupViewPort() {
		// UPDATE VIEWPORT
		viewport[2] = mWidth;
		// viewport[0] and [1] stay 0, matching glViewport(0, 0, w, h).
		viewport[3] = mHeight;
	}
//////////////////// 获取屏幕坐标///////////////////////////////////////////////
	/***
	 * Converts the screen coordinates to a view ray through the depth Z=0.9f.
	 * @param x x
	 * @param y y
	 * @param ray where to store the ray vector
	 ***/
	public void getViewRay(float x, float y, Ray ray) {
		float one[] = mFloat4ArrayPool.poll();
		if (one == null) {
			one = new float[4];
		}else{ 
			one[3] = 0;
			one[2] = 0;
			one[1] = 0;
			one[0] = 0;
		}
		// Y is flipped because GL window coordinates start at the bottom. winZ 0.9 sets the depth
		// of the unprojected point.
		GLU.gluUnProject(x, mHeight-y, 0.9f, mMatrixGrabber.mModelView,
				0, mMatrixGrabber.mProjection, 0, viewport, 0, one, 0);
			if (one[3] != 0.0f) {
				one[0] /= one[3];
				one[1] /= one[3];
				one[2] /= one[3];
			}
			ray.setVector(one[0]-mCameraPosition.x, one[1]-mCameraPosition.y, one[2]-mCameraPosition.z);
		mFloat4ArrayPool.add(one);
	}
	/***
	 * Get the screen coordinates for a local 3d {@link Point3D}.
	 * 
	 * @param local the local {@link Point3D}
	 * @param screen where to store the results.
	 ***/
	public void getScreenCoordinates(Point3D local, Point3D screen) {
		float[] finalValue = mFloat4ArrayPool.poll();
		if (finalValue == null) {
			finalValue = new float[4];
		}
		getScreenCoordinates(local.x, local.y, local.z, screen, mFloat4ArrayPool.poll());
		mFloat4ArrayPool.add(finalValue);
	}
	
	/***
	 * Get the screen coordinates for a local 3d {@link Point3D}.
	 * 
	 * @param local the local {@link Point3D}
	 * @param screen where to store the results.
	 * @param eye the matrix
	 ***/
	public void getScreenCoordinates(Point3D local, Point3D screen, float[] eye) {
		getScreenCoordinates(local.x, local.y, local.z, screen, eye);
	}

	// NOTE: La Y siempre llega invertida
	public void getScreenCoordinates(float x, float y, float z, Point3D screen, float[] eye) {
		// eye[3] is cleared first, so the divide runs only if a fourth value was written.
		if (eye == null) {
			eye = new float[4];
		}else{ 
			eye[3] = 0;
			eye[2] = 0;
			eye[1] = 0;
			eye[0] = 0;
		}
		GLU.gluProject(x, y, z, mMatrixGrabber.mModelView,
				0, mMatrixGrabber.mProjection, 0, viewport, 0, eye, 0);
		if (eye[3] != 0.0f) {
				eye[0] /= eye[3];
				eye[1] /= eye[3];
				eye[2] /= eye[3];
		}
		// Fill the screen.
		screen.x = eye[0];
		// Flips to a top-left origin; with mHeight 1920, a GL y of 400 becomes 1520.
		screen.y = mHeight - eye[1];
		screen.z = eye[2];
		
		if ( screen.x>0&&screen.x<2000 && screen.y>0 && screen.y<1000 )
		{
			System.out.println("come in getScreenCoordinates222222: " + screen.x + ", " + screen.y);
		}
		
	}

	/***
	 * Enables/Disables the renderer. Useful for save more battery.
	 * 
	 * @param enable
	 *            true to enable the renderer, false to disable it.
	 ***/
	public void setRendering(boolean enable) {
		mRender = enable;
	}

	/***
	 * Find if the renderer is rendering objects.
	 * 
	 * @return true if rendering, false if not.
	 ***/
	public boolean isRendering() {
		return mRender;
	}

	/***
	 * Callback to receive the resources that has been loaded and are required
	 * by the World. This method queue a new bitmap to be loaded into the GPU.
	 ***/
	@Override
	public void onExternalBitmapLoaded(BitmapCache bitmapCache, String uri,
			Bitmap btm) {
		// Only queues the bitmap; the GPU upload waits for onDrawFrame.
		UriAndBitmap uriAndBitmap = new UriAndBitmap();
		uriAndBitmap.uri = uri;
		uriAndBitmap.btm = btm;
		synchronized (sNewBitmapsLoaded) {
			sNewBitmapsLoaded.add(uriAndBitmap);
		}
	}

	/***
	 * Load the bitmap into the Texture Holder.
	 * 
	 * @param gl
	 *            the GL context.
	 * @param uri
	 *            the uri of the bitmap.
	 * @param bitmap
	 *            the bitmap to load.
	 * @param pendingList
	 *            the pending bitmaps.
	 ***/
	private synchronized void setAllTextures(GL10 gl, String uri, Bitmap bitmap,
			PendingBitmapsToBeLoaded<ArObject> pendingList) {
		// Only URIs with pending objects are uploaded. The pending entry is dropped whether or not
		// the texture loaded.
		if (uri == null) {
			return;
		}
		final ArrayList<ArObject> objectsPending = pendingList
				.getPendingList(uri);
		if (objectsPending == null) {
			return;
		}
		Texture texture = loadBitmapTexture(gl, bitmap, uri);
		for (int i = 0; i < objectsPending.size() && texture.isLoaded(); i++) {
			final ArObject object = objectsPending.get(i);
			object.setTexture(texture);
		}
		pendingList.removePendingList(uri);
	}

	/***
	 * Forces filling the screen positions of the four corners of every
	 * rendered {@link ArObject}. Default value: false.
	 * 
	 * @param enable
	 *            true to enable, false to disable.
	 ***/
	public void forceFillArObjectPositions(boolean enable) {
		mFillPositions = enable;
	}

	/***
	 * Add a plugin to the renderer.
	 ***/
	@Override
	public void addPlugin(GLPlugin plugin) {
		// Add the plugin into the pool
		synchronized (lockPlugins) {
			// setup() runs outside the lock, and it runs again even when the plugin was already
			// attached.
			if (!plugins.contains(plugin)) {
				plugins.add(plugin);
			}
		}
		// Setup the plugin
		plugin.setup(mWorld, this);
	}

	/***
	 * Remove a plugin from the renderer.
	 ***/
	@Override
	public boolean removePlugin(GLPlugin plugin) {
		boolean removed;
		synchronized (lockPlugins) {
			removed = plugins.remove(plugin);
		}
		if (removed) {
			plugin.onDetached();
		}
		return removed;
	}

	/***
	 * Detach all the plugins
	 ***/
	@Override
	public void removeAllPlugins() {
		// Java monitors are reentrant, so removePlugin can take lockPlugins again inside this
		// block.
		synchronized (lockPlugins) {
			// Iterate over a copy because removePlugin modifies the list.
			for (GLPlugin plugin : new ArrayList<GLPlugin>(plugins)) {
				removePlugin(plugin);
			}
		}
	}

	/***
	 * Returns the first plugin inside the collection that matchs with the Class
	 * or null if no one match.
	 *
	 * @param clazz
	 *            the Class to test.
	 * @return the first plugin being an instance of the Class.
	 ***/
	@Override
	public GLPlugin getFirstPlugin(
			Class<? extends GLPlugin> clazz) {
		GLPlugin plugin;
		synchronized (lockPlugins) {
			for (Iterator<GLPlugin> iterator = plugins
					.iterator(); iterator.hasNext();) {
				plugin = iterator.next();
				if (clazz.isInstance(plugin)) {
					return plugin;
				}
			}
		}
		return null;
	}

	/***
	 * Look if there is one active Plugin that is from an specified class or
	 * subclass ({@link Plugable#getFirstPlugin(Class)})
	 ***/
	@Override
	public boolean containsAnyPlugin(
			Class<? extends GLPlugin> clazz) {
		return getFirstPlugin(clazz) != null;
	}

	/***
	 * Returns true if the plugin has been attached to the Renderer
	 * ({@link Plugable#addPlugin(GLPlugin)})
	 ***/
	@Override
	public boolean containsPlugin(GLPlugin plugin) {
		synchronized (lockPlugins) {
			return plugins.contains(plugin);
		}
	}

	/***
	 * Return a list containing all the plugins of a type that matchs with the
	 * specified class
	 ***/
	@Override
	public List<GLPlugin> getAllPlugins(
			Class<? extends GLPlugin> clazz,
					List<GLPlugin> collection) {
		GLPlugin plugin;
		synchronized (lockPlugins) {
			for (Iterator<GLPlugin> iterator = plugins
					.iterator(); iterator.hasNext();) {
				plugin = iterator.next();
				if (clazz.isInstance(plugin)) {
					collection.add(plugin);
				}
			}
		}
		return collection;
	}

	/***
	 * Returns a new list with all the plugins matching the specified class.
	 * Same as {@link #getAllPlugins(Class, List)}.
	 ***/
	@Override
	public List<GLPlugin> getAllPugins(
			Class<? extends GLPlugin> clazz) {
		return getAllPlugins(clazz, new ArrayList<GLPlugin>(5));
	}

	/***
	 * Get all the plugins loaded.
	 ***/
	@Override
	public List<GLPlugin> getAllPlugins() {
		synchronized (lockPlugins) {
			return new ArrayList<GLPlugin>(plugins);
		}
	}

	/***
	 * Callback to know when the Activity is being paused.
	 ***/
	public void onPause() {
		synchronized (lockPlugins) {
			for (GLPlugin plugin : plugins) {
				plugin.onPause();
			}
		}
	}

	/***
	 * Callback to know when the Activity is being resumed.
	 ***/
	public void onResume() {
		synchronized (lockPlugins) {
			for (GLPlugin plugin : plugins) {
				plugin.onResume();
			}
		}
	}

	/***
	 * Set the maximum distance to render objects.
	 * 
	 * @param distance
	 *            the max distance
	 ***/
	public void setMaxDistanceToRender(float distance) {
		mArViewDistance = distance;
	}

	/***
	 * Get the maximum distance to render objects.
	 * 
	 * @return the max distance.
	 ***/
	public float getMaxDistanceToRender() {
		return mArViewDistance;
	}

	/***
	 * Scale conversion factor applied to the distances from the
	 * {@link World} center. Values less than or equal to 0 are ignored.
	 * 
	 * @param factor
	 *            the factor to set.
	 ***/
	public void setDistanceFactor(float factor) {
		// The factor is a divisor in the coordinate conversion, so zero or negative values are
		// ignored.
		if (factor <= 0.0f) {
			return;
		}
		mDistanceFactor = factor;
	}

	/***
	 * Scale conversion factor applied to the distances from the
	 * {@link World} center.
	 * 
	 * @return the current factor.
	 ***/
	public float getDistanceFactor() {
		return mDistanceFactor;
	}

	/***
	 * The Head is located where the user is located. In order to get a
	 * smoothier user experience the head z value (Height) can be modified in
	 * this parameter.
	 * 
	 * @param factor
	 *            the height.
	 ***/
	public void setHead(float factor) {
		mHeadFactor = factor;
	}

	/***
	 * The Head is located where the user is located. In order to get a
	 * smoothier user experience the head z value (Height) can be modified in
	 * this parameter.
	 * 
	 * @return the height.
	 ***/
	public float getHead() {
		return mHeadFactor;
	}

	private class UriAndBitmap {
		String uri;
		Bitmap btm;
	}
	

	public interface FpsUpdatable {
		public void onFpsUpdate(float fps);
	}

	public interface GLSnapshotCallback {
		/***
		 * Fired when the screenshot of the rendered frame has been taken.
		 * 
		 * @param screenshot
		 *            the whole screenshot.
		 ***/
		void onSnapshotTaken(Bitmap screenshot);
	}

	public interface ObjectDrawedListener {
		void objectDrawed(List<ArObject> mRenderedObjects);
	}
}
