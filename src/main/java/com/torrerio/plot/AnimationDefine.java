/*
 * Groups nested constant classes for group play state, animation type, blink style, replace style,
 * rotation direction and path type, each constant a shared static instance. Native code returns
 * raw ints, and callers such as AnimationGroup and AnimationGO wrap them in new instances and
 * compare them with equals. That matching therefore depends on the base Enum's equals comparing
 * contents rather than identity.
 */
package com.torrerio.plot;

/**
 * Enum-like classes built on com.torrerio.data.Enum. Each constant carries a value and an index,
 * which are equal throughout this file. AnimationGroup passes value() to native code as the type
 * code.
 */
public class AnimationDefine {

    /**
     * AnimationGroup.GetAnimationGroupPlayState builds a fresh instance from the native int, so it
     * never returns one of these shared constants.
     */
    public static class AnimationGroupPlayState extends com.torrerio.data.Enum {
        /**
         * The constructor is protected, yet AnimationGroup can still call it, because protected
         * access includes classes in the same package.
         */
        protected AnimationGroupPlayState(int value, int index) {
            super(value, index);
        }

        public final static com.torrerio.plot.AnimationDefine.AnimationGroupPlayState UnKnownState = new AnimationGroupPlayState(0, 0);
        public final static com.torrerio.plot.AnimationDefine.AnimationGroupPlayState PlayingState = new AnimationGroupPlayState(1, 1);
        public final static com.torrerio.plot.AnimationDefine.AnimationGroupPlayState PauseState = new AnimationGroupPlayState(2, 2);
        public final static com.torrerio.plot.AnimationDefine.AnimationGroupPlayState StopState = new AnimationGroupPlayState(3, 3);
        public final static com.torrerio.plot.AnimationDefine.AnimationGroupPlayState ResetState = new AnimationGroupPlayState(4, 4);
    }

    /**
     * The codes run from 0 to 11, plus -1 for unknown. AnimationGroup passes value() to native
     * code, so these numbers must match what the native side expects.
     */
    public static class AnimationType extends com.torrerio.data.Enum {

        /**
         * This constructor is public, unlike its siblings, so code outside the package can also
         * wrap a raw type code, even one that matches no constant here.
         */
        public AnimationType(int value, int index) {
            super(value, index);
        }

        /**
         * AnimationGroup.createAnimation has no branch for -1 and returns null for it.
         */
        public final static com.torrerio.plot.AnimationDefine.AnimationType UnknowAnimation = new AnimationType(-1, -1);
        public final static com.torrerio.plot.AnimationDefine.AnimationType WayAnimation = new AnimationType(0, 0);
        public final static com.torrerio.plot.AnimationDefine.AnimationType BlinkAnimation = new AnimationType(1, 1);
        public final static com.torrerio.plot.AnimationDefine.AnimationType AttribAnimation = new AnimationType(2, 2);
        public final static com.torrerio.plot.AnimationDefine.AnimationType ShowAnimation = new AnimationType(3, 3);
        public final static com.torrerio.plot.AnimationDefine.AnimationType RotateAnimation = new AnimationType(4, 4);
        public final static com.torrerio.plot.AnimationDefine.AnimationType ScaleAnimation = new AnimationType(5, 5);
        public final static com.torrerio.plot.AnimationDefine.AnimationType GrowAnimation = new AnimationType(6, 6);
        /**
         * Codes 7 to 11 (Move through ClearSit) have no branch in AnimationGroup.createAnimation,
         * so group lookups that return these types give null entries.
         */
        public final static com.torrerio.plot.AnimationDefine.AnimationType MoveAnimation = new AnimationType(7, 7);
        public final static com.torrerio.plot.AnimationDefine.AnimationType CustomAnimation = new AnimationType(8, 8);
        public final static com.torrerio.plot.AnimationDefine.AnimationType PanAnimation = new AnimationType(9, 9);
        public final static com.torrerio.plot.AnimationDefine.AnimationType ZoomAnimation = new AnimationType(10, 10);
        public final static com.torrerio.plot.AnimationDefine.AnimationType ClearSitAnimation = new AnimationType(11, 11);
    }

    public static class BlinkAnimationBlinkStyle extends com.torrerio.data.Enum {
        protected BlinkAnimationBlinkStyle(int value, int index) {
            super(value, index);
        }

        public final static com.torrerio.plot.AnimationDefine.BlinkAnimationBlinkStyle FrequencyBlink = new BlinkAnimationBlinkStyle(0, 0);
        public final static com.torrerio.plot.AnimationDefine.BlinkAnimationBlinkStyle NumberBlink = new BlinkAnimationBlinkStyle(1, 1);
    }

    public static class BlinkAnimationReplaceStyle extends com.torrerio.data.Enum {
        protected BlinkAnimationReplaceStyle(int value, int index) {
            super(value, index);
        }

        public final static com.torrerio.plot.AnimationDefine.BlinkAnimationReplaceStyle NoColorReplace = new BlinkAnimationReplaceStyle(0, 0);
        public final static com.torrerio.plot.AnimationDefine.BlinkAnimationReplaceStyle ColorReplace = new BlinkAnimationReplaceStyle(1, 1);
    }

    /**
     * Neither this class nor PathType is referenced by the other classes in this package listing.
     * Pass value() wherever an int code is needed.
     */
    public static class RotateDirection extends com.torrerio.data.Enum {
        protected RotateDirection(int value, int index) {
            super(value, index);
        }

        public final static com.torrerio.plot.AnimationDefine.RotateDirection ClockWise = new RotateDirection(0, 0);
        public final static com.torrerio.plot.AnimationDefine.RotateDirection AntiClockWise = new RotateDirection(1, 1);
    }

    public static class PathType extends com.torrerio.data.Enum {
        protected PathType(int value, int index) {
            super(value, index);
        }

        public final static com.torrerio.plot.AnimationDefine.PathType POLYLINE = new PathType(0, 0);
        public final static com.torrerio.plot.AnimationDefine.PathType CURVE = new PathType(1, 1);
    }
}
