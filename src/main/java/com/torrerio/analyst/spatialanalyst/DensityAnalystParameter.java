/*
 * Stores density-analysis settings (output raster resolution, search radius, neighbourhood shape
 * and bounds) in a native object that is reached through a handle. Every accessor first checks
 * that the handle is nonzero and throws IllegalStateException once the object is disposed, then
 * forwards the call to DensityAnalystParameterNative. The neighbourhood is handled differently:
 * its setter builds a temporary native neighbour-statistics object, copies the shape's fields into
 * it by shape type, passes it to the native parameter and disposes it. The Java shape object is
 * kept so the getter can return it.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.Rectangle2D;

/**
 * <p>
 * 矢量数据集密度分析参数类。
 * </p>
 * */
public class DensityAnalystParameter extends InternalHandleDisposable {
	// 分析邻域
	private NeighbourShape searchNeighbourhood = null;

	/**
	 * <p>
	 * 构造函数。
	 * </p>
	 * */
	public DensityAnalystParameter() {
		// The handle is registered before any setter runs, because each setter rejects a zero
		// handle. Bounds start as the empty rectangle so the native extent has a defined value.
		super.setHandle(DensityAnalystParameterNative.jni_New(), true);
		setBounds(Rectangle2D.getEMPTY());
	}

	/**
	 * <p>
	 * 构造函数。
	 * </p>
	 *
	 * @param resolution
	 *            double 表示分析生成的栅格数据集的分辨率。
	 * @param searchRadius
	 *            double 表示分析过程中的搜索半径。
	 * */
	public DensityAnalystParameter(double resolution, double searchRadius) {
		// A negative resolution or radius throws IllegalStateException from here, after the native
		// object has already been created.
		super.setHandle(DensityAnalystParameterNative.jni_New(), true);
		setResolution(resolution);
		setSearchRadius(searchRadius);
		setBounds(Rectangle2D.getEMPTY());
	}

	/**
	 * <p>
	 * 获取密度分析生成的栅格数据集的分辨率。
	 * </p>
	 *
	 * @return double 表示密度分析生成的栅格数据集的分辨率。
	 * */
	public double getResolution() {
		long handle = getHandle();
		if (handle == 0) {
			String message = ResourceMessages.loadMessage("getResolution()",
					"GlobalHandleObjectHasBeenDisposed",
					"spatialanalyst_resources");
			throw new IllegalStateException(message);
		}
		return DensityAnalystParameterNative.jni_GetResolution(handle);
	}

	/**
	 * <p>
	 * 设置密度分析生成的栅格数据集的分辨率。
	 * </p>
	 *
	 * @param value
	 *            double 表示密度分析生成的栅格数据集的分辨率。
	 * */
	public void setResolution(double value) {
		long handle = getHandle();
		if (handle == 0) {
			String message = ResourceMessages.loadMessage(
					"setResolution(double value)",
					"GlobalHandleObjectHasBeenDisposed",
					"spatialanalyst_resources");
			throw new IllegalStateException(message);
		}

		// Only negative values are rejected, so 0 is passed to native and -0.5 throws
		// IllegalStateException.
		if (value < 0) {
			String message = ResourceMessages.loadMessage("value",
					"GlobalGreaterThanZero", "spatialanalyst_resources");
			throw new IllegalStateException(message);
		}
		DensityAnalystParameterNative.jni_SetResolution(handle, value);
	}

	/**
	 * <p>
	 * 获取密度分析的搜索半径。
	 * </p>
	 *
	 * @return double 表示密度分析的搜索半径。
	 * */
	public double getSearchRadius() {
		long handle = getHandle();
		if (handle == 0) {
			String message = ResourceMessages.loadMessage("getSearchRadius()",
					"GlobalHandleObjectHasBeenDisposed",
					"spatialanalyst_resources");
			throw new IllegalStateException(message);
		}

		return DensityAnalystParameterNative.jni_GetSearchRadius(handle);
	}

	/**
	 * <p>
	 * 设置密度分析的搜索半径。
	 * </p>
	 *
	 * @param value
	 *            double 表示密度分析的搜索半径。
	 * */
	public void setSearchRadius(double value) {
		long handle = getHandle();
		if (handle == 0) {
			String message = ResourceMessages.loadMessage(
					"setSearchRadius(double value)",
					"GlobalHandleObjectHasBeenDisposed",
					"spatialanalyst_resources");
			throw new IllegalStateException(message);
		}

		// As with resolution, 0 passes and any value below 0 throws.
		if (value < 0) {
			String message = ResourceMessages.loadMessage("value",
					"GlobalGreaterThanZero", "spatialanalyst_resources");
			throw new IllegalStateException(message);
		}
		DensityAnalystParameterNative.jni_SetSearchRadius(handle, value);
	}

	/**
	 * <p>
	 * 获取分析邻域参数。
	 * </p>
	 *
	 * @return NeighbourShape 表示分析邻域参数。
	 * */
	public NeighbourShape getSearchNeighbourhood() {
		long handle = getHandle();
		if (handle == 0) {
			String message = ResourceMessages.loadMessage(
					"getSearchNeighbourhood()",
					"GlobalHandleObjectHasBeenDisposed",
					"spatialanalyst_resources");
			throw new IllegalStateException(message);
		}
		// Comes from the Java field, not the native object, so it is null until
		// setSearchNeighbourhood has been called.
		return this.searchNeighbourhood;
	}

	/**
	 * <p>
	 * 设置分析邻域参数。
	 * </p>
	 *
	 * @param value
	 *            NeighbourShape 表示分析邻域参数。
	 * */
	public void setSearchNeighbourhood(NeighbourShape value) {
		long handle = getHandle();
		if (handle == 0) {
			String message = ResourceMessages.loadMessage(
					"getSearchNeighbourhood()",
					"GlobalHandleObjectHasBeenDisposed",
					"spatialanalyst_resources");
			throw new IllegalStateException(message);
		}

		// This native object lives only for the duration of this call and is disposed once the
		// parameter has received it.
		long handleShape = NeighbourStatisticsParameterNative.jni_New();
		// A null value throws NullPointerException here, before anything reaches the native
		// parameter.
		int unitType = EnumValueHelper.getUGCValue(value.getUnitType());
		NeighbourStatisticsParameterNative.jni_SetUnitType(handleShape, unitType);
		int shapeType = EnumValueHelper.getUGCValue(value.getShapeType());
		NeighbourStatisticsParameterNative.jni_SetShapeType(handleShape, shapeType);

		// shapeType is the native code returned by EnumValueHelper. Each case casts value to the
		// subclass for that code, so a shape whose code doesn't match its class throws
		// ClassCastException. Any other code sends only the unit and shape type.
		switch (shapeType) {
			case 1 : {
				NeighbourShapeRectangle shape = (NeighbourShapeRectangle) value;
				NeighbourStatisticsParameterNative.jni_SetWidthHeight(handleShape, shape.getWidth(), shape.getHeight());
				break;
			}
			case 2 : {
				NeighbourShapeCircle shape = (NeighbourShapeCircle) value;
				NeighbourStatisticsParameterNative.jni_SetRadius(handleShape, shape.getRadius());
				break;
			}
			case 3 : {
				NeighbourShapeAnnulus shape = (NeighbourShapeAnnulus) value;
				NeighbourStatisticsParameterNative.jni_SetAnnulusRadius(handleShape, shape.getInnerRadius(), shape.getOuterRadius());
				break;
			}
			case 4 : {
				// A wedge needs both a radius and its start and end angles, so it makes two native
				// calls where the circle case makes one.
				NeighbourShapeWedge shape = (NeighbourShapeWedge) value;
				NeighbourStatisticsParameterNative.jni_SetRadius(handleShape, shape.getRadius());
				NeighbourStatisticsParameterNative.jni_SetWedgeAngle(handleShape, shape.getStartAngle(), shape.getEndAngle());
				break;
			}
			default :
				break;
		}

		// The native parameter takes the shape before the temporary object is disposed. The Java
		// field is updated only after both native calls have returned.
		DensityAnalystParameterNative.jni_SetSearchNeighbourhood(handle, handleShape);
		NeighbourStatisticsParameterNative.jni_Dispose(handleShape);
		this.searchNeighbourhood = value;
	}

	/**
	 * <p>
	 * 获取密度分析的边界范围。
	 * </p>
	 *
	 * @return Rectangle2D 表示密度分析的边界范围。
	 * */
	public Rectangle2D getBounds() {
		long handle = getHandle();
		if (handle == 0) {
			String message = ResourceMessages.loadMessage("getBounds()",
					"GlobalHandleObjectHasBeenDisposed",
					"spatialanalyst_resources");
			throw new IllegalStateException(message);
		}

		// The native call fills the four slots in the order left, bottom, right, top, the same
		// order setBounds writes them, and they are passed on in that order.
		double[] rectangle2d = new double[4];
		DensityAnalystParameterNative.jni_GetBounds(handle, rectangle2d);
		return new Rectangle2D(rectangle2d[0], rectangle2d[1], rectangle2d[2],
				rectangle2d[3]);
	}

	/**
	 * <p>
	 * 设置密度指数分析的边界范围。
	 * </p>
	 *
	 * @param rectangle2D
	 *            Rectangle2D 表示密度指数分析的边界范围。
	 * */
	public void setBounds(Rectangle2D rectangle2D) {
		long handle = getHandle();
		if (handle == 0) {
			String message = ResourceMessages
					.loadMessage("setBounds(Rectangle2D rectangle2D)",
							"GlobalHandleObjectHasBeenDisposed",
							"spatialanalyst_resources");
			throw new IllegalStateException(message);
		}

		// Null is stored as the empty rectangle, so getBounds never sees an unset extent.
		if (rectangle2D == null) {
			rectangle2D = Rectangle2D.getEMPTY();
		}

		double[] rectangle2d = new double[4];
		rectangle2d[0] = rectangle2D.getLeft();
		rectangle2d[1] = rectangle2D.getBottom();
		rectangle2d[2] = rectangle2D.getRight();
		rectangle2d[3] = rectangle2D.getTop();
		DensityAnalystParameterNative.jni_SetBounds(handle, rectangle2d);
	}

	/**
	 * <p>
	 * 返回系统当前对象的字符串表示。
	 * </p>
	 *
	 * @return String 表示当前对象的字符串。
	 * */
	@Override
    public String toString() {
		// Each getter throws once the object is disposed, so toString throws then too. The
		// neighbourhood is not included in the output.
		StringBuffer stringBuffer = new StringBuffer();

		stringBuffer.append("{");
		stringBuffer.append("Bounds=");
		stringBuffer.append(getBounds().toString());
		stringBuffer.append(",");

		stringBuffer.append("Resolution=");
		stringBuffer.append(getResolution());
		stringBuffer.append(",");

		stringBuffer.append("SearchRadius=");
		stringBuffer.append(getSearchRadius());
		stringBuffer.append("}");

		return stringBuffer.toString();
	}

	/**
	 * <p>
	 * 释放此对象资源
	 * </p>
	 */
	@Override
	public void dispose() {
		// Repeated calls do nothing, because the handle is already zero.
		long handle = super.getHandle();
		if (handle == 0) {
			return;
		}
		DensityAnalystParameterNative.jni_Dispose(handle);
		// With the handle at zero, every accessor throws IllegalStateException.
		super.setHandle(0L);
	}
}
