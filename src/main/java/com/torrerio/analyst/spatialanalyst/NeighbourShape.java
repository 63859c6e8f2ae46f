package com.torrerio.analyst.spatialanalyst;

/**
 * <p>
 * 邻域形状。确定统计栅格数据集邻域范围的参数，即形状的大小。
 * </p>
 */
public abstract class NeighbourShape {

    /**
     * The unit type defaults to CELL. The copy constructor copies only this field, because the
     * shape's dimensions are defined in subclasses.
     */
    private NeighbourUnitType unitType;

    /**
     * <p>
     * 形状关联的地理维度，默认为 Cell。
     * </p>
     */
    protected NeighbourShape() {
        unitType = NeighbourUnitType.CELL;
    }

    /**
     * <p>
     * 复制给定形状的关联地理维度。
     * </p>
     *
     * @param shape 邻域分析形状。
     */
    protected NeighbourShape(NeighbourShape shape) {
        // The shape to copy must not be null; a null shape causes a NullPointerException here.
        this.unitType = shape.unitType;
    }

    /**
     * <p>
     * 使用形状的关联地理维度。
     * </p>
     *
     * @return 邻域分析使用的单位。
     */
    public NeighbourUnitType getUnitType() {
        return this.unitType;
    }

    /**
     * <p>
     * 设置形状的关联地理维度。
     * </p>
     *
     * @param unitType 邻域分析使用的单位。
     */
    public void setUnitType(NeighbourUnitType unitType) {
        this.unitType = unitType;
    }

    /**
     * <p>
     * 形状的类型。
     * </p>
     *
     * @return 邻域分析形状的类型。
     */
    public abstract NeighbourShapeType getShapeType();
}
