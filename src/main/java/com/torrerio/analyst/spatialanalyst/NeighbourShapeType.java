package com.torrerio.analyst.spatialanalyst;

/**
 * <p>
 * 邻域形状类型枚举。
 * </p>
 */
public class NeighbourShapeType extends com.torrerio.data.Enum {

    /**
     * <p>
     * 矩形。
     * </p>
     */
    public static final NeighbourShapeType RECTANGLE = new NeighbourShapeType(1, 1);

    /**
     * <p>
     * 圆形。
     * </p>
     */
    public static final NeighbourShapeType CIRCLE = new NeighbourShapeType(2, 2);

    /**
     * <p>
     * 环形。
     * </p>
     */
    public static final NeighbourShapeType ANNULUS = new NeighbourShapeType(3, 3);

    /**
     * <p>
     * 扇形。
     * </p>
     */
    public static final NeighbourShapeType WEDGE = new NeighbourShapeType(4, 4);

    /**
     * The constructor is private, so these four constants are the only instances. Each has equal
     * value and tag, running from 1 to 4.
     */
    private NeighbourShapeType(int value, int tag) {
        super(value, tag);
    }
}
