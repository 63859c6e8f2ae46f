/*
 * The output file type for raster clipping, either TIF or IMG. Each constant passes one number as
 * both its value and its native value.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 栅格裁剪结果文件的类型枚举类。
 */
public class RasterClipFileType extends com.torrerio.data.Enum {
	private RasterClipFileType(int value, int ugcEnumValue) {
		super(value, ugcEnumValue);
	}

	public final static RasterClipFileType TIF = new RasterClipFileType(1, 1);
	public final static RasterClipFileType IMG = new RasterClipFileType(2, 2);
}
