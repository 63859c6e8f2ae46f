/*
 * Base for an element's animation. Subclasses build m_ObjectAnimator. play, pause, resume and stop
 * forward to that animator only when it exists, but they set isLoad on every call, so a subclass
 * without an animator can read the flag instead.
 */
package com.torrerio.ar.areffect;

import android.animation.ObjectAnimator;

/**
 * <p>AREffectElement的动画基类。</p>
 * <p>使用ARAnimationManager创建ARAnimationGroup，调用ARAnimationGroup.addAnimation()添加动画对象。</p>
 */
public class ARAnimation {
    protected AREffectElement m_AREffectElement;
    protected ObjectAnimator m_ObjectAnimator;
    /**
     * Set true by play and resume and false by pause and stop, even while m_ObjectAnimator is
     * null.
     */
    protected boolean isLoad = false;
    /**
     * 初始化一个AREffect动画。
     * @param effectElement AREffectElement对象。
     */
    public ARAnimation(AREffectElement effectElement) {
        m_AREffectElement = effectElement;
    }

    /**
     * <p>播放动画。</p>
     */
    public void play() {
        if (null != m_ObjectAnimator) {
            m_ObjectAnimator.start();
        }
        isLoad = true;
    }

    /**
     * <p>暂停动画。</p>
     */
    public void pause() {
        if (null != m_ObjectAnimator) {
            m_ObjectAnimator.pause();
        }
        isLoad = false;
    }

    /**
     * <p>恢复动画。</p>
     */
    public void resume() {
        if (null != m_ObjectAnimator) {
            m_ObjectAnimator.resume();
        }
        isLoad = true;
    }

    /**
     * <p>停止播放动画。</p>
     */
    public void stop() {
        if (null != m_ObjectAnimator) {
            m_ObjectAnimator.cancel();
        }
        isLoad = false;
    }

}
