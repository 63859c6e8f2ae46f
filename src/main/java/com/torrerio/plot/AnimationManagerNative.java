package com.torrerio.plot;

/**
 * Static JNI entry points for the animation manager. Native objects are passed as long handles,
 * and AnimationManager treats a group handle of 0 as "no such group".
 */
public class AnimationManagerNative {

	/** 创建动画对象
	 * @param AnimationType 动画类型
	 * @return long 动画对象实例指针
	 */
	public static native long jni_CreateAnimation(int AnimationType);

	/** 播放动画
	 */
	public static native void jni_Play();

	/** 停止播放动画
	 */
	public static native void jni_Stop();

	/** 暂停播放动画
	 */
	public static native void jni_Pause();

	/** 重置动画
	 */
	public static native void jni_Reset();

	/** 执行播放动画操作
	 */
	public static native void jni_Excute();

	/** 增加动画组
	 * @param strGroupID 动画组ID
	 * @return 返回增加的动画组
	 */
	public static native long jni_AddAnimationGroup(String strGroupID);

	/** 根据动画组ID获取动画组
	 * @param strGroupID 动画组ID
	 * @return 返回动画组
	 */
	public static native long jni_GetGroupByName(String strGroupID);

	/** 根据索引index获取动画组
	 * @param nGroupIndex 动画组索引
	 * @return 返回获取的动画组
	 */
	public static native long jni_GetGroupByIndex(int nGroupIndex);

	/** 动画管理器中动画组的总数
	 * @return 动画管理器中动画组的总数
	 */
	public static native int jni_GetGroupCount();

	/** 根据组ID删除动画组
	 * @param strGroupID 组ID
	 */
	public static native boolean jni_DeleteGroupByName(String strGroupID);

	/** 删除所有动画组
	 */
	public static native void jni_DeleteAll();

	/** 将一个动画组合并到另外的动画组
	 * @param strSrcGroupID 源组名
	 * @param strDstGroupID 目标组名
	 * @return 合并的结果
	 */
	public static native boolean jni_Merge(String strSrcGroupID, String strDstGroupID);

	/** 将一个动画组拆分为新的两个动画组；
	 * @param strSrcGroupID 源组名
	 * @param nPt 此特征点后面的元素作为一个新组
	 * @param strNewGroupID 新组的组ID
	 * @return 拆分的结果
	 */
	public static native boolean jni_split(String strSrcGroupID, int nPt, String strNewGroupID);

	/**
	 * 动画向前移动一组
	 * @param nGroupIndex 动画组索引
	 */
	public static native boolean jni_MovePrev(int nGroupIndex);

	/**
	 * 动画组向后移动一组
	 * @param nGroupIndex 动画组索引
	 */
	public static native boolean jni_MoveNext(int nGroupIndex);

	/**
	 * 设置要播放组的范围
	 * @param nStartGroup 要播放的起始组索引号
	 * @param nEndGroup 要播放的终止组索引号
	 * @return 范围是否正确
	 */
	public static native boolean jni_SetPlayRange(int nStartGroup, int nEndGroup);

	/**
	 * 获取要播放的组的范围
	 * @param marr 存储要播放的组的范围的int数组
	 */
	public static native void jni_GetPlayRange(int[] marr);

	/**
	 * Returns the ID of the group currently executing.
	 */
	public static native String jni_GetCurrentGroup();

	/** 从动画xml文件中获取动画
	 * @param strXmlFileName 动画文件名
	 * @return 从XML文件中获取的结果
	 */
	public static native boolean jni_GetAnimationFromXML(String strXmlFileName);

	/** 将动画信息存入到xml文件中
	 * @param strXmlFileName 动画文件名
	 * @return 保存xml文件的结果
	 */
	public static native boolean jni_SaveAnimationToXML(String strXmlFileName);

	/**
	 * 获取动画文件中已删除的GeoAnimation
	 */
	public static native String jni_GetDeletedGeoAnimations();

	/**
	 * Declared alongside the manager bindings but not called by AnimationManager.
	 */
	public static native void jni_DeleteAnimationManager();

	/**
	 * Controls are registered by native handle but removed by name, see the remove methods below.
	 */
	public static native void jni_AddMapControl(long control);

	public static native void jni_AddSceneControl(long control);

	public static native void jni_RemoveMapControl(String name);

	public static native void jni_RemoveSceneControl(String name);

	/**
	 * Clears every registered map control at once. The scene variant follows the same pattern.
	 */
	public static native void jni_RemoveAllMapControl();

	public static native void jni_RemoveAllSceneControl();

	/**
	 * Takes an int type code and returns a native handle, like jni_CreateAnimation.
	 */
	public static native long jni_CreateInterfaceAnimation(int type);

}
