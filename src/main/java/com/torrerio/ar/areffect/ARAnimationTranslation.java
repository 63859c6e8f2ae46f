/*
 * Moves an element's anchor node in a straight line between two local positions, using an
 * ObjectAnimator built from the parameter's vectors, timing and repeat settings. creatAnimation
 * must run before play.
 */
package com.torrerio.ar.areffect;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

import com.google.ar.sceneform.math.Vector3Evaluator;

public class ARAnimationTranslation extends ARAnimation {

    /**
     * 初始化一个平移动画{@link  ARAnimationTranslation}。
     * @param arEffectElement AR元素。
     */
    public ARAnimationTranslation(AREffectElement arEffectElement) {
        super(arEffectElement);
    }

    private ObjectAnimator creatAnimatio(ARAnimationParameter parameter) {
        // Vector3Evaluator blends the start and end vectors each frame. With the linear
        // interpolator, half the duration lands halfway between them.
        ObjectAnimator animator = ObjectAnimator.ofObject(
                m_AREffectElement.getAnchorNode(),
                "localPosition",
                new Vector3Evaluator(),
                parameter.getStartVertor(),
                parameter.getEndVerctor());

        animator.setDuration(parameter.getDuration());
        animator.setRepeatCount(parameter.getRepeatCount());
        animator.setRepeatMode(parameter.getRepeatMode().value());
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(parameter.getStartDelay());
        // Another ObjectAnimator started on this node's localPosition cancels this one.
        animator.setAutoCancel(true);
        return animator;
    }

    /**
     * 创建动画对象。
     * @param parameter 动画参数
     */
    public void creatAnimation(ARAnimationParameter parameter) {
        m_ObjectAnimator = creatAnimatio(parameter);
    }
}
