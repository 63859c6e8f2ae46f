/*
 * Wraps the animator repeat constants as Enum values. The animation builders pass value() to
 * ObjectAnimator.setRepeatMode, and callers can add more modes at runtime.
 */
package com.torrerio.ar.areffect;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import com.torrerio.data.Enum;

import java.util.ArrayList;

public class ARAnimationRepeatMode extends Enum {

    /**
     * Holds only modes added through newInstance.
     */
    private static ArrayList<Enum> m_values = new ArrayList<>();

    /**
     * 无限重复
     */
    public static final ARAnimationRepeatMode INFINITE = new ARAnimationRepeatMode(ObjectAnimator.INFINITE, ValueAnimator.INFINITE);
    /**
     * 动画从开始到结束，再从头开始。
     */
    public static final ARAnimationRepeatMode RESTART = new ARAnimationRepeatMode(ObjectAnimator.RESTART, ValueAnimator.RESTART);
    /**
     * 当动画到达结束，然后反向播放
     */
    public static final ARAnimationRepeatMode REVERSE = new ARAnimationRepeatMode(ObjectAnimator.REVERSE, ValueAnimator.REVERSE);

    protected ARAnimationRepeatMode(int value, int repeatMode) {
        super(value, repeatMode);
        super.setCustom(true);
    }

    /**
     * 新增重复模式。
     *
     * @param value 重复模式。
     * @return 重复模式标识。
     */
    public static ARAnimationRepeatMode newInstance(int value) {
        ARAnimationRepeatMode repeatMode = new ARAnimationRepeatMode(value, value);
        m_values.add(repeatMode);
        // Stores the same list under this class in the inherited map on every call, so the entry
        // holds all modes added so far.
        m_hashMap.put(ARAnimationRepeatMode.class, m_values);
        return repeatMode;
    }
}
