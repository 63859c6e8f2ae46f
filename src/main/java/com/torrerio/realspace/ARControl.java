package com.torrerio.realspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

//@formatter:off
/**
 * 虚拟现实控制类
 */

public class ARControl 
{
	private ARControl arControl = null;
	private SceneControl sceneControl = null;
	
	/**
	 * 构建一个ARControl类
	 * @param activity ARCore模块对应的activity
	 * @param sceneControl 要进行 AR 控制的场景控件
	 */
	//@formatter:on
	public ARControl(final Activity activity, SceneControl sceneControl)
	{
		// The native check runs first, so when it fails nothing is loaded and no session is
		// started. The constructor throws instead of returning a half-built control.
		boolean canRun = ARControlNative.jni_New();
		if (!canRun) 
		{

			String message = InternalResource.loadString("ARControl init faild,need MOBILE_MODULE_3D_Effect_Runtime", "Global_ArgumentNull", "realspace_resources");
			throw new IllegalStateException(message);
		}
		// The ARCore libraries are loaded only after the check passes, and before initSession is
		// called.
		System.loadLibrary("arcore_sdk_jni");
		System.loadLibrary("arcore_sdk_c");
		// A null sceneControl is stored and then throws NullPointerException on the next line.
		this.sceneControl = sceneControl;
		sceneControl.initSession(activity);
		
	}

	/**
	 * 设置当前场景的运行状态
	 * @param isAR true 表明开启 AR 运行，false 表明开启虚拟运行。
	 */
	public void setARState(boolean isAR) 
	{
		sceneControl.startAR(isAR);
	}
	
	/**
	 * 设置场景更新状态
	 * @param isTrackAnchor true 表明场景仍然跟形图像做匹配，false 表明跟形图像匹配已经结束。
	 */
	public void setUpdateAnchor(boolean isTrackAnchor) 
	{
		sceneControl.updateAnchor(isTrackAnchor);
	}
	
	
	/**
	 * 当前场景单击时的回调函数
	 * @param listenner
	 * 
	 */
	public void setAnchorOnClickListener(final AnchorOnClickListener listenner) 
	{
		// Each call replaces the previous handler, so only the last listener gets callbacks. The
		// no-argument Handler binds to the calling thread's Looper, so call this from a thread
		// that has one, such as the main thread. The message content is ignored.
		sceneControl.arHandler = new Handler()
		{
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				listenner.onSuccess();
			}
		};
	}
	

	/**
	 * 设置场景的缩放比例
	 * @param xscale 场景在 X 方向上的缩放比例。
	 * @param yscale 场景在 Y 方向上的缩放比例。
	 * @param zscale 场景在 Z 方向上的缩放比例。
	 */
	public void setSceneScale(double xscale, double yscale, double zscale) 
	{
		sceneControl.setARModelScale(xscale, yscale, zscale);
	}
	
	/**
	 * 设置场景的旋转角度
	 * @param xRotate 场景绕 X 轴旋转的角度。
	 * @param yRotate 场景绕 Y 轴旋转的角度。
	 * @param zRotate 场景绕 Z 轴旋转的角度。
	 */
	public void setSceneRotation(double xRotate, double yRotate, double zRotate) 
	{
		sceneControl.setARModelRotation(xRotate, yRotate, zRotate);
	}

	/**
	 * 设置场景的位移
	 * @param xBias 场景在 X 方向上的位移距离。
	 * @param yBias 场景在 Y 方向上的位移距离。
	 * @param zBias 场景在 Z 方向上的位移距离。
	 */
	public void setSceneTransLation(double xBias, double yBias, double zBias)
	{
		sceneControl.setTranslation(xBias, yBias, zBias);
	}
	
	/**
	 * 设置图片检测模式是否打开
	 * @param isAugmentedImageTrack
	 * 
	 */
	public void setAugmentedImageTrackState(boolean isAugmentedImageTrack) 
	{
		// This only flips the flag on the scene control; no other state changes.
		sceneControl.isAugmentedImageTrack = isAugmentedImageTrack;
	}

	/**
	 * 获取图片检测模式是否打开
	 */
	public boolean getAugmentedImageTrackState() 
	{
		return sceneControl.isAugmentedImageTrack;
	}
	
	/**
	 * 配置图像属性信息
	 *
	 */
	public void configAugmentedImageInfo(String[] augmentedImageNames) 
	{
		sceneControl.configAugmentedImageInfo(augmentedImageNames);
	}
	
	/**
	 * 设置虚拟场景跟形图像发生匹配后的回调函数
	 * @param listenner
	 */
	public void setAugmentedImageTrackingListener(final AugmentedImageTrackingListener listenner) 
	{
		// The image name is read from the "currentAugmentedImageName" key of the message Bundle.
		// If the sender used another key, the listener receives null. A later call replaces this
		// handler.
		sceneControl.augmentedImageHandler = new Handler()
		{
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle mBundle = msg.getData();
				String currentAugmentedImageName = mBundle.getString("currentAugmentedImageName");
				listenner.onSuccess(currentAugmentedImageName);
			}
		};
		
	}
	
	public interface AugmentedImageTrackingListener
	{
		void onSuccess(String currentAugmentedImageName);
	}
	
	/**
	 * 设置虚拟场景识别地面时的回调函数
	 * @param listenner
	 */
	public void setARPlaneTrackingListener(final ARPlaneTrackingListener listenner) 
	{
		// This replaces any earlier plane handler. The same Looper rule applies as for the click
		// listener.
		sceneControl.planeTrackingHandler = new Handler()
		{
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				listenner.onSuccess();
			}
		};
	}
	
	public interface ARPlaneTrackingListener
	{
		void onSuccess();
	}

	public interface AnchorOnClickListener
	{
		void onSuccess();
	}

	/**
	 * 设置视锥体的近、远距离
	 * @param near 近距离
	 * @param far 远距离
     */
	public void setFrustumDist(double near, double far)
	{
		sceneControl.setFrustumDist(near, far);
	}

}
