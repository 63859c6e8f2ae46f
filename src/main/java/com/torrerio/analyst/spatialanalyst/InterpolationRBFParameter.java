/*
 * Holds the settings for radial basis function interpolation on top of the shared
 * InterpolationParameter base. Each constructor calls a superclass constructor with the RBF type,
 * then pushes tension and smooth to the native object through the setters. Every accessor first
 * checks getHandle() and throws IllegalStateException with a localized message when it is 0.
 * Otherwise the accessor forwards to InterpolationParameterNative with that handle, so the native
 * object is the only store for these values.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.InternalResource;

/**
 * <p>径向基函数插值算法（Radial Basis Function）参数类。</p>
 * <p>该方法利用径向基函数来拟合影响范围内的数据点，将数据插值到未采样的空间点上。</p>
 */
public class InterpolationRBFParameter extends InterpolationParameter {

    /**
     * <p>创建径向基函数插值算法（Radial Basis Function）参数类的新实例。</p>
     */
    public InterpolationRBFParameter() {
        // Tension and smooth are not set here, so they keep whatever values the native object
        // starts with.
        super(InterpolationAlgorithmType.RBF);
    }

    /**
     * <p>创建径向基函数插值算法（Radial Basis Function）参数类的新实例。</p>
     *
     * @param tension    张力因子，用于减弱在插值点窜动或在数据变化剧烈处产生波动的现象，该参数应为非负值。
     * @param smooth     光滑因子，用于调节拟合数据与实际数据的误差，该参数应为非负值。
     * @param resolution 生成的栅格数据集的分辨率。
     */
    public InterpolationRBFParameter(double tension, double smooth, double resolution) {
        super(InterpolationAlgorithmType.RBF, resolution);
        // The setters run after super(...) because they need the handle the superclass leaves
        // behind. If that handle is 0, the constructor itself throws IllegalStateException.
        setTension(tension);
        setSmooth(smooth);
    }

    /**
     * <p>创建径向基函数插值算法（Radial Basis Function）参数类的新实例，并指定搜索方式、搜索半径和点数。</p>
     */
    public InterpolationRBFParameter(double tension, double smooth, double resolution, SearchMode searchMode, double searchRadius, int maxPointCount) {
        super(InterpolationAlgorithmType.RBF, resolution, searchMode, searchRadius, maxPointCount);
        setTension(tension);
        setSmooth(smooth);
    }

    /**
     * <p>获取张力因子，用于减弱在插值点窜动或在数据变化剧烈处产生波动的现象。</p>
     * <p>该参数应为非负值。</p>
     *
     * @return 一个非负的双精度值。
     */
    public double getTension() {
        // A handle of 0 marks a disposed or missing native object. Reading through it is refused
        // before any JNI call is made.
        if (getHandle() == 0)
            throw new IllegalStateException(InternalResource.loadString("getTension()", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources"));
        return InterpolationParameterNative.jni_GetTension(getHandle());
    }

    /**
     * <p>设置张力因子，用于减弱在插值点窜动或在数据变化剧烈处产生波动的现象。</p>
     * <p>该参数应为非负值。</p>
     *
     * @param value 一个非负的双精度值。
     */
    public void setTension(double value) {
        if (getHandle() == 0)
            throw new IllegalStateException(InternalResource.loadString("setTension(double value)", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources"));
        // The Java side does no range check, so the value reaches the native object unchanged.
        InterpolationParameterNative.jni_SetTension(getHandle(), value);
    }

    /**
     * <p>获取光滑因子。</p>
     * <p>该参数应为非负值。</p>
     *
     * @return 一个非负的双精度值。
     */
    public double getSmooth() {
        if (getHandle() == 0)
            throw new IllegalStateException(InternalResource.loadString("getSmooth()", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources"));
        return InterpolationParameterNative.jni_GetSmooth(getHandle());
    }

    /**
     * <p>设置光滑因子。</p>
     * <p>该参数应为非负值。</p>
     *
     * @param value 一个非负的双精度值。
     */
    public void setSmooth(double value) {
        if (getHandle() == 0)
            throw new IllegalStateException(InternalResource.loadString("setSmooth(double value)", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources"));
        // Same forwarding pattern as setTension. The value is stored only on the native object,
        // not in a Java field.
        InterpolationParameterNative.jni_SetSmooth(getHandle(), value);
    }


    /**
     * 获取插值算法，参数对应的插值算法类型。
     *
     * @return 枚举值。
     */
    @Override
    public InterpolationAlgorithmType getType() {
        if (getHandle() == 0)
            throw new IllegalStateException(InternalResource.loadString("getType()", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources"));
        // The result is a constant, but it is still refused on a 0 handle, so getType behaves like
        // the other accessors after disposal.
        return InterpolationAlgorithmType.RBF;
    }

    @Override
    public String toString() {
        // Appends smooth and tension after the superclass text and closes it with "}". Because it
        // calls getSmooth and getTension, toString also throws IllegalStateException once the
        // handle is 0.
        StringBuffer str = new StringBuffer();
        str.append(super.toString());
        str.append(",Smooth=");
        str.append(this.getSmooth());
        str.append(",Tension=");
        str.append(this.getTension());
        str.append("}");
        return str.toString();
    }
}
