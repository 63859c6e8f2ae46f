/*
 * Controls plot animations held by a native engine through static calls on AnimationManagerNative,
 * and keeps a Java-side list of AnimationGroup wrappers in step with group changes. Group lookups
 * ask the engine for a handle each time and build a fresh wrapper, filling its animation list from
 * the engine. The add, delete, merge, split and XML-load methods then update the cached list.
 * Play-begin and play-finish listeners are kept in Vectors that are created on first registration,
 * and events are delivered to a copy of each Vector.
 */
package com.torrerio.plot;

import com.torrerio.data.InternalHandleDisposable;

import java.util.Vector;

/**
 * <p>
 * 标绘动画管理类，通过该类可以创建动画对象，获取动画组，动画播放控制，动画合并、拆分以及动画播放范围等，还可以从动
 * 画文件中读取动画信息以及将动画信息保存到动画文件。
 * </p>
 */
public class AnimationManager extends InternalHandleDisposable {

	// /----------播放动画列表开始监听事件----------///
	// 声明动画播放事件监听器
	transient Vector<AnimationPlayBeginListener> playBeginListeners;
	// ----------播放动画列表开始监听事件结束----------///

	// ----------播放动画列表结束监听事件----------///
	// 声明动画播放事件监听器
	transient Vector<AnimationPlayFinishListener> playFinishListeners;
	// ----------播放动画列表结束监听事件结束----------///

	public static AnimationManager getInstance() {
		// The instance is created on the first call and reused until deleteAnimationManager clears
		// the static reference.
		if (instance == null) {
			instance = new AnimationManager();
		}
		return instance;
	}

	/**
	 * 动画管理器单例对象
	 */
	private static AnimationManager instance = null;
	/**
	 * group对象数组
	 */
	private java.util.List<AnimationGroup> groups;

	/**
	 * Private, so getInstance is the only way to obtain a manager; each new manager starts with an
	 * empty group cache.
	 */
	private AnimationManager() {
		groups = new java.util.ArrayList<AnimationGroup>();
	}

	/** 创建动画对象
	 * @param AnimationType 动画类型
	 */
	public AnimationGO createAnimation(AnimationDefine.AnimationType AnimationType) {
		// The native object is created before its type is checked, and its handle is then wrapped
		// in the matching Java subclass.
		long lAnimationID = AnimationManagerNative.jni_CreateAnimation(AnimationType.value());
		return createAnimationByType(AnimationType, lAnimationID);
	}

	/** 播放动画
	 */
	public void play() {
		AnimationManagerNative.jni_Play();
	}

	/** 停止播放动画
	 */
	public void stop() {
		AnimationManagerNative.jni_Stop();
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		AnimationManagerNative.jni_Pause();
	}

	/** 重置动画
	 */
	public void reset() {
		AnimationManagerNative.jni_Reset();
	}

	/** 执行播放动画操作
	 */
	public void excute() {
		AnimationManagerNative.jni_Excute();
	}

	/** 增加动画组
	 * @param strGroupID 动画组ID
	 */
	public AnimationGroup addAnimationGroup(String strGroupID) {
		long nGroupID = AnimationManagerNative.jni_AddAnimationGroup(strGroupID);
		// The new wrapper is cached here; later lookups by name or index return separate wrapper
		// objects.
		AnimationGroup group = new AnimationGroup(nGroupID);
		groups.add(group);
		return group;
	}

	/** 根据动画组ID获取动画组
	 * @param strGroupID 动画组ID
	 */
	public AnimationGroup getGroupByName(String strGroupID) {
		long nGroupID = AnimationManagerNative.jni_GetGroupByName(strGroupID);
		// A handle of 0 means the engine has no group with this ID.
		if (nGroupID == 0) {
			return null;
		}
		AnimationGroup group = new AnimationGroup(nGroupID);
		// The wrapper's animation list is rebuilt from the engine's count and index accessors, so
		// it reflects the engine at the time of the call.
		group.m_arrAnimation.clear();
		for (int i = 0; i < group.getAnimationCount(); i++) {
			group.m_arrAnimation.add(group.getAnimationByIndex(i));
		}
		return group;
	}

	/** 根据索引index获取动画组
	 * @param groupIndex 动画组索引
	 */
	public AnimationGroup getGroupByIndex(int groupIndex) {
		long nGroupID = AnimationManagerNative.jni_GetGroupByIndex(groupIndex);
		if (nGroupID == 0) {
			return null;
		}
		// This does the same as getGroupByName, but looks the group up by position.
		AnimationGroup group = new AnimationGroup(nGroupID);
		group.m_arrAnimation.clear();
		for (int i = 0; i < group.getAnimationCount(); i++) {
			group.m_arrAnimation.add(group.getAnimationByIndex(i));
		}
		return group;
	}

	/** 动画管理器中动画组的总数
	 */
	public int getGroupCount() {
		int nCount = AnimationManagerNative.jni_GetGroupCount();
		return nCount;
	}

	/** 根据组ID删除动画组
	 * @param strGroupID 组ID
	 */
	public boolean deleteGroupByName(String strGroupID) {
		// The wrapper is fetched before the native delete, while the group still exists in the
		// engine.
		AnimationGroup group = getGroupByName(strGroupID);
		boolean bReturn = AnimationManagerNative.jni_DeleteGroupByName(strGroupID);
		// The cache is searched for that exact wrapper object, compared by reference, and only the
		// first match is removed.
		for (int i = 0; i < groups.size(); i++) {
			AnimationGroup tmp = groups.get(i);
			if (tmp == group) {
				groups.remove(i);
				break;
			}
		}
		return bReturn;
	}

	/** 删除所有动画组，并清空组对象
	 */
	public void deleteAll() {
		// The engine's groups are removed first, then every cached slot is nulled and the list is
		// emptied.
		AnimationManagerNative.jni_DeleteAll();
		for (int i = 0; i < groups.size(); i++) {
			groups.set(i, null);
		}
		groups.clear();
	}

	/** 将一个动画组合并到另外的动画组
	 * @param strSrcGroupID 源组名
	 * @param strDstGroupID 要合并的目标组名
	 */
	public boolean merge(String strSrcGroupID, String strDstGroupID) {
		AnimationGroup group1 = getGroupByName(strSrcGroupID);
		AnimationGroup group2 = getGroupByName(strDstGroupID);
		// Both groups must exist in the engine; otherwise the merge is refused without a native
		// call.
		if (group1 == null || group2 == null) {
			return false;
		}
		boolean bReturn = AnimationManagerNative.jni_Merge(strSrcGroupID, strDstGroupID);
		if (bReturn) {
			// After a successful merge, the cached entry equal by reference to the destination
			// wrapper is removed.
			for (int i = 0; i < groups.size(); i++) {
				AnimationGroup tmp = groups.get(i);
				if (tmp == group2) {
					groups.remove(i);
					break;
				}
			}
		}
		return bReturn;
	}

	/**
	 * 将一个动画组拆分为新的两个动画组；
	 * @param strSrcGroupID 源组名
	 * @param nPt 此特征点后面的元素作为一个新组
	 * @param strNewGroupID 要拆分为的新组的组ID
	 */
	public boolean split(String strSrcGroupID, int nPt, String strNewGroupID) {
		if (strSrcGroupID == strNewGroupID) {
			return false;
		}
		// The split is refused if a group with the new ID already exists.
		AnimationGroup group = getGroupByName(strNewGroupID);
		if (group != null) {
			return false;
		}
		AnimationGroup groupSrc = getGroupByName(strSrcGroupID);
		// nPt must be below the source group's animation count. For example, with 5 animations,
		// nPt 2 is accepted and nPt 5 is rejected.
		if (groupSrc != null && nPt < groupSrc.getAnimationCount()) {
			if (groupSrc.getAnimationCount() == 0) {
				return false;
			}
			// This trims only the local wrapper, from the end back to nPt. With count 5 and nPt 2,
			// indices 4, 3 and 2 are removed, leaving 0 and 1.
			for (int i = groupSrc.getAnimationCount() - 1; i >= nPt; i--) {
				groupSrc.m_arrAnimation.remove(i);
			}
			boolean bReturn = AnimationManagerNative.jni_split(strSrcGroupID, nPt, strNewGroupID);
			if (bReturn) {
				// The new group is looked up again after the native split and added to the cache.
				group = getGroupByName(strNewGroupID);
				groups.add(group);
			}
			return bReturn;
		} else {
			return false;
		}
	}

	/**
	 * 动画向前移动一组
	 * @param nGroupIndex 动画组索引
	 */
	public boolean movePrev(int nGroupIndex) {
		return AnimationManagerNative.jni_MovePrev(nGroupIndex);
	}

	/**
	 * 动画组向后移动一组
	 * @param nGroupIndex 动画组索引
	 */
	public boolean moveNext(int nGroupIndex) {
		return AnimationManagerNative.jni_MoveNext(nGroupIndex);
	}

	/**
	 * 设置要播放组的范围
	 * @param nStartGroup 要播放的起始组索引号,从0开始
	 * @param nEndGroup 要播放的终止组索引号
	 * @return 范围是否正确
	 */
	public boolean setPlayRang(int nStartGroup, int nEndGroup) {
		return AnimationManagerNative.jni_SetPlayRange(nStartGroup, nEndGroup);
	}

	/**
	 * 获取播放的目标组起始索引号
	 */
	public int getStartGroupOfPlayRang() {
		// The native call fills a two-element array: index 0 holds the start group and index 1
		// holds the end group.
		int[] start = new int[2];
		AnimationManagerNative.jni_GetPlayRange(start);
		return start[0];
	}

	/**
	 * 获取播放的目标组终止索引号
	 * @return 返回播放的目标组终止索引号
	 */
	public int getEndGroupOfPlayRang() {
		int[] end = new int[2];
		AnimationManagerNative.jni_GetPlayRange(end);
		return end[1];
	}

	/**
	 * 播放的目标组个数
	 * @return 返回播放的目标组个数
	 */
	public int getCountOfPlayRange() {
		int[] nIndex = new int[2];
		AnimationManagerNative.jni_GetPlayRange(nIndex);
		// The range is inclusive. A start of 1 and an end of 3 gives 3 - 1 + 1 = 3 groups.
		return nIndex[1] - nIndex[0] + 1;
	}

	/**
	 * 正在执行的组的ID
	 */
	public String getCurrentGroup() {
		return AnimationManagerNative.jni_GetCurrentGroup();
	}

	/** 从动画xml文件中获取动画
	 * @param animationFileName 动画文件名
	 */
	public boolean getAnimationFromXML(String animationFileName) {
		boolean bReturn = AnimationManagerNative.jni_GetAnimationFromXML(animationFileName);
		// The cache is cleared and refilled with the engine's groups. This happens whatever
		// bReturn says. getGroupByIndex already fills each group's animations.
		groups.clear();
		// getGroupCount asks the engine again on each pass of the loop.
		for (int i = 0; i < getGroupCount(); i++) {
			AnimationGroup group = getGroupByIndex(i);
			groups.add(group);
		}
		return bReturn;
	}

	/** 将动画信息存入到xml文件中
	 * @param animationFileName 动画文件名
	 */
	public boolean saveAnimationToXML(String animationFileName) {
		return AnimationManagerNative.jni_SaveAnimationToXML(animationFileName);
	}

	/**
	 * 获取动画文件中已删除的GeoAnimation
	 */
	public String[] getDeletedGeoAnimations() {

		String strIDs = AnimationManagerNative.jni_GetDeletedGeoAnimations();

		// A null or empty reply returns null rather than an empty array.
		if (strIDs == null || strIDs.length() <= 0) {
			return null;
		}

		// The engine returns the IDs joined by '|'. For example, "a|b|c" becomes {"a", "b", "c"}.
		return strIDs.split("\\|");
	}

	/** 内部方法：根据类型创建动画对象
	 * @param  type       动画类型
	 * @param  animation  动画对象句柄
	 * @return 成功返回非空动画对象，否则返回null
	 */
	private AnimationGO createAnimationByType(AnimationDefine.AnimationType type, long animation) {
		AnimationGO param = null;
		// Type values 0 to 6 each map to one subclass. Any other value leaves param as null, so
		// createAnimation returns null.
		switch (type.value()) {
		case 0:
			param = new AnimationWay(animation);
			break;
		case 1:
			param = new AnimationBlink(animation);
			break;
		case 2:
			param = new AnimationAttribute(animation);
			break;
		case 3:
			param = new AnimationShow(animation);
			break;
		case 4:
			param = new AnimationRotate(animation);
			break;

		case 5:
			param = new AnimationScale(animation);
			break;

		case 6:
			param = new AnimationGrow(animation);
			break;

		default:
			break;
		}
		return param;
	}

	/** 动画开始播放监听事件
	 */
	public synchronized void addAnimationPlayBeginListener(AnimationPlayBeginListener listener) {
		if (playBeginListeners == null) {
			playBeginListeners = new Vector<AnimationPlayBeginListener>();
		}
		// Duplicates are ignored by comparing with contains, which uses equals. A listener is
		// registered at most once.
		if (!playBeginListeners.contains(listener)) {
			playBeginListeners.add(listener);
		}
	}

	public synchronized void removeAnimationPlayBeginListener(AnimationPlayBeginListener listener) {
		if (playBeginListeners != null && playBeginListeners.contains(listener)) {
			playBeginListeners.remove(listener);
		}
	}

	protected void fireAnimationPlayBegin(AnimationPlayBeginEvent e) {
		if (playBeginListeners != null) {
			// The listeners are iterated as a snapshot, so a listener that adds or removes
			// listeners during dispatch does not change the current loop.
			Vector<AnimationPlayBeginListener> listeners = new Vector<AnimationPlayBeginListener>(playBeginListeners);
			int nCount = listeners.size();
			for (int i = 0; i < nCount; i++) {
				listeners.elementAt(i).playBegin(e);
			}
		}
	}

	/** 动画结束播放监听事件
	 */
	public synchronized void addAnimationPlayFinishListener(AnimationPlayFinishListener listener) {
		if (playFinishListeners == null) {
			playFinishListeners = new Vector<AnimationPlayFinishListener>();
		}
		if (!playFinishListeners.contains(listener)) {
			playFinishListeners.add(listener);
		}
	}

	public synchronized void removeAnimationPlayFinishListener(AnimationPlayFinishListener listener) {
		if (playFinishListeners != null && playFinishListeners.contains(listener)) {
			playFinishListeners.remove(listener);
		}
	}

	protected void fireAnimationPlayFinish(AnimationPlayFinishEvent e) {
		if (playFinishListeners != null) {
			// A copy is taken for the same reason as for play-begin events.
			Vector<AnimationPlayFinishListener> listeners = new Vector<AnimationPlayFinishListener>(playFinishListeners);
			int nCount = listeners.size();
			for (int i = 0; i < nCount; i++) {
				listeners.elementAt(i).playFinish(e);
			}
		}
	}

	@Override
	public void dispose() {

	}

	public void deleteAnimationManager() {
		// Only the static reference is cleared; the next getInstance call creates a new manager
		// with an empty group cache.
		if (instance != null) {
			instance = null;
		}
	}
}
