/*
 * Holds kriging settings for the ordinary, simple and universal variants in the native parameter
 * object, and remembers the chosen variant in a Java field. That field decides which extra
 * settings can be reached: the mean only for SimpleKRIGING and the exponent only for
 * UniversalKRIGING. Range, sill, nugget and variogram mode are not gated by variant. The angle is
 * gated by the base class's cached search mode instead, and toString follows the same rules so it
 * never calls a getter that would throw.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * <p>
 * 克里金插值（Kriging、SimpleKriging、UniversalKriging）参数类。
 *
 */
public class InterpolationKrigingParameter extends InterpolationParameter {
    /**
     * Every constructor sets this right after super returns, and nothing changes it afterwards. It
     * is null while the base constructor runs, so base-class code must not call getType at that
     * point. Comparisons use == because each algorithm type is a single static instance.
     */
    private InterpolationAlgorithmType algorithmType;
    
    /**
     * Uses the same defaults as the base one-argument constructor, with the variant fixed to
     * KRIGING. The variogram mode is not set and keeps whatever value the native object starts
     * with.
     */
    public InterpolationKrigingParameter() {
       super(InterpolationAlgorithmType.KRIGING);
        this.algorithmType = InterpolationAlgorithmType.KRIGING;
    }
    
    /**
     * The argument is not checked against the kriging constants. Passing IDW, for example, builds
     * an object whose getType reports IDW and whose toString throws IllegalStateException.
     */
    public InterpolationKrigingParameter(InterpolationAlgorithmType algorithmType) {
        super(algorithmType);
        this.algorithmType = algorithmType;
    }

    /**
     * <p>
     * 创建一个 InterpolationKrigingParameter 实例。
     *
     * @param resolution                  插值结果的分辨率值。
     * @param searchMode                  插值搜索模式。
     * @param searchRadius                插值搜索半径。
     * @param expectedCount               设置预期参与插值的点个数，仅当 searchMode 为 KDTREE_FIXED_COUNT 时有效。
     * @param variogramMode               克里金插值使用的半变函数类型。
     */
    public InterpolationKrigingParameter(double resolution,
                                         SearchMode searchMode,
                                         double searchRadius,
                                         int expectedCount,
                                         VariogramMode variogramMode) {
        super(InterpolationAlgorithmType.KRIGING, resolution, searchMode, searchRadius, expectedCount);
        this.algorithmType = InterpolationAlgorithmType.KRIGING;
        // Runs after the handle exists and after algorithmType is stored; setVariogramMode itself
        // needs only the handle.
        this.setVariogramMode(variogramMode);
    }

    /**
     * <p>
     * 创建一个 InterpolationKrigingParameter 实例。
     *
     * @param algorithmType               克里金插值的算法类型。
     * @param resolution                  插值结果的分辨率值。
     * @param searchMode                  插值搜索模式。
     * @param searchRadius                插值搜索半径。
     * @param expectedCount               设置预期参与插值的点个数，仅当 searchMode 为 KDTREE_FIXED_COUNT 时有效。
     * @param variogramMode               克里金差值使用的半变函数类型。
     */
    public InterpolationKrigingParameter(InterpolationAlgorithmType algorithmType,
                                         double resolution,
                                         SearchMode searchMode,
                                         double searchRadius,
                                         int expectedCount,
                                         VariogramMode variogramMode) {
        // The chosen variant reaches the native constructor as its integer value and is also
        // stored below for the Java-side checks.
        super(algorithmType, resolution, searchMode, searchRadius, expectedCount);
        this.algorithmType = algorithmType;
        this.setVariogramMode(variogramMode);
    }

    /**
     * <p>
     * 获取半变函数类型。
     *
     * @return 返回半变函数类型。
     */
    public VariogramMode getVariogramMode() {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("getVariogramMode()", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        // The native call returns an integer, which EnumValueHelper maps back to the matching
        // VariogramMode constant.
        return (VariogramMode) EnumValueHelper.parseUGCValue(VariogramMode.class,InterpolationParameterNative.jni_GetVariogramMode(this.getHandle()));
    }

    /**
     * <p>
     * 设置半变函数类型。
     *
     * @param variogramMode 半变函数类型。
     */
    public void setVariogramMode(VariogramMode variogramMode) {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("setVariogramMode(VariogramMode variogramMode)", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        // EnumValueHelper converts the constant to its integer value before it is written to the
        // native object.
        InterpolationParameterNative.jni_SetVariogramMode(this.getHandle(),EnumValueHelper.getUGCValue(variogramMode));
    }

    /**
     * <p>
     * 获取克里金、简单克里金和泛克里金插值的变程值。
     *
     * @return 返回变程值。
     */
    public double getRange() {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("getRange()", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        return InterpolationParameterNative.jni_GetRange(this.getHandle());
    }

    /**
     * <p>
     * 设置克里金、简单克里金和泛克里金插值的变程值。
     *
     * @param value 变程值。
     */
    public void setRange(double value) {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("setRange(double value)", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        // No range check is made on range, sill or nugget; any double, including a negative one,
        // is written as given.
        InterpolationParameterNative.jni_SetRange(this.getHandle(), value);
    }

    /**
     * <p>
     * 获取克里金、简单克里金和泛克里金插值的基台值。
     *
     * @return 返回基台值。
     */
    public double getSill() {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("getSill()", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        return InterpolationParameterNative.jni_GetSill(this.getHandle());
    }

    /**
     * <p>
     * 设置克里金、简单克里金和泛克里金插值的基台值。
     *
     * @param value 基台值。
     */
    public void setSill(double value) {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("setSill(double value)", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        InterpolationParameterNative.jni_SetSill(this.getHandle(), value);
    }

    /**
     * <p>
     * 获取克里金、简单克里金和泛克里金插值的角度值。
     *
     * @return 返回角度值。
     */
    public double getAngle() {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("getAngle()", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
         }
         // The angle is unavailable in QUADTREE mode. The check reads the base class's cached
         // mode, so switching to QUADTREE through setSearchMode makes this getter throw even for
         // an angle set earlier.
         if (this.getSearchMode() == SearchMode.QUADTREE) {
				String message = ResourceMessages.loadMessage("getAngle()", "InterpolationAlgorithmType_NotMatch","spatialanalyst_resources");
				throw new IllegalStateException(message);
         }
        return InterpolationParameterNative.jni_GetAngle(this.getHandle());
    }

    /**
     * <p>
     * 设置克里金、简单克里金和泛克里金插值的角度值。
     *
     * @param value 角度值。
     */
    public void setAngle(double value) {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("setAngle(double value)", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
         // Same QUADTREE restriction as getAngle. It is checked before the native write, so
         // nothing changes when it throws.
         if (this.getSearchMode() == SearchMode.QUADTREE) {
				String message = ResourceMessages.loadMessage("setAngle()", "InterpolationAlgorithmType_NotMatch","spatialanalyst_resources");
				throw new IllegalStateException(message);
         }
        InterpolationParameterNative.jni_SetAngle(this.getHandle(), value);
    }

    /**
     * <p>
     * 获取块金（克里金、简单克里金和泛克里金）插值的块金值。
     *
     * @return 返回块金值。
     */
    public double getNugget() {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("getNugget()", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        return InterpolationParameterNative.jni_GetNugget(this.getHandle());
    }

    /**
     * <p>
     * 设置块金（克里金、简单克里金和泛克里金）插值的块金值。
     *
     * @param value 块金值。
     */
    public void setNugget(double value) {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("setNugget(double value)", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        // The nugget applies to every variant, so no algorithmType check is made here.
        InterpolationParameterNative.jni_SetNugget(this.getHandle(), value);
    }

    /**
     * <p>
     * 获取简单克里金插值的平均值。
     *
     * @return 返回平均值。
     */
    public double getMean() {
        if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("getNugget()", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        // Only a SimpleKRIGING instance may read the mean; an ordinary or universal kriging
        // instance throws IllegalStateException.
        if (algorithmType != InterpolationAlgorithmType.SimpleKRIGING) {
			String message = ResourceMessages.loadMessage("getMean()", "InterpolationAlgorithmType_NotMatch","spatialanalyst_resources");
			throw new IllegalStateException(message);
        }
        return InterpolationParameterNative.jni_GetMean(this.getHandle());
    }

    /**
     * <p>
     * 设置简单克里金插值的平均值。
     *
     * @param value 平均值。
     */
    public void setMean(double value) {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("setNugget(double value)", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        // The variant check runs before the native write, so on any other variant the stored mean
        // is left as it was.
        if (algorithmType != InterpolationAlgorithmType.SimpleKRIGING) {
			String message = ResourceMessages.loadMessage("setMean()", "InterpolationAlgorithmType_NotMatch","spatialanalyst_resources");
			throw new IllegalStateException(message);
        }
        InterpolationParameterNative.jni_SetMean(this.getHandle(), value);
    }

    /**
     * <p>
     * 获取幂次值。
     *
     * @return 返回幂次值。
     */
    public Exponent getExponent() {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("getNugget()", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        // Only UniversalKRIGING exposes the exponent. EnumValueHelper maps the native integer back
        // to an Exponent constant.
        if (algorithmType != InterpolationAlgorithmType.UniversalKRIGING) {
			String message = ResourceMessages.loadMessage("getExponent()", "InterpolationAlgorithmType_NotMatch","spatialanalyst_resources");
			throw new IllegalStateException(message);
        }
        return (Exponent) EnumValueHelper.parseUGCValue(Exponent.class,InterpolationParameterNative.jni_GetExponent(this.getHandle()));
    }

    /**
     * <p>
     * 设置幂次值。
     *
     * @param value 幂次值。
     */
    public void setExponent(Exponent value) {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("setNugget(double value)", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        // As with setMean, the variant check comes before the write, so other variants throw
        // without touching native state.
        if (algorithmType != InterpolationAlgorithmType.UniversalKRIGING) {
			String message = ResourceMessages.loadMessage("setExponent()", "InterpolationAlgorithmType_NotMatch","spatialanalyst_resources");
			throw new IllegalStateException(message);
        }
        InterpolationParameterNative.jni_SetExponent(this.getHandle(), EnumValueHelper.getUGCValue(value));
    }

    @Override
    public InterpolationAlgorithmType getType() {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("getType()", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        // Returns the stored field rather than asking native code, so it reflects whatever type
        // the constructor received.
        return this.algorithmType;
    }

    public String toString() {
        // Builds on the base text, whose outer brace is left open, and closes it at the end. For
        // example, a SimpleKRIGING instance in KDTREE_FIXED_COUNT mode yields the base fields,
        // then Range, Sill, Angle, Nugget, Mean and VariogramMode, then the closing brace.
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(",Range=");
        sb.append(this.getRange());
        sb.append(",Sill=");
        sb.append(this.getSill());
        // The angle is skipped in QUADTREE mode because getAngle would throw there.
        if (this.getSearchMode() != SearchMode.QUADTREE) {
            sb.append(",Angle=");
            sb.append(this.getAngle());
        }
        sb.append(",Nugget=");
        sb.append(this.getNugget());
        // Ordinary kriging adds nothing. The three branches cover the kriging variants, and any
        // other stored type reaches the else branch and throws.
        if (this.algorithmType == InterpolationAlgorithmType.KRIGING) {
            // 普通克里金没有额外参数
        } else if (this.algorithmType == InterpolationAlgorithmType.SimpleKRIGING) {
            sb.append(",Mean=");
            sb.append(this.getMean());
        } else if (this.algorithmType == InterpolationAlgorithmType.UniversalKRIGING) {
            sb.append(",Exponent=");
            sb.append(this.getExponent());
        } else {
			String message = ResourceMessages.loadMessage("toString()", "InterpolationAlgorithmType_NotMatch","spatialanalyst_resources");
			throw new IllegalStateException(message);
        }
        sb.append(",VariogramMode=");
        // Printed by name, the same way the base text prints SearchMode and Type.
        sb.append(this.getVariogramMode().name());
        sb.append("}");
        return sb.toString();
    }


}
