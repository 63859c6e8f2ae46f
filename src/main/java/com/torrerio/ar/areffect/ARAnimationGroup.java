package com.torrerio.ar.areffect;

import java.util.ArrayList;
import java.util.List;

/**
 * AR动画分组类，用于维护一个动画组的分组名及该动画组中的动画对象。
 */
public class ARAnimationGroup {
    private long id;
    private String m_GroupName;
    private List<ARAnimation> animationList;
    private static long sLastId;

    protected ARAnimationGroup(String groupName) {
        m_GroupName = groupName;
        animationList = new ArrayList<>();
        // The id is based on the creation time in milliseconds, and is bumped past the last
        // id handed out so that groups created within the same millisecond stay distinct.
        id = nextId();
    }

    private static synchronized long nextId() {
        long now = System.currentTimeMillis();
        sLastId = now > sLastId ? now : sLastId + 1;
        return sLastId;
    }

    public long getId() {
        return id;
    }

    /**
     * 设置动画组名称。
     *
     * @param groupName 动画组名称。
     */
    public void setGroupName(String groupName) {
        m_GroupName = groupName;
    }

    /**
     * 获取动画组名称。
     *
     * @return 动画组名称。
     */
    public String getGroupName() {
        return m_GroupName;
    }

    /**
     * 在动画组中添加一个动画对象。
     *
     * @param animation 对象。
     */
    public void addAnimation(ARAnimation animation) {
        animationList.add(animation);
    }

    /**
     * 根据动画索引（从0开始）从动画组中获取一个动画对象。
     *
     * @param index 动画索引。
     * @return 对象。
     */
    public ARAnimation getAnimation(int index) {
        // The index goes straight to the list, so an out-of-range index throws
        // IndexOutOfBoundsException. The manager's getAnimationGroup returns null instead.
        return animationList.get(index);
    }

    /**
     * 获取动画组中动画对象的数量。
     *
     * @return 动画组中动画对象的数量。
     */
    public int getAnimationCount() {
        return animationList.size();
    }

    /**
     * 根据动画索引从动画组中移除一个动画对象。
     *
     * @param index 动画索引（从0开始）
     */
    public void removeAnimation(int index) {
        animationList.remove(index);
    }

    /**
     * 根据动画索引向动画组中插入一个动画对象。
     *
     * @param index 动画索引。
     * @param animation 动画。
     */
    public void insertAnimation(int index, ARAnimation animation) {
        // The index may equal getAnimationCount() to append at the end.
        animationList.add(index,animation);
    }

    private long getGroupAnimationDuration() {
        return 0;
    }

}
