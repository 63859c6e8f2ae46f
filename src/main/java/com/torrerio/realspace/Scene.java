/*
 * Wraps a native 3D scene handle and forwards camera, flight, layer, coordinate and display calls
 * to SceneNative, converting angles between the degrees Java callers use and the radians used
 * natively via RTOD and DTOR. A scene is loaded either from workspace XML (open(name),
 * setWorkspace, fromXML) or from a service address (the URL open variants), and loads drop the
 * cached layer wrappers so the next getter fetches fresh native handles. Work that has to run on
 * the renderer is posted to SceneControl.mRenderThread's handler; for some calls the caller then
 * polls a volatile flag that the posted task or a login callback sets. Nearly every public method
 * first checks for a non-zero handle and throws IllegalStateException after dispose() or
 * clearHandle().
 */
package com.torrerio.realspace;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.Log;

import com.torrerio.data.AltitudeMode;
import com.torrerio.data.Geometry;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.Point3D;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;
import com.torrerio.onlineservices.OnlineService;

import java.io.File;
import java.util.Date;

/**
 * <p>
 * 场景对象，标记场景的显示状态，包括子数据集合，子模型集合，观察者信息、场景设置信息和场景Url等。 场景文件以xml或者jsc为后缀，其中xml文件只供PC
 * 端场景客户端控件访问，不能被移动端访问而jsc文件既可在服务器端发布访问，又可在本机手机端访问。 如果打开的是xml文件那么本对象的<b>URL</b>属性与Workspace没有任何联系。
 * 如果打开的是jsc文件，那么本对象的<b>URL</b>值取决与本对象的<b>Workspace</b>属性下的连接信息属性。而只有本对象的<b>
 * Workspace</b> 处于打开的状态并且与其所对应的URL连接存在时，图层才会显示优质的数据。
 * 
 * </p>
 */
public class Scene extends InternalHandleDisposable {

	/**
	 * 180度除以PI，用于弧度转换角度
	 */
	private final static double RTOD =   57.29577951308232;

	/**
	 *  PI除以180度，用于角度转换弧度
	 */
	private final static double DTOR =  0.017453292519943295;
	/**
	 * Starts true and is set true by the tasks that sceneReset and close post; setWorkspace clears
	 * it, waits for it to turn true again, then clears it once more.
	 */
	private volatile boolean isSceneReset = true;
	/**
	 * Set by the render-thread task in pixelToGlobe(Point, PixelToGlobeMode) and cleared by the
	 * caller once it has read the coordinates.
	 */
	private volatile boolean isPixelToGlobe = false;
	/**
	 * Set by the render-thread task in outputSceneToBitmap once tempBitmap is filled, and cleared
	 * by the caller after the wait.
	 */
	private volatile boolean isoutbitmap = false;
	/**
	 * Result of the last openPrivateSceneWithUrl, written either by the login callback or by the
	 * direct path, then returned to the caller.
	 */
	private boolean openPrivateUrl = false;
	/**
	 * Set true by both login callbacks so the waiting loop in openPrivateSceneWithUrl can stop;
	 * cleared before each re-login.
	 */
	private volatile boolean isReLogin = false;
	/**
	 * Result of jni_Open2, written by the render-thread task in open(url, name, password).
	 */
	private boolean openSampleValue = false;
	/**
	 * Result of fromXML, written by the render-thread task in open(name).
	 */
	private boolean openLocalValue = false;
	/**
	 * Shared by open(name) and open(url, name, password): their posted tasks set it and the caller
	 * resets it to false after reading the result, so the next call waits for its own task.
	 */
	private volatile boolean openFlag=false;

	/**
	 * Address of the last scene opened from a service; null until an open succeeds, and set to an
	 * empty string after a successful workspace open.
	 */
	private String m_url;
	private TrackingLayer3D m_trackingLayer;
	private GlobalImage m_globalImage;

	/**
	 * Null for scenes built with the public constructor and after clearHandle; pixelToGlobe and
	 * globeToPixel then skip the native call, and zoom and setPitch do nothing.
	 */
	SceneControl m_sceneControl;// 所属的场景控件

	/**
	 * Created lazily by getFlyManager and stopped in clearHandle.
	 */
	private FlyManager m_flyManager;

	/**
	 * Workspace whose connection path and handle toXML, fromXML and open(name) rely on; only
	 * setWorkspace changes it, apart from clearHandle nulling it.
	 */
	private Workspace m_workspace;
	/**
	 * Lazily cached wrappers around native collections; dropped after each reload so handles from
	 * a replaced scene are not reused.
	 */
	private Layer3Ds m_layer3Ds;
	private TerrainLayers m_terrainLayers;

	/**
	 * Bitmap filled on the render thread by outputSceneToBitmap and handed back to the waiting
	 * caller.
	 */
	Bitmap tempBitmap = null;

	/**
	 * 获取场景每秒帧数
	 * 
	 * @return 帧数
	 */
	public double getFPS() {
		// A zero handle marks a disposed or cleared scene; the message is loaded from the resource
		// bundle by method text and error key, and the same guard opens most methods below.
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"getFPS()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// Reads the frame rate straight from the native scene on the calling thread.
		return SceneNative.jni_GetFPS(getHandle());
	}

	/**
	 * 获取场景中的当前可视范围内的数据。
	 * 
	 * @return 场景中当前可视范围内的数据
	 */
	public Camera getCamera() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"getCamera()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// Native fills six values: longitude, latitude, distance, altitude mode code, heading and
		// tilt, with the angles in radians.
		double[] mpCamera=new double[6];

		// A zero return means no camera could be read, so null is returned instead of a
		// half-filled Camera.
		if (SceneNative.jni_GetCamera(getHandle(), mpCamera)==0) {
			return null;
		}
		// Radians become degrees by multiplying with RTOD, e.g. 0.5 rad becomes about 28.65°, and
		// the stored distance is turned into an altitude with computeAltitude using the tilt
		// already in degrees.
		return new Camera((mpCamera[0]*RTOD), (mpCamera[1]*RTOD),Camera.computeAltitude(mpCamera[2], mpCamera[5]*RTOD),
				(AltitudeMode)InternalEnum.parse(AltitudeMode.class, (int)mpCamera[3]),(mpCamera[4]*RTOD),(mpCamera[5]*RTOD));
	}

	/**
	 * 设置场景中当前可视范围内的数据。
	 * 
	 * @param mCamera
	 *            要设置的当前可视范围数据
	 */
	public void setCamera(Camera mCamera) {
		if (getHandle()==0) {
			String message = InternalResource.loadString("setCamera(camera)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		// Null is rejected before any native call, so the scene's camera is left untouched.
		if (mCamera==null) {
			String message = InternalResource.loadString("camera", "Global_ArgumentNull", "realspace_resources"); //$NON-NLS-1$
			throw new NullPointerException(message);
		}
		// Mirror of getCamera: degrees become radians via DTOR, e.g. 90° gives about 1.5708, the
		// altitude is turned back into a distance with the tilt still in degrees, and the altitude
		// mode is sent as its native code.
		SceneNative.jni_SetCameraValue(getHandle(), mCamera.getLongitude()*DTOR, mCamera.getLatitude()*DTOR, 
			Camera.computeDistance(mCamera.getAltitude(), mCamera.getTilt()), InternalEnum.getUGCValue(mCamera.getAltitudeMode()),
			mCamera.getHeading()*DTOR, mCamera.getTilt()*DTOR);
	}

	/**
	 * 构造方法
	 */
	public Scene() {
		// Delegates with no workspace, so the new scene starts empty and unlinked.
		this(null);
	}

	Scene(Workspace workspace) {
		// Creates a native scene with an empty name; the true flag marks it as owned so dispose()
		// may delete it.
		setHandle(SceneNative.jni_New(""), true);
		if (workspace != null) {
			long workspaceHandle = InternalHandle.getHandle(workspace);
			// A workspace whose handle is already zero is refused before it is linked to the
			// scene.
			if (workspaceHandle == 0) {
				String message = InternalResource
						.loadString(
								"workspace", "GlobalArgument_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
				throw new IllegalArgumentException(message);
			}

			setWorkspace(workspace);
		}
	}

	Scene(long handle, SceneControl sceneControl) {
		// Wraps a handle owned by the scene control; the false flag makes dispose() throw instead
		// of deleting it.
		setHandle(handle, false);
		m_sceneControl = sceneControl;
		// Registers this object with the control's native side, which needs sceneControl to be
		// non-null here.
		SceneNative.jni_NewSelfEventHandle(m_sceneControl.getHandle(), this);
		// Applies the same draw mode that close() reapplies after a reset.
		SceneNative.jni_SetDrawMode(getHandle());

	}

	/**
	 * 获取场景中的地形图层集合<br>
	 * 地形图层包括地形数据图层和数据影像图层
	 * 
	 * @return 场景中的地形图层集合
	 */
	public TerrainLayers getTerrainLayers() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"GetTerrainLayers()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// Fetched once and cached; if native returns a zero handle nothing is cached, the call
		// returns null and the next call asks native again.
		if (m_terrainLayers == null) {
			long handle = SceneNative.jni_getTerrainLayers(getHandle());
			if (handle != 0) {
				m_terrainLayers = TerrainLayers.createInstance(this, handle);
			}
		}

		return m_terrainLayers;
	}

	/**
	 * 获取场景中的交互图层
	 * 
	 * @return 交互图层
	 */
	public TrackingLayer3D getTrackingLayer() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"getTrackingLayer()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// Cached like the layer collections, but only fromXML's cleanup drops it; the URL open
		// methods leave it in place.
		if (m_trackingLayer == null) {
			long handle = SceneNative.jni_GetTrackingLayer(getHandle());
			if (handle != 0) {
				m_trackingLayer = TrackingLayer3D
						.createInstance(handle, this);
			}
		}

		return m_trackingLayer;
	}

	/**
	 * 获取关联的 Workspace 对象
	 * 
	 * @return 关联的Workspace对象
	 */
	public Workspace getWorkspace() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"getWorkspace()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// Returns the cached reference, which is null before setWorkspace and after clearHandle.
		return m_workspace;
	}

	/**
	 * 设置关联的 Workspace 对象
	 * 
	 * 注：设置关联Workspace对象时会清空场景中的数据，如果想恢复场景中的数据，需提供原场景数据对应的工作空间实例
	 * 
	 * @param workspace
	 *            要关联的Workspace对象
	 */
	public void setWorkspace(Workspace workspace) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"setWorkspace(Workspace workspace)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// Setting the same workspace again returns at once, so the scene is neither reset nor
		// reloaded.
		if (getWorkspace() != null && getWorkspace().equals(workspace)) {
			return;
		}

		String lastSceneXML = ""; //$NON-NLS-1$
		// With an old workspace present, the current scene is saved as XML so it can be rebuilt
		// against the new one; the old workspace must still be open because toXML reads its
		// connection and handle.
		if (m_workspace != null) {
			long workspaceHandle = InternalHandle.getHandle(m_workspace);
			if (workspaceHandle == 0) {
				String message = InternalResource
						.loadString(
								"setWorkspace()", "Map_DontDisposeOldWorkspace", "realspace_resources"); //$NON-NLS-1$
				throw new IllegalStateException(message);
			}

			lastSceneXML = toXML();
		}

		// The reset runs on the render thread; clearing the flag first makes the loop below wait
		// for this reset rather than see a value left by an earlier one.
		isSceneReset = false;
		this.sceneReset();

		// Polls every 500 ms until the posted reset sets the flag; the calling thread stays here
		// until the render thread has run the task.
		while (!isSceneReset) {
			SystemClock.sleep(500);
		}
		// Left false after use; a later reset or close sets it true again.
		isSceneReset = false;

		if (workspace == null) {
			m_workspace = null;
		} else {
			// 将新的工作空间关联到场景
			long tempHandle = InternalHandle.getHandle(workspace);
			// The new workspace must still hold a live handle, or IllegalArgumentException is
			// thrown before the native link changes.
			if (tempHandle == 0) {
				String message = InternalResource
						.loadString(
								"workspace", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
				throw new IllegalArgumentException(message);
			}

			// Links the native scene to the new workspace before the Java reference is stored, so
			// toXML and fromXML see a matching pair.
			SceneNative.jni_SetWorkspace(getHandle(), tempHandle);
			m_workspace = workspace;
		}

		// Only a non-blank saved scene is replayed; with no previous workspace the string stays
		// empty and the scene stays reset.
		if (!lastSceneXML.trim().equals("")) { //$NON-NLS-1$
			fromXML(lastSceneXML);
		}
	}

	/**
	 * 获取场景中的图层集合
	 * 
	 * @return 场景中的图层集合
	 */
	public Layer3Ds getLayers() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"getLayers()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// Same lazy caching as the terrain layers: a zero native handle leaves the cache empty and
		// returns null.
		if (m_layer3Ds == null) {
			long handle = SceneNative.jni_GetLayers(getHandle());
			if (handle != 0) {
				m_layer3Ds = Layer3Ds.createInstance(handle, this);
			}
		}

		return m_layer3Ds;
	}

	/**
	 * 飞行到指定的点
	 * 
	 * @param point3D
	 *            目标点
	 */
	public void flyToPoint(Point3D point3D) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"flyTo(Object targetObject, FlyingMode flyingMode, boolean isDirect)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		// The point's coordinates go to native unchanged, with no degree-to-radian conversion
		// unlike the camera methods; a null point throws NullPointerException.
		SceneNative.jni_FlyToPoint(getHandle(), point3D.getX(), point3D.getY(), point3D.getZ());
	}
	/**
	 * 在指定时间内飞行到指定的点
	 * 
	 * @param point3D
	 * @param millisecondTimed
	 */
	public void flyToPoint(Point3D point3D,int millisecondTimed){
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"flyToPoint(Point3D point,int milliseconds)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		// Same as the other flyToPoint, with the flight lasting millisecondTimed milliseconds.
		SceneNative.jni_FlyToPointTime(getHandle(), point3D.getX(), point3D.getY(), point3D.getZ(),millisecondTimed);
		
		
	}
	/**
	 * 飞行到指定的视线
	 * 
	 * @param camera
	 *            要飞行到的视线
	 */
	public void flyToCamera(Camera camera,int flyingMode,boolean isDirect){
		
		if (getHandle() == 0)
		{
			String message = InternalResource.loadString("flyToCamera(Camera camera,int altitudeMode,boolean isDirect)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		// flyingMode fills the argument that setCamera fills with the altitude mode code, isDirect
		// is passed through, and angles and distance are converted as in setCamera; a null camera
		// throws NullPointerException.
		SceneNative.jni_FlyToCameraDirect(getHandle(), camera.getLongitude()*DTOR, camera.getLatitude()*DTOR, 
			Camera.computeDistance(camera.getAltitude(), camera.getTilt()),
			flyingMode, camera.getHeading()*DTOR, camera.getTilt()*DTOR,isDirect);
	}
	
	/**
	 * 飞行到指定的视线
	 * 
	 * @param camera
	 *            要飞行到的视线
	 *            @param flyingMode 高度模式
	 *            @param millisecondTimed 指定飞行时间，单位是毫秒
	 */
	public void flyToCamera(Camera camera,int flyingMode,int millisecondTimed){
		
		if (getHandle() == 0)
		{
			String message = InternalResource.loadString("flyToCamera(Camera camera,int altitudeMode,int milliseconds)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		
		// Same conversion as the other flyToCamera, with a flight time in milliseconds in place of
		// the isDirect flag.
		SceneNative.jni_FlyToBymillisecondsCameraDirect(getHandle(), camera.getLongitude()*DTOR, camera.getLatitude()*DTOR, 
			Camera.computeDistance(camera.getAltitude(), camera.getTilt()), flyingMode,
			camera.getHeading()*DTOR, camera.getTilt()*DTOR,millisecondTimed);
	}

	@Override
	public void dispose() {
		// Only scenes created by this class own their native object; a scene wrapping a control's
		// handle throws UnsupportedOperationException instead. A second dispose finds a zero
		// handle and does nothing.
		if (getIsDisposable()) {
			if (getHandle() != 0) {				
				// The delete must come before clearHandle, which zeroes the handle the delete
				// needs.
				SceneNative.jni_Delete(getHandle());
				clearHandle();
			}
		} else {
			String message = InternalResource
					.loadString(
							"dispose()", "Handle_UndisposableObject", "realspace_resources"); //$NON-NLS-1$
			throw new UnsupportedOperationException(message);
		}
	}

	static void flownCallBack(Scene scene) {
	}

	/**
	 * 全幅显示场景
	 */
	public void viewEntire() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"viewEntire()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// Asks the native scene to fit its full extent; runs on the caller's thread.
		SceneNative.jni_ViewEntire(getHandle());
	}

	/**
	 * 刷新场景
	 */
	public void refresh() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"refresh()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// Requests a redraw directly on the caller's thread rather than posting to the render
		// thread.
		SceneNative.jni_Refresh(getHandle());
	}

	/**
	 * 将场景导出为xml描述
	 * 
	 * @return 场景的xml描述
	 */
	String toXML() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"toXML()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		// Serialising needs an open workspace; without one IllegalStateException is thrown.
		if (!isWorkspaceAttatched()) {
			String message = InternalResource
					.loadString(
							"toXML()", "Map_WorkspaceIsEmpty", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// 工作空间文件所在目录
		String workspacePath = ""; //$NON-NLS-1$
		// The workspace directory is the parent of the connection's server path when that path is
		// an existing file; otherwise an empty string is sent.
		if (getWorkspace() != null) {
			String server = getWorkspace().getConnectionInfo().getServer();
			File file = new File(server);
			if (file.exists()) {
				workspacePath = file.getParent();
			}
		}

		// Native builds the XML from the scene, given the workspace directory worked out above.
		return SceneNative.jni_ToXML(getHandle(), workspacePath);
	}

	/**
	 * 根据xml描述恢复场景
	 * 
	 * @param xml
	 *            场景的xml描述
	 * @return 是否成功
	 */
	boolean fromXML(String xml) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"fromXML(String xml)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		// Restoring needs a live workspace, whose handle is passed to native code with the XML.
		if (m_workspace == null || InternalHandle.getHandle(m_workspace) == 0) {
			String message = InternalResource
					.loadString(
							"fromXML(String xml)", "Map_WorkspaceIsEmpty", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		boolean result = false;
		// A null or blank string skips the native call and the method returns false.
		if (xml != null && xml.trim().length() != 0) {
			String workspacePath = ""; //$NON-NLS-1$
			if (getWorkspace() != null) {
				String server = getWorkspace().getConnectionInfo().getServer();
				File file = new File(server);
				if (file.exists()) {
					workspacePath = file.getParent();
				}
			}
			// The guard above already proved the workspace non-null, so this always yields its
			// live handle.
			long workspaceHandle = getWorkspace() != null ? InternalHandle.getHandle(getWorkspace()) : 0;
			result = SceneNative.jni_FromXML(getHandle(), xml, workspacePath, workspaceHandle);
			// After a successful load the cached wrappers point at replaced native objects, so
			// they are cleared and the layer and terrain collections fetched again at once; the
			// tracking layer waits until it is next asked for.
			if (result) {
				clearLocalVariable();
				getLayers();
				getTerrainLayers();
			}
		}

		return result;
	}

	/**
	 * 打开工作空间中指定名称的场景
	 * 
	 * @param name
	 *            场景名称
	 * @return 是否打开成功
	 */
	public boolean open(String name) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"open()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		// open(name) reads scenes from the workspace, so a missing or disposed workspace is
		// reported before the name is checked.
		if (m_workspace == null) {
			String message = InternalResource
					.loadString(
							"workspace", "Global_ArgumentNull", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		if (InternalHandle.getHandle(m_workspace) == 0) {
			String message = InternalResource
					.loadString(
							"workspace", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		if (name == null || name.trim().length() == 0) {
			String message = InternalResource
					.loadString(
							"name", "Scene_NameIsInvalid", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// Looks the name up among the workspace's scenes; -1 means it is absent and an exception
		// is thrown.
		int index = m_workspace.getScenes().indexOf(name);
		if (index == -1) {
			String message = InternalResource
					.loadString(
							"name", "Scene_SpecifiedNameNotExists", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// The scene XML is read on the caller's thread; only fromXML runs on the render thread.
		final String sceneXML = m_workspace.getScenes().getSceneXML(index);
		// Rendering is paused around posting the load task and restarted afterwards; the task
		// itself runs later on the render thread's handler.
		SceneControl.mRenderThread.stopRenderFrame();
		Runnable asyncTaskSuccess = new Runnable() {

			@Override
			public void run() {
				openLocalValue = fromXML(sceneXML);
				openFlag = true;
			}
		};
		SceneControl.mRenderThread.handler.post(asyncTaskSuccess);
		SceneControl.mRenderThread.startRenderFrame();

		// 等待渲染线程完成打开
		while (!openFlag) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// A workspace scene has no service address, so a successful open sets the URL to an empty
		// string.
		if (openLocalValue) {
			m_url = "";
		}
		// Reset so the next open waits for its own task instead of returning at once.
		openFlag = false;
		return openLocalValue;
	}

	/**
	 * 打开服务上指定名称的场景
	 * 
	 * @param serverUrl
	 *            服务地址
	 * @param sceneName
	 *            场景名称
	 * @return 是否打开成功
	 */
	public boolean open(String serverUrl, String sceneName) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"open()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		if (serverUrl == null || serverUrl.trim().length() == 0) {
			String message = InternalResource
					.loadString(
							"strServerUrl", "Scene_NameIsInvalid", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		if (sceneName == null || sceneName.trim().length() == 0) {
			String message = InternalResource
					.loadString(
							"strSceneName", "Scene_NameIsInvalid", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// The reset is posted but not waited for; rendering is paused only around the native open,
		// which runs on the caller's thread.
		sceneReset();
		SceneControl.mRenderThread.stopRenderFrame();
		boolean result = SceneNative.jni_Open(getHandle(), serverUrl, sceneName);
		SceneControl.mRenderThread.startRenderFrame();
		// The address is kept only on success; a failed open leaves the previous value.
		if (result) {
			m_url = serverUrl;
		}
		// The layer caches are dropped whether or not the open succeeded, so the next getters
		// fetch new native handles.
		if (m_layer3Ds != null) {
			m_layer3Ds.clearHandle();
			m_layer3Ds = null;
		}
		if (m_terrainLayers != null) {
			m_terrainLayers.clearHandle();
			m_terrainLayers = null;
		}
		return result;
	}

	/**
	 * 使用令牌打开服务上指定名称的场景
	 * 
	 * @param serverUrl
	 *            服务地址
	 * @param sceneName
	 *            场景名称
	 * @param token
	 *            令牌
	 * @return 是否打开成功
	 */
	public boolean openTokenService(String serverUrl, String sceneName, String token) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"open()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		if (serverUrl == null || serverUrl.trim().length() == 0) {
			String message = InternalResource
					.loadString(
							"strServerUrl", "Scene_NameIsInvalid", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		if (sceneName == null || sceneName.trim().length() == 0) {
			String message = InternalResource
					.loadString(
							"strSceneName", "Scene_NameIsInvalid", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		sceneReset();
		SceneControl.mRenderThread.stopRenderFrame();
		// Same flow as open(serverUrl, sceneName), with the token handed to the native open.
		boolean result = SceneNative.jni_Open4(getHandle(), serverUrl, sceneName, token);
		SceneControl.mRenderThread.startRenderFrame();
		if (result) {
			m_url = serverUrl;
		}
		if (m_layer3Ds != null) {
			m_layer3Ds.clearHandle();
			m_layer3Ds = null;
		}
		if (m_terrainLayers != null) {
			m_terrainLayers.clearHandle();
			m_terrainLayers = null;
		}
		return result;
	}

	/**
	 * 使用密码打开服务上指定名称的场景
	 * 
	 * @param iserverUrl
	 *            服务地址
	 * @param strSceneName
	 *            场景名称
	 * @param passWord
	 *            密码
	 * @return 是否打开成功
	 */
	public boolean open(final String iserverUrl, final String strSceneName, final String passWord) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"open()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		if (iserverUrl == null || iserverUrl.trim().length() == 0) {
			String message = InternalResource
					.loadString(
							"strServerUrl", "Scene_NameIsInvalid", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		if (strSceneName == null || strSceneName.trim().length() == 0) {
			String message = InternalResource
					.loadString(
							"strSceneName", "Scene_NameIsInvalid", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// Here the native open itself runs on the render thread and no reset is posted first; the
		// caller waits on openFlag as in open(name).
		SceneControl.mRenderThread.stopRenderFrame();
		Runnable asyncTaskSuccess = new Runnable() {

			@Override
			public void run() {
				openSampleValue = SceneNative.jni_Open2(getHandle(), iserverUrl, strSceneName, passWord);
				openFlag = true;
			}
		};
		SceneControl.mRenderThread.handler.post(asyncTaskSuccess);
		SceneControl.mRenderThread.startRenderFrame();

		// 等待渲染线程完成打开
		while (!openFlag) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (openSampleValue) {
			m_url = iserverUrl;
		}
		// Caches are dropped only after the wait, once the native open has finished.
		if (m_layer3Ds != null) {
			m_layer3Ds.clearHandle();
			m_layer3Ds = null;
		}
		if (m_terrainLayers != null) {
			m_terrainLayers.clearHandle();
			m_terrainLayers = null;
		}
		// Reset so the next open waits for its own task.
		openFlag = false;
		return openSampleValue;
	}

	/**
	 * 打开在线私有场景，登录超时时先重新登录
	 * 
	 * @param onlineprivateURL
	 *            私有场景地址
	 * @param sceneName
	 *            场景名称
	 * @return 是否打开成功
	 */
	public boolean openPrivateSceneWithUrl(final String onlineprivateURL, final String sceneName) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"open()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		if (onlineprivateURL == null || onlineprivateURL.trim().length() == 0) {
			String message = InternalResource
					.loadString(
							"strServerUrl", "Scene_NameIsInvalid", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		if (sceneName == null || sceneName.trim().length() == 0) {
			String message = InternalResource
					.loadString(
							"strSceneName", "Scene_NameIsInvalid", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// The stored key and the time of the last login come from the online service's shared
		// preferences; an empty key means no login, and the method logs and returns false.
		final String onlineSecretKey = OnlineService.mSharedPreferences.getString("onlineSecretKey", "");
		String currentDate = OnlineService.mSharedPreferences.getString("currentDate", "");
		if (onlineSecretKey != null && !onlineSecretKey.equals("")) {
			// If more than 30 minutes have passed since the stored login time, the user is logged
			// in again with the stored user name and password before the scene is opened.
			if (differentByMinute(new Date(), OLAccountManager.StringFormatDate(currentDate))) {
				// Cleared before the login call so the wait below lasts until one of the callbacks
				// sets it.
				isReLogin = false;
				OnlineService.login(OnlineService.mSharedPreferences.getString("username", ""),
						OnlineService.mSharedPreferences.getString("password", ""), new OnlineService.LoginCallback() {

					@Override
					public void loginSuccess() {
						sceneReset();
						SceneControl.mRenderThread.stopRenderFrame();
						// Uses the key read before the re-login, then the same reset, open and
						// cache drop as the direct path.
						openPrivateUrl = SceneNative.jni_Open3(getHandle(), onlineprivateURL, sceneName, onlineSecretKey);
						SceneControl.mRenderThread.startRenderFrame();
						if (openPrivateUrl) {
							m_url = onlineprivateURL;
						}
						if (m_layer3Ds != null) {
							m_layer3Ds.clearHandle();
							m_layer3Ds = null;
						}
						if (m_terrainLayers != null) {
							m_terrainLayers.clearHandle();
							m_terrainLayers = null;
						}
						isReLogin = true;
					}

					@Override
					public void loginFailed(String error) {
						// A failed login leaves the result false and still sets isReLogin, so the
						// caller stops waiting and returns false.
						Log.e("supermap", "login failed");
						openPrivateUrl = false;
						isReLogin = true;
					}
				});

				// 等待重新登录后打开场景
				while (!isReLogin) {
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return openPrivateUrl;
			}

			// The login is recent enough, so the scene is opened directly with the stored key.
			sceneReset();
			SceneControl.mRenderThread.stopRenderFrame();
			openPrivateUrl = SceneNative.jni_Open3(getHandle(), onlineprivateURL, sceneName, onlineSecretKey);
			SceneControl.mRenderThread.startRenderFrame();
			if (openPrivateUrl) {
				m_url = onlineprivateURL;
			}
			if (m_layer3Ds != null) {
				m_layer3Ds.clearHandle();
				m_layer3Ds = null;
			}
			if (m_terrainLayers != null) {
				m_terrainLayers.clearHandle();
				m_terrainLayers = null;
			}
			return openPrivateUrl;
		}

		Log.e("supermap", "please login again");
		return false;
	}

	/**
	 * 关闭场景
	 */
	public void close() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"close()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		// The reset and draw-mode call run on the render thread, which then marks the reset done;
		// close returns without waiting for them.
		Runnable asyncTaskSuccess = new Runnable() {

			@Override
			public void run() {
				SceneNative.jni_Reset(getHandle());
				SceneNative.jni_SetDrawMode(getHandle());
				isSceneReset = true;
			}
		};

		SceneControl.mRenderThread.handler.post(asyncTaskSuccess);
	}

	/**
	 * 获取场景的名称
	 * 
	 * @return 场景的名称
	 */
	public String getName() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"getName()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// The name is read from the native scene each time rather than cached.
		return SceneNative.jni_getName(getHandle());
	}

	/**
	 * 获取本场景对应的URL地址
	 * 
	 * @return 本场景对应的URL地址
	 */
	public String getUrl() {
		// Returns the cached address without a handle check, so it still answers after dispose.
		return m_url;
	}

	/**
	 * 禁止用户调用，Scene在获取原始handle的时候可能需要用到。
	 * 
	 * @param name
	 */
	void setName(String name) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"setName()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		// Null or blank names are rejected before reaching native code.
		if (name == null || name.trim().length() == 0) {
			String message = InternalResource
					.loadString(
							"value", "Global_StringIsNullOrEmpty", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalArgumentException(message);
		}

		SceneNative.jni_setName(getHandle(), name);
	}

	/**
	 * 跳转地图到给定的可视范围<br>
	 * 此可视范围可大可小，系统将根据实际情况调整相机高度
	 * 
	 * @param visibleBounds
	 *            可视范围
	 */
	public void ensureVisible(Rectangle2D visibleBounds) {
		if (this.getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"ensureVisible(Rectangle2D visibleBounds)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		// Bounds are passed as left, bottom, right, top; a null rectangle throws
		// NullPointerException.
		SceneNative.jni_EnsureVisible(this.getHandle(), visibleBounds.getLeft(),
				visibleBounds.getBottom(), visibleBounds.getRight(), visibleBounds.getTop());
	}
	
	public void ensureVisible(Layer3D layer3d) {
		if (this.getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"ensureVisible(Layer3D layer3d)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// A null layer is reported with IndexOutOfBoundsException carrying the argument-null
		// message.
		if (null == layer3d) {
			String message = InternalResource.loadString("layer3d", "Global_ArgumentNull", //$NON-NLS-1$
					"realspace_resources");
			throw new java.lang.IndexOutOfBoundsException(message);
		}
		layer3d.getBounds();
		// Native code works from the layer's own handle to find its extent.
		SceneNative.jni_EnsureVisible3(this.getHandle(), InternalHandle.getHandle(layer3d));

	}

	/**
	 * True only when a workspace is set and its handle has not been cleared.
	 */
	private boolean isWorkspaceAttatched() {
		return (m_workspace != null && InternalHandle.getHandle(m_workspace) != 0);
	}

	/**
	 * Static hook so code in this package can zero a scene's handle without calling dispose.
	 */
	protected static void clearHandle(Scene scene) {
		scene.clearHandle();
	}

	/**
	 * Wraps a handle owned by a scene control; see the matching constructor for the ownership
	 * rule.
	 */
	protected static Scene createInstance(long handle, SceneControl sceneControl) {
		return new Scene(handle, sceneControl);
	}

	/**
	 * Detaches the cached wrappers from their native handles and drops them, so each getter builds
	 * a new wrapper on its next call.
	 */
	private void clearLocalVariable() {
		if (m_trackingLayer != null) {
			m_trackingLayer.clearHandle();
			m_trackingLayer = null;
		}

		if (m_layer3Ds != null) {
			m_layer3Ds.clearHandle();
			m_layer3Ds = null;
		}

		if (m_terrainLayers != null) {
			m_terrainLayers.clearHandle();
			m_terrainLayers = null;
		}
	}

	@Override
	protected void clearHandle() {
		// Stops any flight in progress before the handle it flies with is zeroed.
		if (m_flyManager != null)
			m_flyManager.stop();

		m_sceneControl = null;
		m_workspace = null;
		// Zeroing the handle makes every guarded method throw afterwards; the cached layer
		// wrappers are not touched here.
		setHandle(0);
	}

	/**
	 * Same as clearHandle(Scene); kept as a second static entry point for package code.
	 */
	protected static void InternalClearHandle(Scene scene) {
		clearHandle(scene);
	}

	/**
	 * 获取关联的 FlyManage
	 * 
	 * @return 关联的飞行管理器对象
	 */
	public FlyManager getFlyManager() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"setFirstPersonCamera(Camera camera)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// Built once and bound to this scene, then reused by every later call.
		if (m_flyManager == null) {
			m_flyManager = new FlyManager();
			m_flyManager.setScene(this);
		}

		return m_flyManager;
	}

	/**
	 * 将场景上的点坐标转换到地理坐标
	 * 
	 * 注：调用此方法后，要使用结果，必须判断返回的坐标点的<b>Z</b>方向的值是否有意义
	 * 
	 * @param point
	 *            屏幕点坐标
	 * @return 线程安全的场景点坐标
	 */
	public Point3D pixelToGlobe(Point point) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"pixelToGlobe(Point point)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		Point3D point3d = new Point3D();
		// Starts as NaN so that, without a scene control, the returned point has NaN coordinates.
		double[] pixelToSceneCoordinate = { Double.NaN, Double.NaN, Double.NaN };

		if (m_sceneControl != null) {
			double[] pp = { point.x, point.y };

			// Runs on the caller's thread and writes longitude and latitude in radians plus a
			// height.
			SceneNative.jni_PixelToScene(getHandle(), m_sceneControl.getHandle(), pp, pixelToSceneCoordinate);
		}

		// Longitude and latitude become degrees via RTOD; Z is kept as returned, and NaN stays
		// NaN.
		point3d.setX(pixelToSceneCoordinate[0]*RTOD);
		point3d.setY(pixelToSceneCoordinate[1]*RTOD);
		point3d.setZ(pixelToSceneCoordinate[2]);

		return point3d;
	}
	
	/**
	 * 将屏幕坐标准换成世界坐标
	 */
	public Point3D pixelToGlobe(Point mPoint,final PixelToGlobeMode type)
	{
		if (getHandle() == 0)
		{
			String message = InternalResource.loadString("pixelToGlobe(Point point, PixelToGlobeMode mode)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		Point3D point3d = new Point3D();
		final double[] pixelToSceneCoordinate = {Double.NaN, Double.NaN, Double.NaN};

		if (m_sceneControl != null)
		{
			final double[] pp = { mPoint.x, mPoint.y };
			// This overload runs the conversion on the render thread with the chosen mode and
			// waits for it.
			Runnable asyncTaskSuccess = new Runnable() {
				
				@Override
				public void run() {
					SceneNative.jni_PixelToWorld(getHandle(), m_sceneControl.getHandle(), pp, type.value(), pixelToSceneCoordinate);
					isPixelToGlobe = true;

				}
			};

			SceneControl.mRenderThread.handler.post(asyncTaskSuccess);
		}	
		// Waits only when a task was posted; with no scene control the NaN point comes back at
		// once.
		while (m_sceneControl != null && !isPixelToGlobe) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}


		// The values are used as returned, without the RTOD conversion the other overload applies.
		point3d.setX(pixelToSceneCoordinate[0]);
		point3d.setY(pixelToSceneCoordinate[1]);
		point3d.setZ(pixelToSceneCoordinate[2]);

		// Reset so the next call waits for its own task.
		isPixelToGlobe = false;
		return point3d;
	}
	
	/**
	 * 将地理坐标转换到屏幕坐标的方法
	 * 
	 * @param point
	 *            三维点坐标
	 * @return 线程安全的屏幕点坐标
	 */
	public Point globeToPixel(Point3D point) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"globeToPixel(Point3D point)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// The point's coordinates go to native unchanged.
		double[] globeToPixel = { point.getX(), point.getY(), point.getZ() };

		// Zero-filled, so with no scene control the result is pixel (0, 0).
		double[] pixelToSceneCoordinate = new double[2];

		if (m_sceneControl != null)
			SceneNative.jni_SceneToPixel(getHandle(),
					m_sceneControl.getHandle(), globeToPixel,
					pixelToSceneCoordinate);

		Point point1 = new Point();
		// Casting truncates toward zero, e.g. 120.9 becomes 120 and -0.7 becomes 0.
		point1.x = (int) pixelToSceneCoordinate[0];
		point1.y = (int) pixelToSceneCoordinate[1];

		return point1;
	}

	/**
	 * 获取场景当前的位图对象
	 * 
	 * 注意： 此方法获取当前场景的屏幕快照，必须在SceneControl实例显示到屏幕的状况下才有效
	 * 
	 * @return 位图对象
	 */
	public Bitmap outputSceneToBitmap() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"outputMapToBitmap", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		// A snapshot needs a control's render surface, so a scene without one is refused.
		if (m_sceneControl == null) {
			String message = InternalResource
					.loadString(
							"outputMapToBitmap", "Scene_RenderEnvironmentInvalid", "realspace_resources"); //$NON-NLS-1$
			throw new UnsupportedOperationException(message);
		}

		Runnable asyncTaskSuccess = new Runnable() {

			@Override
			public void run() {

				int[] bounds = new int[2];
				// Native reports width then height; a bitmap of that size in ARGB_8888 is created
				// and filled on the render thread.
				SceneNative.jni_GetImageBounds(getHandle(), bounds);
				int width = bounds[0];
				int height = bounds[1];

				tempBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				SceneNative.jni_OutputSceneToBitmap(getHandle(), tempBitmap);

				isoutbitmap = true;
			}
		};

		SceneControl.mRenderThread.handler.post(asyncTaskSuccess);

		// Polls every 30 ms until the render task has filled tempBitmap.
		while (!isoutbitmap) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Reset so the next snapshot waits for its own task.
		isoutbitmap = false;

		return tempBitmap;
	}

	/**
	 * 缩放地图。
	 * 
	 * @param zoom
	 *            缩放比率
	 */
	public void zoom(final double zoom) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"zoom()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		Runnable asyncTaskSuccess = new Runnable() {
			
			@Override
			public void run() {
				// The control is read when the task runs, not when it was posted, so a scene
				// cleared in between is skipped instead of using a null control.
				SceneControl sceneControl = m_sceneControl;
				if (sceneControl != null) {
					// Zoom is applied to the control's handle, not the scene's.
					SceneNative.jni_Zoom(sceneControl.getHandle(), zoom);
				}
				
			}
		};
		SceneControl.mRenderThread.handler.post(asyncTaskSuccess);
	}

	/**
	 * 俯仰地图，正值向下俯，负值向上仰
	 * 
	 * @param pitch
	 *            地图俯仰度数
	 */
	public void setPitch(final double pitch) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"setPitch()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		
		
		Runnable asyncTaskSuccess = new Runnable() {
			
			@Override
			public void run() {
				// Same late read of the control as zoom, so a cleared scene skips the pitch.
				SceneControl sceneControl = m_sceneControl;
				if (sceneControl != null) {
					SceneNative.jni_SetPitch(sceneControl.getHandle(), pitch);
				}
				
			}
		};
		SceneControl.mRenderThread.handler.post(asyncTaskSuccess);
	}

	/**
	 * 场景场景旋转
	 * 
	 * @param pitch
	 *            场景旋转度数
	 */
	public void setRollEye(double pitch) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"setRollEye()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// Runs at once on the caller's thread, unlike setPitch which is posted.
		SceneNative.jni_SetRollEye(getHandle(), pitch);
	}

	/**
	 * 停止惯性,这个方法主要配合SetPitch和SetRollEye使用,SetPitch和SetRollEye会施加一个很大的类似惯性
	 * 的初始值到相机上,如果不想改变相机状态(比如做直接漫游类状态),就要在取到这两个值之后再把相机 重置掉,而惯性不受相机重置影响,所以需要停止掉惯性.
	 */
	public void stopCameraInteria() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"stopCameraInteria()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// Per the doc comment, call this after setPitch or setRollEye when the camera should not
		// keep moving.
		SceneNative.jni_StopCameraInteria(getHandle());
	}

	/**
	 * 圆周飞行
	 * 
	 * @param geometry 点类型
	 * @param flyCircleSpeed 飞行速度
	 */
	public void flyCircle(Geometry geometry, double flyCircleSpeed) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"FlyCircle(geometry,speedRatio)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		if (geometry == null) {
			String message = InternalResource
					.loadString(
							"geometry", "Global_ArgumentNull", "realspace_resources"); //$NON-NLS-1$
			throw new NullPointerException(message);
		}

		// A geometry whose handle is zero is refused with IllegalArgumentException.
		if (InternalHandle.getHandle(geometry) == 0) {
			String message = InternalResource
					.loadString(
							"geometry", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalArgumentException(message);
		}

		// A clone is handed over so the caller's geometry is not tied to the flight; the clone is
		// flagged non-disposable and its handle given to the native flight.
		geometry = geometry.clone();
		InternalHandleDisposable.setIsDisposable(geometry, false);
		long geometryHandle = InternalHandle.getHandle(geometry);

		SceneNative.jni_FlyCircle(getHandle(), geometryHandle, flyCircleSpeed);
	}

	/**
	 * 由第三方视角转到第一视角，返回设置后的Camera。
	 * 
	 * @return 第一人称视角
	 */
	public Camera getFirstPersonCamera() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"getFirstPersonCamera()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		double[] mpCamera=new double[6];

		// A zero return means no camera was produced, and null is returned.
		if (SceneNative.jni_GetFirstPersonCamera(getHandle(), mpCamera)==0) {
			return null;
		}
		// Unlike getCamera, element 2 is used as the altitude directly, without computeAltitude;
		// the angles still go through RTOD.
		return new Camera(mpCamera[0]*RTOD, mpCamera[1]*RTOD,mpCamera[2], (AltitudeMode)InternalEnum.parse(AltitudeMode.class,(int)mpCamera[3]),mpCamera[4]*RTOD,mpCamera[5]*RTOD);
	}

	/**
	 * 从第一人称视角转到第三人称视角。
	 * 
	 * @param camera
	 *            转换为第第三人称的相机位置
	 */
	public void setFirstPersonCamera(Camera camera) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"setFirstPersonCamera(Camera camera)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		if (camera == null) {
			String message = InternalResource.loadString(
					"camera", "Global_ArgumentNull", "realspace_resources"); //$NON-NLS-1$
			throw new NullPointerException(message);
		}

		// Angles go in as radians, and the altitude is sent both in the third slot and as the last
		// argument.
		SceneNative.jni_SetFirstPersonCameraValue(getHandle(), 
			camera.getLongitude()*DTOR, camera.getLatitude()*DTOR, 
			camera.getAltitude(), InternalEnum.getUGCValue(camera.getAltitudeMode()), 
			camera.getHeading()*DTOR, camera.getTilt()*DTOR, camera.getAltitude());
	}

	/**
	 * 移动场景图层
	 */
	public void pan(double oofsetLong, double oGlobeLatitude) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"Pan(double offsetLongitude, double offsetLatitude)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// Offsets go to native unchanged, with no angle conversion.
		SceneNative.jni_Pan(getHandle(), oofsetLong, oGlobeLatitude);
	}

	/**
	 * 重置图层
	 */
	public void sceneReset() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"sceneReset()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		// Posted to the render thread and not waited for here; setWorkspace polls isSceneReset to
		// learn when it has run.
		Runnable asyncTaskSuccess = new Runnable() {
			
			@Override
			public void run() {
				
				SceneNative.jni_Reset(getHandle());
				
				// Set only after the native reset, so a waiter never resumes before the scene is
				// cleared.
				isSceneReset = true;
				
			}
		};
		
		SceneControl.mRenderThread.handler.post(asyncTaskSuccess);
		
		
	}

	/**
	 * 获取或设置是否启用了鼠标滚轮缩放的飞行模式
	 * 
	 * @return 是否启用了鼠标滚轮缩放的飞行模式
	 */
	public boolean isZoomFlyPitching() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"isZoomFlyPitching()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		return SceneNative.jni_IsZoomFlyPitching(getHandle());
	}

	/**
	 * 设置是否启用了鼠标滚轮缩放的飞行模式
	 * 
	 * @param isZoomFlying
	 *            是否启用了鼠标滚轮缩放的飞行模式
	 */
	public void setZoomFlyPitching(boolean isZoomFlying) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"setZoomFlyPitching()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		SceneNative.jni_SetZoomFlyPitching(getHandle(), isZoomFlying);

	}

	/**
	 * 设置场景的多视口显示模式，当前最多支持显示两个视口
	 * 
	 * @param multiViewportMode
	 *            设置场景的多视口显示模式
	 */
	public void setMultiViewportMode(final MultiViewportMode multiViewportMode) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"setMultiViewportMode(multiViewportMode))", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		// Applied on the render thread, so getMultiViewportMode called right after may still
		// report the earlier mode.
		Runnable asyncTaskSuccess = new Runnable() {
			
			@Override
			public void run() {
				SceneNative.jni_SetMultiViewportMode(getHandle(), multiViewportMode.value());
				
			}
		};
		SceneControl.mRenderThread.handler.post(asyncTaskSuccess);
	}

	/**
	 * 获取场景多视口模式
	 * 
	 * @return 多视口模式
	 */
	public MultiViewportMode getMultiViewportMode() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"getMultiViewportMode()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}

		// Native returns an integer code that is turned back into the enum.
		return (MultiViewportMode) InternalEnum.parse(MultiViewportMode.class,
				SceneNative.jni_GetMultiViewportMode(getHandle()));
	}

	/**
	 * 获取3D全球图像显示对象
	 * 
	 * @return 返回3D全球图像显示对象
	 */
	public GlobalImage getGlobalImage() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"GlobalImage getGlobalImage()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		// Built once and bound to this scene; no handle is fetched here.
		if (m_globalImage == null) {
			m_globalImage = new GlobalImage(this);
		}
		return m_globalImage;
	}

	/**
	 * 获取大气层是否可见
	 * 
	 * @return 是否可见如果为true表示可见
	 */
	public boolean getAtmosphereVisible() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"getAtmosphereVisible()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		return SceneNative.jni_GetAtmosphereVisible(getHandle());
	}

	/**
	 * 设置大气层是否可见
	 * 
	 * @param value
	 *            是否可见如果为true表示可见
	 */
	public void setAtmosphereVisible(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							" setAtmosphereVisible(boolean atmosphereVisible)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		// Applied immediately on the caller's thread.
		SceneNative.jni_SetAtmosphereVisible(getHandle(), value);
	}

	/**
	 * 设置三维场景中是否创建地形侧面，目前需要全局设置，在创建地形前调用。
	 * 
	 * @param value
	 *            地形侧面是否创建。true为创建
	 */
	public void setCreateSkirt(final boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							" setCreateSkirt(boolean createSkirt)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		// Posted to the render thread; the doc comment asks for this before terrain is created.
		Runnable asyncTaskSuccess = new Runnable() {
			
			@Override
			public void run() {
				SceneNative.jni_SetCreateSkirt(getHandle(), value);
				
			}
		};
		SceneControl.mRenderThread.handler.post(asyncTaskSuccess);
	}

	/**
	 * 获取三维场景中的地形侧面是否可以创建，目前需要全局设置，在创建地形前调用。
	 * 
	 * @return 地形侧面是否可以创建。true表示可以
	 */
	public boolean getCreateSkirt() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"getCreateSkirt()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		// Reads the value from native, so a pending setCreateSkirt task may not be reflected yet.
		return SceneNative.jni_GetCreateSkirt(getHandle());
	}
	
	/**
	 * 判断两个date之间相差是否超过30分钟
	 * @param date1
	 * @param date2
	 * @return 相差超过30分钟时为true
	 */
	private static boolean differentByMinute(Date date1, Date date2) {
		// The difference in milliseconds divided by 60,000 gives whole minutes, e.g. 31 minutes is
		// 1,860,000 ms giving 31, which is over 30; exactly 30 minutes returns false, and a date2
		// later than date1 gives a negative value and false.
		long diff = date1.getTime() - date2.getTime();
		long hours = diff / (60 * 1000);
		if ((int) hours > 30) {
			return true;
		} else {
			return false;
		}
	}

    /**  
    * @Title:  fly
    * @Description: 根据传入的lookAt飞行到指定位置
    * @Param lookAt是待飞行到的位置的lookAt
    */  
    public void fly(LookAt lookAt)
    {
    	if (getHandle() == 0) 
		{
			String message = InternalResource.loadString("flyTo(LookAt lookAt)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
    	
    	if (lookAt == null) {
			String message = InternalResource.loadString("lookAt", "Global_ArgumentNull", //$NON-NLS-1$
					"realspace_resources");
			// A null LookAt is reported with IllegalArgumentException here, while setLookAt uses
			// NullPointerException.
			throw new IllegalArgumentException(message);
		}
		
		// Angles go in as radians; altitude and range are passed unchanged and the altitude mode
		// as its native code.
		SceneNative.jni_FlyToLookAt(getHandle(), lookAt.getLongitude()*DTOR,
				lookAt.getLatitude()*DTOR, lookAt.getAltitude(), 
				InternalEnum.getUGCValue(lookAt.getAltitudeMode()),lookAt.getHeading()*DTOR,
				lookAt.getTilt()*DTOR, lookAt.getRange());
    }
    
    /**  
    * @Title:  fly
    * @Description: 飞行到指定的的LookAt
    */  
    public void fly(LookAt mLookAt,int milliseconds,boolean isDirect)
    {
    	if (getHandle() == 0) 
		{
			String message = InternalResource.loadString("flyTo(LookAt lookAt)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
    	
    	if (mLookAt == null) 
		{
			String message = InternalResource.loadString("lookAt", "Global_ArgumentNull", //$NON-NLS-1$
					"realspace_resources");
			throw new IllegalArgumentException(message);
		}
		
		// Same conversion as fly(LookAt), plus the flight time in milliseconds and the isDirect
		// flag.
		SceneNative.jni_FlyToLookAtByMilliseconds(getHandle(), mLookAt.getLongitude()*DTOR, mLookAt.getLatitude()*DTOR, 
			 mLookAt.getAltitude(), InternalEnum.getUGCValue(mLookAt.getAltitudeMode()),mLookAt.getHeading()*DTOR, 
			mLookAt.getTilt()*DTOR, mLookAt.getRange(), milliseconds, isDirect);
    }
    
    /**  
     * @Title:  getLookAt
     * @Description: 获取当前三维LookAt
     * @return LookAt
     */  
	public LookAt getLookAt()
	{
		if (getHandle()==0) 
		{
			String message = InternalResource.loadString("getLookAt()", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		// Native fills seven values: longitude, latitude, altitude, altitude mode code, two angles
		// in radians and the range.
		double []mLookAt = new double [7];
		if (SceneNative.jni_GetLookAt(getHandle(), mLookAt)==0)
		{
			return null;
		}
		// Element 5 is passed before element 4 into the constructor's two angle parameters, both
		// converted to degrees; a zero native return already yielded null above.
		return new LookAt(mLookAt[0] * RTOD, mLookAt[1] * RTOD,
				mLookAt[2], (AltitudeMode)InternalEnum.parse(AltitudeMode.class,(int)mLookAt[3]),
				mLookAt[5] * RTOD, mLookAt[4] * RTOD,mLookAt[6]);	
	}
	/**  
	* @Title:  setLookAt
	* @Description: 设置三维LookAt
	* @Param: lookAt - LookAt
	* @return Void
	*/  
	public void setLookAt(LookAt lookAt)
	{
		if (getHandle() == 0) 
		{
			String message = InternalResource.loadString("setCamera(camera)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		if (lookAt == null) {
			String message = InternalResource.loadString("lookAt", "Global_ArgumentNull", //$NON-NLS-1$
					"realspace_resources");
			throw new NullPointerException(message);
		}
		
		// Same conversion as fly(LookAt), but sets the view at once instead of flying.
		SceneNative.jni_SetLookAtValue(getHandle(), lookAt.getLongitude()*DTOR, lookAt.getLatitude()*DTOR, 
			lookAt.getAltitude(), InternalEnum.getUGCValue(lookAt.getAltitudeMode()),
			lookAt.getHeading()*DTOR, lookAt.getTilt()*DTOR, lookAt.getRange());
	}
	
	/**  
     * @Title: SetOverlapDisplayed
     * @Description: bool类型，用于设置文本标注是否重叠显示。
     * @return void
     */  
	public void SetOverlapDisplayed(boolean value)
	{
		if (getHandle()==0) 
		{
			String message = InternalResource.loadString("SetOverlapDisplayed(boolean)", "Handle_ObjectHasBeenDisposed", "realspace_resources"); //$NON-NLS-1$
			throw new IllegalStateException(message);
		}
		
		// Passes the flag to native code on the caller's thread.
		SceneNative.jni_SetOverlapDisplayed(getHandle(), value);
	}
}
