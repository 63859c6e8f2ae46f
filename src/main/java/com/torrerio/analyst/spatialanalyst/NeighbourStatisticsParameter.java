package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.DatasetGrid;
import com.torrerio.data.Datasource;

/**
 * <p>
 * 移动窗口统计参数基类。
 * </p>
 */
public abstract class NeighbourStatisticsParameter {

    /**
     * These are plain references with no validation in the setters. Null is accepted for every
     * object field and stays null until set.
     */
    private DatasetGrid sourceDataset;
    private Datasource targetDatasource;
    private NeighbourUnitType unitType;
    private GridStatisticsMode statisticsMode;
    private String targetDatasetName;
    private boolean ignoreNoValue;

    /**
     * <p>
     * 构造一个新的移动窗口统计参数基类的对象。
     * </p>
     */
    protected NeighbourStatisticsParameter() {
        // Defaults are CELL units, SUM statistics and ignoreNoValue true. The source dataset,
        // target datasource and target name start as null.
        sourceDataset = null;
        targetDatasource = null;
        unitType = NeighbourUnitType.CELL;
        statisticsMode = GridStatisticsMode.SUM;
        targetDatasetName = null;
        ignoreNoValue = true;
    }

    /**
     * <p>
     * 构造一个新的移动窗口统计参数基类的对象。
     * </p>
     *
     * @param parameter 移动窗口统计参数。
     */
    protected NeighbourStatisticsParameter(NeighbourStatisticsParameter parameter) {
        // This is a shallow copy: both parameters refer to the same DatasetGrid and Datasource
        // objects, so disposing either object affects both. The shape type is abstract and is not
        // carried here.
        this.targetDatasource = parameter.targetDatasource;
        this.targetDatasetName = parameter.targetDatasetName;
        this.sourceDataset = parameter.sourceDataset;
        this.unitType = parameter.unitType;
        this.statisticsMode = parameter.statisticsMode;
        this.ignoreNoValue = parameter.ignoreNoValue;
    }

    /**
     * 获取移动窗口分析的数据集。
     *
     * @return 移动窗口分析的数据集。
     */
    public DatasetGrid getSourceDataset() {
        return this.sourceDataset;
    }

    /**
     * 设置移动窗口分析的数据集。
     *
     * @param datasetGrid 移动窗口分析的数据集。
     */
    public void setSourceDataset(DatasetGrid datasetGrid) {
        // The grid is stored as given, without a type or null check.
        this.sourceDataset = datasetGrid;
    }

    /**
     * 获取保存结果数据集的数据源。
     *
     * @return 保存结果数据集的数据源。
     */
    public Datasource getTargetDatasource() {
        return this.targetDatasource;
    }

    /**
     * 设置保存结果数据集的数据源。
     *
     * @param datasource 保存结果数据集的数据源。
     */
    public void setTargetDatasource(Datasource datasource) {
        this.targetDatasource = datasource;
    }

    /**
     * 获取邻域分析使用的单位。
     *
     * @return 邻域分析使用的单位。
     */
    public NeighbourUnitType getUnitType() {
        return this.unitType;
    }

    /**
     * 设置邻域分析使用的单位。
     *
     * @param unitType 邻域分析使用的单位。
     */
    public void setUnitType(NeighbourUnitType unitType) {
        this.unitType = unitType;
    }

    /**
     * 获取统计模式。
     *
     * @return 统计模式。
     */
    public GridStatisticsMode getStatisticsMode() {
        return this.statisticsMode;
    }

    /**
     * 设置统计模式。
     *
     * @param statisticsMode 统计模式。
     */
    public void setStatisticsMode(GridStatisticsMode statisticsMode) {
        this.statisticsMode = statisticsMode;
    }

    /**
     * <p>
     * 获取结果栅格数据集的名称。
     * </p>
     *
     * @return 结果栅格数据集的名称。
     */
    public String getTargetDatasetName() {
        return this.targetDatasetName;
    }

    /**
     * <p>
     * 设置结果栅格数据集的名称。
     * </p>
     *
     * @param name 结果栅格数据集的名称。
     */
    public void setTargetDatasetName(String name) {
        this.targetDatasetName = name;
    }

    /**
     * <p>
     * 获取一个布尔值表示移动窗口统计过程中是否忽略栅格块无值区域。当该值为 <code>true </code> 时，在统计过程中对无值区域不进行统计。
     * </p>
     *
     * @return 一个布尔值，表示在统计过程中对无值区域的处理方式，默认为<code> true </code>。
     */
    public boolean isIgnoreNoValue() {
        return this.ignoreNoValue;
    }

    /**
     * <p>
     * 设置一个布尔值表示移动窗口统计过程中是否忽略栅格块无值区域。当该值为 <code>true </code> 时，在统计过程中对无值区域不进行统计。
     * </p>
     *
     * @param ignore 表示是否忽略无值区域，默认为<code> true </code>。
     */
    public void setIgnoreNoValue(boolean ignore) {
        this.ignoreNoValue = ignore;
    }

    /**
     * <p>
     * 获取邻域形状类型。
     * </p>
     *
     * @return 邻域形状类型，如圆形、扇形和矩形等。
     */
    public abstract NeighbourShapeType getShapeType();
}
