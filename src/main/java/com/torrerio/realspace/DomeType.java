package com.torrerio.realspace;

//@formatter:on
/**
 *  穹顶类型。
 *	<ol><b>
 * 说明
 * </b><li>
 * 穹顶类型用于指定是否显示穹顶。
 * </li></ol>
 */
//@formatter:on
public class DomeType extends com.torrerio.data.Enum
{

	/**
	 * The private constructor limits this to the two constants: VISIBLE_DOME is 0 and HIDDEN_DOME
	 * is 1.
	 */
	private DomeType(int value, int index)
	{
		super(value, index);
	}

	/**
	 * 可见的穹顶
	 */
	public static final DomeType VISIBLE_DOME = new DomeType(0, 0);

	/**
	 * 隐藏穹顶
	 */
	public static final DomeType HIDDEN_DOME = new DomeType(1, 1);
}
