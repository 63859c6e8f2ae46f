package com.torrerio.realspace;

//@formatter:on
/**
 * 图层的显示模式类型
 *
 * <ol><b>
 * 说明
 * </b><li>
 * 图层的显示模式是与图层的渲染效果相关的属性。目前支持线模式、面模式和面及线模式。
 * </li><li>
 * 线模式是只显示模型的边线，面模式只显示模型的各个面，面及线模式则是模型的各个面和边线都显示出来。
 * </li></ol>
 */
//@formatter:on
public class DisplayMode extends com.torrerio.data.Enum
{

	/**
	 * The private constructor keeps these three as the only instances. The values 0 to 2 equal
	 * their index.
	 */
	private DisplayMode(int value, int index)
	{
		super(value, index);
	}

	/**
	 * 线模式，表示只显示模型的各个边线
	 */
	public static final DisplayMode LINE = new DisplayMode(0, 0);

	/**
	 * 面模式，表示只显示模型的各个面
	 */
	public static final DisplayMode FACE = new DisplayMode(1, 1);

	/**
	 * 面及线模式，表示模型的各个面和各个边线都显示
	 */
	public static final DisplayMode FACE_LINE = new DisplayMode(2, 2);
}
