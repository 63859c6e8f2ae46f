/*
 * Declares the fixed set of 3D scene actions, such as panning, measuring, picking and drawing, as
 * constants of an enum-style class built on the shared Enum base. Each constant carries a value
 * and an index, and these are equal for every constant here.
 */
package com.torrerio.realspace;

//@formatter:on
/**
 * 三维动作类型
 * <p> Action3D 定义了三维场景的动作类型。如鼠标平移、测量等动作。</p>
 */

//@formatter:on
public class Action3D extends com.torrerio.data.Enum
{

	/**
	 * Private, so the constants below are the only Action3D instances this class creates.
	 */
	private Action3D(int value, int index)
	{
		// Every constant passes the same number twice, and the numbers skip ranges, so they are
		// not consecutive positions.
		super(value, index);
	}

	/**
	 * 空动作，表示当前没有参与任何三维动作
	 */
	public static final Action3D NULL = new Action3D(0, 0);

	/**
	 * 三维漫游动作
	 */
	public static final Action3D PAN3D = new Action3D(1, 1);

	/**
	 * 测距的默认动作
	 */
	public static final Action3D MEASUREDISTANCE3D = new Action3D(31, 31);

	/**
	 * 测面积的默认动作
	 */
	public static final Action3D MEASUREAREA3D = new Action3D(32, 32);

	/**
	 * 测高的默认动作
	 */
	public static final Action3D MEASUREALTITUDE3D = new Action3D(33, 33);

	/**
	 * 拾取操作
	 */
	public static final Action3D PANSELECT3D = new Action3D(105, 105);

	/**
	 * 绘制点
	 */
	public static final Action3D CREATEPOINT3D = new Action3D(106, 106);

	/**
	 * 绘制线
	 */
	public static final Action3D CREATELINE3D = new Action3D(107, 107);

	/**
	 * 绘制线段
	 */
	public static final Action3D CREATEPOLYLINE3D = new Action3D(108, 108);

	/**
	 * 绘制面
	 */
	public static final Action3D CREATEPOLYGON3D = new Action3D(109, 109);

}
