/*
 * Spins an element's anchor node one full turn about the parameter's axis with an ObjectAnimator
 * on localRotation. creatAnimation must run before play, or play only sets isLoad.
 */
package com.torrerio.ar.areffect;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.QuaternionEvaluator;

public class ARAnimationRotation extends ARAnimation {


    /**
     * 初始化一个属性动画的{@link  ARAnimationRotation}。
     * @param arEffectElement AR元素。
     */
    public ARAnimationRotation(AREffectElement arEffectElement) {
        super(arEffectElement);
    }

    private ObjectAnimator createAnimator(ARAnimationParameter parameter) {
        Quaternion[] orientations = null;
        // Four keys at 120° steps, with negative angles for clockwise. A single 0° to 360° pair
        // would give the same orientation at both ends, leaving nothing between them to
        // interpolate.
        if (parameter.getClockwise()) {
            orientations = new Quaternion[]{
                    Quaternion.axisAngle(parameter.getRotation(), 0f),
                    Quaternion.axisAngle(parameter.getRotation(), -360f / 3),
                    Quaternion.axisAngle(parameter.getRotation(), -360f / 3 * 2),
                    Quaternion.axisAngle(parameter.getRotation(), -360f),
            };
        } else {
            orientations = new Quaternion[]{
                    Quaternion.axisAngle(parameter.getRotation(), 0f),
                    Quaternion.axisAngle(parameter.getRotation(), 360f / 3),
                    Quaternion.axisAngle(parameter.getRotation(), 360f / 3 * 2),
                    Quaternion.axisAngle(parameter.getRotation(), 360f),
            };
        }

        // The keys are spread evenly over the duration, so with the linear interpolator a 3000 ms
        // duration turns the node 120° each second.
        ObjectAnimator orbitAnimation = ObjectAnimator.ofObject(m_AREffectElement.getAnchorNode(), "localRotation",
                new QuaternionEvaluator(), orientations);

        orbitAnimation.setPropertyName("localRotation");
        orbitAnimation.setEvaluator(new QuaternionEvaluator());
        orbitAnimation.setRepeatCount(parameter.getRepeatCount());
        orbitAnimation.setRepeatMode(parameter.getRepeatMode().value());
        orbitAnimation.setInterpolator(new LinearInterpolator());
        orbitAnimation.setDuration(parameter.getDuration());
        orbitAnimation.setStartDelay(parameter.getStartDelay());
        // Starting another ObjectAnimator on the same node and property cancels this one.
        orbitAnimation.setAutoCancel(true);
        return orbitAnimation;
    }

    /**
     * 创建动画对象。
     * @param parameter 动画参数。
     * */
    public void creatAnimation(ARAnimationParameter parameter) {
        m_ObjectAnimator = createAnimator(parameter);
    }
}
