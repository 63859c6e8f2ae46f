/*
 * Keeps one process-wide list of animation groups and drives their animations together.
 * addAnimationGroup creates a group and appends it, and callers then fill it through
 * ARAnimationGroup. The play, pause, resume and stop methods walk either every group or the groups
 * named in an index array, in list order. On each animation they call the matching ARAnimation
 * method, in group order. A group is found by its list position, which shifts when an earlier
 * group is removed, or by the id it carries.
 */
package com.torrerio.ar.areffect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * AR动画管理器，用于管理动画的整体表现
 * <p>可以同时维护多个动画组，用于多种动画效果。每个动画组中可以维护多个动画对象。</p>
 * <p>可以通过addAnimationGroup()创建AR动画组对象。AR动画管理器只存在一个实例。</p>
 */
public class ARAnimationManager {
    /**
     * Built on the first getInstance call and returned by every later call.
     */
    private static ARAnimationManager animationManager;
    private List<ARAnimationGroup> animationGroups;

    /**
     * 初始化一个AR动画管理器对象。
     */
    private ARAnimationManager() {
        // The field is still null inside the constructor, so this always creates the empty list.
        if (animationGroups == null) {
            animationGroups = new ArrayList<>();
        }
    }

    /**
     * 获取AR动画管理类的唯一实例。
     *
     * @return ARAnimationManager的唯一实例。
     */
    public static ARAnimationManager getInstance() {
        if (animationManager == null) {
            animationManager = new ARAnimationManager();
        }
        return animationManager;
    }

    /**
     * 加入一个动画组。之后可以通过ARAnimationGroup类的addAnimation方法为动画组中添加动画对象。
     *
     * @param groupName 动画组名称。
     * @return 新增的ARAnimationGroup对象
     */
    public ARAnimationGroup addAnimationGroup(String groupName) {
        // Names may repeat, but ARAnimationGroup gives each group an id above every earlier one,
        // so removal by id reaches one group.
        ARAnimationGroup animationGroup = new ARAnimationGroup(groupName);
        animationGroups.add(animationGroup);
        return animationGroup;
    }

    /**
     * 获取动画组的数量。
     *
     * @return 动画组的数量。
     */
    public int getAnimationGroupsCount() {
        return animationGroups.size();
    }

    /**
     * 获取索引下的动画组。
     *
     * @param index 动画组索引（从0开始）
     * @return 动画组。
     */
    public ARAnimationGroup getAnimationGroup(int index) {
        // Only the upper bound is checked. An index at or past the end returns null, while a
        // negative index makes List.get throw.
        if (index >= animationGroups.size()) {
            return null;
        }
        return animationGroups.get(index);
    }

    /**
     * 移除一个指定条件的动画组。
     *
     * @param index 动画组索引（从0开始）
     */
    public void removeAnimationGroup(int index) {
        // Indices at or past the end are ignored. A removal moves every later group down one
        // place, so indices saved earlier may now name a different group.
        if (index >= animationGroups.size()) {
            return;
        }
        animationGroups.remove(index);
    }

    /**
     * 移除一个指定条件的动画组。
     *
     * @param id 动画组ID
     */
    public void removeAnimationGroup(long id) {
        // The iterator's remove lets groups leave the list during the walk without a
        // ConcurrentModificationException. Every group with a matching id is dropped.
        if (animationGroups.size() == 0) {
            return;
        }
        Iterator<ARAnimationGroup> iterator = animationGroups.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId() == id) {
                iterator.remove();
            }
        }
    }

    /**
     * 播放所有的动画组中的动画。
     */
    public void playAll() {
        for (int i = 0; i < animationGroups.size(); i++) {
            ARAnimationGroup animationGroup = animationGroups.get(i);
            for (int j = 0; j < animationGroup.getAnimationCount(); j++) {
                animationGroup.getAnimation(j).play();
            }
        }
    }

    /**
     * 播放一组动画组中的动画。
     *
     * @param indicates 指定播放的动画组索引。
     */
    public void playAnimationGroups(int[] indicates) {
        ARAnimationGroup animationGroup;
        // An empty array does nothing. Each entry goes to List.get unchecked, so an out-of-range
        // index throws after the groups before it have already started. A repeated index plays
        // that group again.
        if (indicates.length <= 0) {
            return;
        }
        for (int i = 0; i < indicates.length; i++) {
            animationGroup = animationGroups.get(indicates[i]);
            for (int j = 0; j < animationGroup.getAnimationCount(); j++) {
                animationGroup.getAnimation(j).play();
            }
        }
    }

    /**
     * 暂停所有动画组中的动画。
     */
    public void pauseALL() {
        // pause clears each animation's isLoad, and that flag is what holds an
        // ARAnimationModelDefault clip still, since it has no ObjectAnimator.
        for (int i = 0; i < animationGroups.size(); i++) {
            ARAnimationGroup animationGroup = animationGroups.get(i);
            for (int j = 0; j < animationGroup.getAnimationCount(); j++) {
                animationGroup.getAnimation(j).pause();
            }
        }
    }

    /**
     * 暂停指定动画组中的动画。
     *
     * @param indicates 指定动画组索引。
     */
    public void pauseAnimationGroups(int[] indicates) {
        ARAnimationGroup animationGroup;
        // Same index rules as playAnimationGroups: an empty array is a no-op and an out-of-range
        // entry throws.
        if (indicates.length <= 0) {
            return;
        }
        for (int i = 0; i < indicates.length; i++) {
            animationGroup = animationGroups.get(indicates[i]);
            for (int j = 0; j < animationGroup.getAnimationCount(); j++) {
                animationGroup.getAnimation(j).pause();
            }
        }
    }

    /**
     * 恢复所有动画组中的动画。
     */
    public void resumeALL() {
        for (int i = 0; i < animationGroups.size(); i++) {
            ARAnimationGroup animationGroup = animationGroups.get(i);
            for (int j = 0; j < animationGroup.getAnimationCount(); j++) {
                animationGroup.getAnimation(j).resume();
            }
        }
    }

    /**
     * 恢复指定动画组中的动画。
     *
     * @param indicates 动画组索引。
     */
    public void resumeAnimationGroups(int[] indicates) {
        ARAnimationGroup animationGroup;
        // Same index rules as playAnimationGroups.
        if (indicates.length <= 0) {
            return;
        }
        for (int i = 0; i < indicates.length; i++) {
            animationGroup = animationGroups.get(indicates[i]);
            for (int j = 0; j < animationGroup.getAnimationCount(); j++) {
                animationGroup.getAnimation(j).resume();
            }
        }
    }

    /**
     * 停止所有动画组中的动画。
     */
    public void stopALL() {
        // stop cancels each ObjectAnimator, so a later playAll starts it from its beginning
        // instead of where it stopped.
        for (int i = 0; i < animationGroups.size(); i++) {
            ARAnimationGroup animationGroup = animationGroups.get(i);
            for (int j = 0; j < animationGroup.getAnimationCount(); j++) {
                animationGroup.getAnimation(j).stop();
            }
        }
    }

    /**
     * 停止指定动画组中的动画。
     *
     * @param indicates 指定动画组索引。
     */
    public void stopAnimationGroups(int[] indicates) {
        ARAnimationGroup animationGroup;
        // Same index rules as playAnimationGroups.
        if (indicates.length <= 0) {
            return;
        }
        for (int i = 0; i < indicates.length; i++) {
            animationGroup = animationGroups.get(indicates[i]);
            for (int j = 0; j < animationGroup.getAnimationCount(); j++) {
                animationGroup.getAnimation(j).stop();
            }
        }
    }

    /**
     * 获取所有动画组。
     *
     * @return 动画组。
     */
    protected List<ARAnimationGroup> getAnimationGroups() {
        // Returns the manager's own list rather than a copy, so changes made by callers in this
        // package alter the managed groups.
        return animationGroups;
    }


    public void toJson() {
    }

}
