package com.torrerio.realspace;

//@formatter:on
/**
 * 立方体裁切区域
 *
 * <ol><b>
 * 说明
 * </b><li>
 * 立方体裁剪区域： 表示模型在 BoundaryBox 立方体的内部或者外部保留模型，另一部分区域则被裁剪掉。
 * </li></ol>
 */
//@formatter:on
public class BoxClipPart extends com.torrerio.data.Enum
{

	/**
	 * The constructor is public, unlike the other enums here, so instances beyond the two
	 * constants can be made. Values start at 1.
	 */
	public BoxClipPart(int value, int index)
	{
		super(value, index);
	}

	/**
	 * 保留立方体外的模型，裁剪掉立方体内部的模型
	 */
	public static final BoxClipPart CLIP_OUTER = new BoxClipPart(1, 1);

	/**
	 * 保留立方体内的模型，裁剪掉立方体外部的模型
	 */
	public static final BoxClipPart CLIP_INNER = new BoxClipPart(2, 2);
}
