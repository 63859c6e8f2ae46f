/*
 * Holds inverse-distance-weighting settings in the native parameter object that the base class
 * creates, and adds a power value and an optional break-line dataset. Both are written through to
 * native code. The dataset object is also kept on the Java side, because only its handle goes to
 * native code. getType answers IDW while the handle is live.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;

/**
 * <p>
 * 反距离加权插值（IDW 插值）参数类。
 *
 */
public class InterpolationIDWParameter extends InterpolationParameter {

    /**
     * Java-side copy of the last dataset that setBreakDataset accepted. getBreakDataset returns
     * this reference and never reads the native side, so it stays null until a set succeeds.
     */
    private DatasetVector breakDataset = null;
     
     /**
      * Uses the base defaults: resolution 0, KDTREE_FIXED_COUNT search, search radius 0 and
      * expected count 12. The power is left at whatever value the native object starts with.
      */
     public InterpolationIDWParameter() {
        super(InterpolationAlgorithmType.IDW);
    }

    /**
     * <p>
     * 创建一个 InterpolationIDWParameter 实例。
     *
     * @param resolution                  插值结果的分辨率值。
     * @param searchMode                  插值搜索模式。
     * @param searchRadius                插值搜索半径。
     * @param expectedCount               设置预期参与插值的点个数，仅当 searchMode 为 KDTREE_FIXED_COUNT 时有效。
     */
    public InterpolationIDWParameter(double resolution,
                                     SearchMode searchMode,
                                     double searchRadius,
                                     int expectedCount) {
        super(InterpolationAlgorithmType.IDW, resolution, searchMode, searchRadius, expectedCount);
    }

    /**
     * <p>
     * 创建一个 InterpolationIDWParameter 实例。
     *
     * @param resolution                  插值结果的分辨率值。
     * @param searchMode                  插值搜索模式。
     * @param searchRadius                插值搜索半径。
     * @param expectedCount               设置预期参与插值的点个数，仅当 searchMode 为{@link SearchMode#KDTREE_FIXED_COUNT} 时有效。
     * @param power                       插值幂次。
     */
    public InterpolationIDWParameter(double resolution,
                                     SearchMode searchMode,
                                     double searchRadius,
                                     int expectedCount,
                                     int power) {
        // The chained constructor creates the native object before setPower runs, so a power of 0
        // or below throws only after that object already exists.
        this(resolution, searchMode, searchRadius, expectedCount);
        this.setPower(power);
    }

    @Override
    public InterpolationAlgorithmType getType() {
        if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("getType()", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        return InterpolationAlgorithmType.IDW;
    }

    /**
     * <p>
     * 获取插值幂次值。
     *
     * @return 返回插值幂次值。
     */
    public int getPower() {
        if (this.getHandle()==0) {
	         String message = ResourceMessages.loadMessage("getPower()", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        return InterpolationParameterNative.jni_GetPower(this.getHandle());
    }

    /**
     * <p>
     * 设置插值幂次值。
     *
     * @param value 插值幂次值。
     */
    public void setPower(int value) {
        if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("setPower(int value)", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalArgumentException(message);
        }
        // Only positive powers pass: 2 is stored, while 0 or -1 throws IllegalArgumentException
        // and leaves the native value unchanged.
        if (value <= 0) {
			String message = ResourceMessages.loadMessage("value", "GlobalGreaterThanZero","spatialanalyst_resources");
			throw new IllegalArgumentException(message);
        }
        InterpolationParameterNative.jni_SetPower(this.getHandle(), value);
    }

    @Override
    public void setSearchMode(SearchMode value) {
        // Only QUADTREE is refused here. KDTREE_FIXED_COUNT and the other modes fall through to
        // the base setter, which updates both the native mode and the cached mode.
        if (value.equals(SearchMode.QUADTREE)) {
	        String message = ResourceMessages.loadMessage("searchMode", "GlobalUnsportedType","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        super.setSearchMode(value);
    }

    /**
     * <p>
     * 获取插值中断点线数据集。
     *
     * @return 返回插值中断点线数据集。
     */
    public DatasetVector getBreakDataset() {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("getBreakDataset()", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        return this.breakDataset;
    }

    /**
     * <p>
     * 设置插值中断点线数据集。
     *
     * @param value 插值中断点线数据集。
     */
    public void setBreakDataset(DatasetVector value) {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("setBreakDataset", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        if (value == null) {
			String message = ResourceMessages.loadMessage("setBreakDataset", "RecordsetDatasetTypeIsNotSupported","spatialanalyst_resources");
			throw new IllegalArgumentException(message);
        }
        // Only LINE datasets are accepted. Any other type throws before anything is sent to native
        // code.
        if (value.getType() != DatasetType.LINE) {
			String message = ResourceMessages.loadMessage("setBreakDataset", "Interpolator_UnsupportedDatasetType","spatialanalyst_resources");
			throw new IllegalArgumentException(message);
        }
        // The native setter receives the dataset's handle, and the Java field is updated only
        // after that call returns. A failed check or a failed native call therefore keeps the
        // previous break dataset.
        long datasetID = AnalystHandle.getHandle(value);		
        InterpolationParameterNative.jni_SetBreakLine(this.getHandle(), datasetID);
        this.breakDataset = value;
    }

    public String toString() {
        // Appends the power and the break dataset (printed as null when none is set) to the base
        // text, whose outer brace is still open, then closes it. On a disposed object the base
        // part throws first.
        return new StringBuffer(super.toString())
                .append(",Power=")
                .append(this.getPower())
                .append(",BreakDataset=")
                .append(this.getBreakDataset())
                .append("}")
                .toString();
    }


}
