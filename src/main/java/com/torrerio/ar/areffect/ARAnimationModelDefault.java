/*
 * Plays one glTF clip of an element's model by driving the Filament Animator from the scene's
 * per-frame updates, not through an ObjectAnimator. The constructor reads the element's view and
 * asset and counts their clips. creatAnimation pairs a clip with a start time and registers a
 * frame listener. The listener applies the clip while isLoad is true and shifts the start time
 * past any frames spent idle. The base class's play, pause, resume and stop therefore only flip
 * isLoad here.
 */
package com.torrerio.ar.areffect;

import com.google.android.filament.gltfio.Animator;
import com.google.android.filament.gltfio.FilamentAsset;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.utilities.Preconditions;

import java.util.concurrent.TimeUnit;

/**
 * gltfio 模型动画。
 */
public class ARAnimationModelDefault extends ARAnimation {
    private AREffectView m_arEffectView;
    FilamentAsset m_FilamentAsset;

    int animationCount;

    /**
     * 初始化一个 {@link ARAnimationModelDefault } 对象。
     *
     * @param arEffectElement AR 模型。
     */
    public ARAnimationModelDefault(AREffectElement arEffectElement) {
        super(arEffectElement);
        // Throws with this message when the element has no view, because the listener needs that
        // view's scene.
        m_arEffectView = Preconditions.checkNotNull(arEffectElement.getArEffectView(),"arEffectElement does not set arEffectView.");

        m_FilamentAsset = arEffectElement.getAnchorNode().getRenderableInstance().getFilamentAsset();

        animationCount = m_FilamentAsset.getAnimator().getAnimationCount();
    }

    /**
     * 创建动画对象。
     *
     * @param index     动画索引。获取动画列表见 {@link ARAnimationModelDefault#getAnimationDataSize() }。
     * @param parameter 动画参数。
     */
    public void creatAnimation(int index, ARAnimationParameter parameter) {
        if (animationCount < 1) {
            // A model with no clips is rejected before any listener is added.
            throw new NullPointerException(m_AREffectElement.getElementName() + " does not have animation.");
        }
        AnimationInstance animationInstance = new AnimationInstance(m_FilamentAsset.getAnimator(), index, System.nanoTime());

        // A 500 ms delay moves the clip's time zero 500,000,000 ns past now.
        if (parameter != null && 0 != parameter.getStartDelay()) {
            // 毫秒转换为纳秒
            animationInstance.startTime = animationInstance.startTime + parameter.getStartDelay() * 1000000L;
        }

        setUpdateListener(animationInstance);
    }


    private void setUpdateListener(AnimationInstance animator) {
        // Each call adds another listener, and none is removed here, so repeated calls apply
        // several clips to the same Animator every frame.
        m_arEffectView.getArSceneView().getScene().addOnUpdateListener(new Scene.OnUpdateListener() {
            @Override
            public void onUpdate(FrameTime frameTime) {
                Long time = System.nanoTime();
                if (isLoad) {
                    if (animator.pausedAt != null) {
                        animator.startTime = animator.startTime + (time - animator.pausedAt);
                        animator.pausedAt = null;
                    }
                    // Elapsed seconds wrap by the clip duration. For example, 7.5 s elapsed on a 2
                    // s clip applies 1.5 s. Time spent paused is added to startTime on resume.
                    animator.animator.applyAnimation(animator.index, (float) ((time - animator.startTime) / (double) TimeUnit.SECONDS.toNanos(1)) % animator.duration);
                    animator.animator.updateBoneMatrices();
                } else if (animator.pausedAt == null) {
                    animator.pausedAt = time;
                }
            }
        });
    }

    /**
     * 获取动画列表数量，通过这个参数指定 {@link ARAnimationModelDefault#creatAnimation(int index, ARAnimationParameter parameter) }
     * 的索引参数。
     * @return 动画列表数量
     */
    public int getAnimationDataSize(){
        return animationCount;
    }

    static class AnimationInstance {
        Animator animator;
        Long startTime;
        Long pausedAt;
        /**
         * Clip length in seconds, read once from the Animator.
         */
        float duration;
        int index;

        AnimationInstance(Animator animator, int index, Long startTime) {
            this.animator = animator;
            this.startTime = startTime;
            this.duration = animator.getAnimationDuration(index);
            this.index = index;
        }
    }
}
