/*
 * Every getter asks the kernel through DatasetNative on each call, so nothing is cached here.
 */
package com.torrerio.data;

/**
 * 栅格数据集：像素由内核读取。
 */
public class DatasetGrid extends Dataset {
	DatasetGrid(long handle, Datasource datasource, String name, DatasetType type) {
		super(handle, datasource, name, type);
	}

	public int getWidth() {
		return DatasetNative.jni_GetGridWidth(getHandle());
	}

	public int getHeight() {
		return DatasetNative.jni_GetGridHeight(getHandle());
	}

	public double getMinValue() {
		return DatasetNative.jni_GetGridMinValue(getHandle());
	}

	public double getMaxValue() {
		return DatasetNative.jni_GetGridMaxValue(getHandle());
	}

	public PixelFormat getPixelFormat() {
		// Maps the kernel's pixel-format code back to a PixelFormat instance.
		return (PixelFormat) Enum.internalParseUGCValue(PixelFormat.class, DatasetNative.jni_GetGridPixelFormat(getHandle()));
	}

	// 内核给出 左, 下, 右, 上
	public Rectangle2D getBounds() {
		double[] b = DatasetNative.jni_GetGridBounds(getHandle());
		// An array shorter than four values yields an empty Rectangle2D instead of an index error.
		return b.length < 4 ? new Rectangle2D() : new Rectangle2D(b[0], b[1], b[2], b[3]);
	}
}
