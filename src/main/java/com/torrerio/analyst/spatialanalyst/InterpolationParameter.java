/*
 * Base class for interpolation settings that live in a native parameter object. The constructor
 * creates that object through jni_New, and most accessors forward to InterpolationParameterNative
 * by handle. The search mode is also cached in a Java field, which the quadtree-only settings and
 * several subclass checks read. Each getter and setter here first rejects a disposed object
 * (handle 0), and dispose releases the native object once. Subclasses supply getType and extend
 * toString.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.Rectangle2D;

/**
 * <p>
 * 空间插值参数类。
 *
 */
public abstract class InterpolationParameter extends InternalHandleDisposable {
    /**
     * Mirror of the native search mode, written by the constructor and by setSearchMode after its
     * native call. It is never read back from native code, so it is correct only while every mode
     * change goes through setSearchMode.
     */
    private SearchMode searchMode;

    protected  InterpolationParameter(InterpolationAlgorithmType interpolationAlgorithmType) {
        // Defaults: resolution 0.0, KDTREE_FIXED_COUNT search, search radius 0.0 and an expected
        // count of 12.
        this(interpolationAlgorithmType, 0.0, SearchMode.KDTREE_FIXED_COUNT, 0.0, 12);
    }

    protected InterpolationParameter(InterpolationAlgorithmType interpolationAlgorithmType,
                                     double resolution,
                                     SearchMode searchMode,
                                     double searchRadius,
                                     int expectedCount) {
        // EnumValueHelper turns both enum constants into integers before the native constructor
        // sees them.
        int intInterpolationAlgorithmType = EnumValueHelper.getUGCValue(interpolationAlgorithmType);
        int intSearchMode = EnumValueHelper.getUGCValue(searchMode);

        // The handle must be stored before setBounds runs below, because setBounds throws when the
        // handle is 0. The mode goes straight to the native constructor, so subclass setSearchMode
        // overrides and their mode checks are not applied here.
        super.setHandle(InterpolationParameterNative.jni_New(intInterpolationAlgorithmType,
                resolution,
                intSearchMode,
                searchRadius,
                expectedCount),true);
        this.searchMode = searchMode;
        // Each new object starts with its native bounds set to Rectangle2D.getEMPTY().
        this.setBounds(Rectangle2D.getEMPTY());
    }

    protected InterpolationParameter(InterpolationAlgorithmType interpolationAlgorithmType, double resolution) {
        // Keeps the other defaults of the one-argument constructor and sets only the resolution.
        this(interpolationAlgorithmType, resolution, SearchMode.KDTREE_FIXED_COUNT, 0.0, 12);
    }

    /**
     * <p>
     * 获取插值结果的分辨率值。
     *
     * @return 返回插值结果的分辨率值。
     */

    public double getResolution() {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("getResolution()", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        return InterpolationParameterNative.jni_GetResolution(this.getHandle());
    }

    /**
     * <p>
     * 设置插值结果的分辨率值。
     *
     * @param value 插值结果的分辨率值。
     */

    public void setResolution(double value) {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("setResolution(double value)", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        // Only negatives are refused: 0 is accepted and written, while -1 throws
        // IllegalStateException before the native call.
        if (value < 0) {
			String message = ResourceMessages.loadMessage("value", "GlobalGreaterThanZero","spatialanalyst_resources");
			throw new IllegalStateException(message);
        }
        InterpolationParameterNative.jni_SetResolution(this.getHandle(), value);
    }

    /**
     * <p>
     * 获取插值搜索模式。
     *
     * @return 返回插值搜索模式。
     */

    public SearchMode getSearchMode() {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("getSearchMode()", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        return this.searchMode;
    }

    /**
     * <p>
     * 设置插值搜索模式。
     *
     * @param searchMode 插值搜索模式。
     */

    public void setSearchMode(SearchMode searchMode) {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("setSearchMode(SearchMode searchMode)", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        int intSearchMode = EnumValueHelper.getUGCValue(searchMode);

        // The native call comes first and the cache second, so a failing native call leaves the
        // cached mode unchanged. No mode is rejected here; subclasses add their own filters.
        InterpolationParameterNative.jni_SetSearchMode(this.getHandle(), intSearchMode);
        this.searchMode = searchMode;
    }

    /**
     * <p>
     * 获取插值搜索半径。
     *
     * @return 返回插值搜索半径。
     */

    public double getSearchRadius() {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("getSearchRadius()", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        return InterpolationParameterNative.jni_GetSearchRadius(this.getHandle());
    }

    /**
     * <p>
     * 设置插值搜索半径。
     *
     * @param value 插值搜索半径。
     */

    public void setSearchRadius(double value) {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("setSearchRadius(double value)", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        // Same rule as the resolution: a radius of 0 is stored, and a negative one throws.
        if (value < 0) {
			String message = ResourceMessages.loadMessage("value", "GlobalGreaterThanZero","spatialanalyst_resources");
			throw new IllegalStateException(message);
        }
        InterpolationParameterNative.jni_SetSearchRadius(this.getHandle(), value);
    }

    /**
     * <p>
     * 获取设置预期参与插值的点个数，仅当searchMode为KDTREEE_FIXED_COUNT 时有效。
     *
     * @return 返回预期参与插值的点个数，仅当searchMode为KDTREEE_FIXED_COUNT 时有效 。
     */

    public int getExpectedCount() {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("getExpectedCount()", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        return InterpolationParameterNative.jni_GetExpectedCount(this.getHandle());
    }

    /**
     * <p>
     * 设置设置预期参与插值的点个数，仅当searchMode为KDTREEE_FIXED_COUNT 时有效。
     *
     * @param value 预期参与插值的点个数，仅当SearchMode为KDTREEE_FIXED_COUNT 时有效 。
     */

    public void setExpectedCount(int value) {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("setExpectedCount(int value)", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        // The count must be at least 1: 12 is stored, and 0 throws. The value is written whatever
        // the current search mode is.
        if (value <= 0) {
			String message = ResourceMessages.loadMessage("value", "GlobalGreaterThanZero","spatialanalyst_resources");
			throw new IllegalStateException(message);
        }
        InterpolationParameterNative.jni_SetExpectedCount(this.getHandle(), value);
    }

    /**
     * <p>
     * 获取插值区域范围。
     *
     * @return 返回插值区域范围 。
     */

    public Rectangle2D getBounds() {
        if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("getBounds()", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        // The native side fills the four slots in the same order setBounds writes them: left,
        // bottom, right, top. A new Rectangle2D is built from them on each call, so changing the
        // returned object does not change the stored region.
        double[] bounds = new double[4];
        InterpolationParameterNative.jni_GetBounds(this.getHandle(), bounds);
        return new Rectangle2D(bounds[0], bounds[1], bounds[2], bounds[3]);
    }

    /**
     * <p>
     * 设置插值区域范围。
     *
     * @param rectangle2D 插值区域范围。
     */

    public void setBounds(Rectangle2D rectangle2D) {
       	 if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("setBounds(Rectangle2D rectangle2D)", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        // A null rectangle is treated as the empty rectangle rather than rejected.
        if (rectangle2D == null) {
            rectangle2D = Rectangle2D.getEMPTY();
        }
        double[] bounds = new double[4];
        bounds[0] = rectangle2D.getLeft();
        bounds[1] = rectangle2D.getBottom();
        bounds[2] = rectangle2D.getRight();
        bounds[3] = rectangle2D.getTop();
        InterpolationParameterNative.jni_SetBounds(this.getHandle(), bounds);
    }

    /**
     * <p>
     * 获取插值点搜索结果中参与插值计算的最大点数目（四叉树搜索相关）
     *
     * @return 返回插值点搜索结果中参与插值计算的最大点数目。
     */

    public int getMaxPointCountForInterpolation() {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("getMaxPointCountForInterpolation()", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        // The quadtree settings are guarded by the cached searchMode field. Call
        // setSearchMode(QUADTREE) first; otherwise these getters and setters throw
        // IllegalStateException.
        if (this.searchMode != SearchMode.QUADTREE) {
			String message = ResourceMessages.loadMessage("getMaxPointCountForInterpolation()", "InterpolationAlgorithmType_NotMatch","spatialanalyst_resources");
			throw new IllegalStateException(message);
        }
        return InterpolationParameterNative.jni_GetMaxPointCountForInterpolation(this.getHandle());
    }

    /**
     * <p>
     * 设置插值点搜索结果中参与插值计算的最大点数目(四叉树搜索相关)。
     *
     * @param value 插值点搜索结果中参与插值计算的最大点数目。
     */

    public void setMaxPointCountForInterpolation(int value) {
        if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("setMaxPointCountForInterpolation(int value)", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        if (this.searchMode != SearchMode.QUADTREE) {
			String message = ResourceMessages.loadMessage("setMaxPointCountForInterpolation()", "InterpolationAlgorithmType_NotMatch","spatialanalyst_resources");
			throw new IllegalStateException(message);
        }
        // No range check is made on the count; any int, including 0 or a negative, is written as
        // given.
        InterpolationParameterNative.jni_SetMaxPointCountForInterpolation(this.getHandle(), value);
    }

    /**
     * <p>
     * 获取四叉树的结点中最大参与插值计算的点数目（四叉树搜索相关）。
     *
     * @return 返回四叉树的结点中最大参与插值计算的点数目。
     */

    public int getMaxPointCountInNode() {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("getMaxPointCountInNode()", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        if (this.searchMode != SearchMode.QUADTREE) {
			String message = ResourceMessages.loadMessage("getMaxPointCountInNode()", "InterpolationAlgorithmType_NotMatch","spatialanalyst_resources");
			throw new IllegalStateException(message);
        }
        return InterpolationParameterNative.jni_GetMaxPointCountInNode(this.getHandle());
    }

    /**
     * <p>
     * 设置四叉树的结点中最大参与插值计算的点数目。
     *
     * @param value 四叉树的结点中最大参与插值计算的点数目。
     */

    public void setMaxPointCountInNode(int value) {
         if (this.getHandle()==0) {
	        String message = ResourceMessages.loadMessage("setMaxPointCountInNode(int value)", "GlobalHandleObjectHasBeenDisposed","spatialanalyst_resources");
				throw new IllegalStateException(message);
        }
        // Same QUADTREE guard as the other quadtree accessors, checked before the write.
        if (this.searchMode != SearchMode.QUADTREE) {
			String message = ResourceMessages.loadMessage("setMaxPointCountInNode()", "InterpolationAlgorithmType_NotMatch","spatialanalyst_resources");
			throw new IllegalStateException(message);
        }
        InterpolationParameterNative.jni_SetMaxPointCountInNode(this.getHandle(), value);
    }

    /**
     * <p>
     * 获取插值算法类型。
     *
     * @return 插值算法类型。
     */
    public abstract InterpolationAlgorithmType getType();


    public String toString() {
        // Produces text like
        // {Bounds={...},ExpectedCount=12,Resolution=0.0,SearchMode=KDTREE_FIXED_COUNT,SearchRadius=0.0,Type=IDW
        // and leaves the outer brace open for subclasses to close after their own fields. Every
        // value is read live, so a disposed object throws from getBounds.
        StringBuffer sb = new StringBuffer();
        sb.append("{Bounds={");
        sb.append(this.getBounds().toString());
        sb.append("},ExpectedCount=");
        sb.append(this.getExpectedCount());
        sb.append(",Resolution=");
        sb.append(this.getResolution());
        sb.append(",SearchMode=");
        sb.append(this.getSearchMode().name());
        sb.append(",SearchRadius=");
        sb.append(this.getSearchRadius());
        sb.append(",Type=");
        sb.append(this.getType().name());
        // The quadtree counts are appended only in QUADTREE mode, because their getters throw in
        // any other mode.
        if (this.getSearchMode() == SearchMode.QUADTREE) {
            sb.append(",MaxPointCountForInterpolation=");
            sb.append(this.getMaxPointCountForInterpolation());
            sb.append(",MaxPointCountInNode=");
            sb.append(this.getMaxPointCountInNode());
        }
        return sb.toString();

    }
    
    @Override
	public void dispose() {		
    	// The zero check turns a second dispose into a no-op. Setting the handle to 0 afterwards
    	// is what makes the accessors report the object as disposed.
    	if (super.getHandle() != 0) {
			InterpolationParameterNative.jni_Dispose(this.getHandle());
			this.setHandle(0);
		}
	}
}
