package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Datasource;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.PixelFormat;
import com.torrerio.data.Rectangle2D;

/**
 * 
 *<p>
 * 栅格分析设置类，该类主要用于定义栅格数据集分析时的参数，包括：计算边界、计算分辨率、结果存储、结果显示方式等选项。
 * </p>
 * */
public class GridAnalystSetting
{
	/**
	 * Plain Java holder with no native handle. The setters store any value, null included, without
	 * checks.
	 */
	private BoundsType boundsType;
	private Rectangle2D bounds;
	private CellSizeType cellSizeType;
	private double cellSize;
	private GeoRegion validRegion;
	private String gridOutputNamePrefix;
	private String vectorOutputNamePrefix;
	private Datasource outputDatasource;
	private boolean showProgress;
	private PixelFormat pixelFormat;
	private boolean useNoValue;

	/**
	 * <p>
	 * 构造函数。
	 * </p>
	 * */
	public GridAnalystSetting()
	{
		// Defaults are intersection bounds, the minimum cell size type, cell size 0.0, progress
		// shown, DOUBLE pixel format and no-value off. Every output and region setting starts as
		// null.
		this.boundsType = BoundsType.INTERSECTION;
		// Bounds start as a zero rectangle rather than null, so getBounds returns an object before
		// setBounds is ever called.
		this.bounds = new Rectangle2D(0, 0, 0, 0);
		this.cellSizeType = CellSizeType.MIN;
		this.cellSize = 0.0;
		this.validRegion = null;
		this.gridOutputNamePrefix = null;
		this.vectorOutputNamePrefix = null;
		this.outputDatasource = null;
		this.showProgress = true;
		this.pixelFormat = PixelFormat.DOUBLE;
		this.useNoValue = false;
	}

	/**
	 * <p>
	 * 构造函数，根据给定的栅格分析环境对象实例化一个新的对象。
	 * </p>
	 * 
	 * @param source
	 *            GridAnalystSetting 表示栅格分析环境对象。
	 * */
	public GridAnalystSetting(GridAnalystSetting source)
	{
		// A null source throws NullPointerException. Bounds, valid region and datasource are
		// shared references rather than copies, so changes made to those objects show through both
		// settings.
		this.boundsType = source.getBoundsType();
		this.bounds = source.getBounds();
		this.cellSizeType = source.getCellSizeType();
		this.cellSize = source.getCellSize();
		this.validRegion = source.getValidRegion();
		this.gridOutputNamePrefix = source.getGridOutputNamePrefix();
		this.vectorOutputNamePrefix = source.getVectorOutputNamePrefix();
		this.outputDatasource = source.getOutputDatasource();
		this.showProgress = source.isShowProgress();
		this.pixelFormat = source.getPixelFormat();
		this.useNoValue = source.getUseNoValue();
	}

	/**
	 * <p>
	 * 获取计算边界参数。
	 * </p>
	 * 
	 * @return BoundsType 表示计算边界参数。
	 * */
	public BoundsType getBoundsType()
	{
		return this.boundsType;
	}

	/**
	 * <p>
	 * 设置计算边界参数。
	 * </p>
	 * 
	 * @param value
	 *            BoundsType 表示计算边界参数。
	 * */
	public void setBoundsType(BoundsType value)
	{
		this.boundsType = value;
	}

	/**
	 * <p>
	 * 获取分析结果的范围。
	 * </p>
	 * 
	 * @return Rectangle2D 表示分析结果的范围。
	 * */
	public Rectangle2D getBounds()
	{
		// Returns the stored object itself, not a copy.
		return this.bounds;
	}

	/**
	 * <p>
	 * 设置分析结果的范围。
	 * </p>
	 * 
	 * @param value
	 *            Rectangle2D 表示分析结果的范围。
	 * */
	public void setBounds(Rectangle2D value)
	{
		// Stores the caller's object as given; null is accepted.
		this.bounds = value;
	}

	/**
	 * <p>
	 * 获取计算分辨率参数。
	 * </p>
	 * 
	 * @return CellSizeType 表示计算分辨率参数。
	 * */
	public CellSizeType getCellSizeType()
	{
		return this.cellSizeType;
	}

	/**
	 * <p>
	 * 设置计算分辨率参数。
	 * </p>
	 * 
	 * @param value
	 *            CellSizeType 表示计算分辨率参数。
	 * */
	public void setCellSizeType(CellSizeType value)
	{
		this.cellSizeType = value;
	}

	/**
	 * <p>
	 * 获取分析结果的分辨率。
	 * </p>
	 * 
	 * @return double 表示分析结果的分辨率。
	 * */
	public double getCellSize()
	{
		return this.cellSize;
	}

	/**
	 * <p>
	 * 设置分析结果的分辨率。
	 * </p>
	 * 
	 * @param value
	 *            double 表示分析结果的分辨率。
	 * */
	public void setCellSize(double value)
	{
		this.cellSize = value;
	}

	/**
	 * <p>
	 * 获取矢量分析结果的有效区域。
	 * </p>
	 * 
	 * @return GeoRegion 表示矢量分析结果的有效区域。
	 * */
	public GeoRegion getValidRegion()
	{
		return this.validRegion;
	}

	/**
	 * <p>
	 * 设置矢量分析结果的有效区域。
	 * </p>
	 * 
	 * @param value
	 *            GeoRegion 表示矢量分析结果的有效区域。
	 * */
	public void setValidRegion(GeoRegion value)
	{
		this.validRegion = value;
	}

	/**
	 * <p>
	 * 获取栅格结果数据集名称前缀。
	 * </p>
	 * <p>
	 * 对于修改栅格数据操作，若栅格结果数据集名称前缀被明确设置（即不为 <code>null</code> 时），则结果数据将自动存储到当前工作空间，
	 * 以 <code>String + 索引号</code> 命名，并将文本属性信息写入。 若用户未明确设置栅格结果数据集名称前缀，即其值为 <code>null</code>，
	 * 则系统自动生成栅格数据集，该数据集仅作访问所用，应及时析构。
	 * </p>
	 * <p>
	 * 对于栅格转矢量操作，必须设置矢量结果参数。
	 * </p>
	 * <p>
	 * 对于直接生成矢量结果的无结果栅格操作，不用设置结果参数。
	 * </p>
	 * 
	 * @return String 表示栅格结果数据集名称前缀。
	 * */
	public String getGridOutputNamePrefix()
	{
		return this.gridOutputNamePrefix;
	}

	/**
	 * <p>
	 * 设置栅格结果数据集名称前缀。
	 * </p>
	 * <p>
	 * 对于修改栅格数据操作，若栅格结果数据集名称前缀被明确设置（即不为 <code>null</code> 时），则结果数据将自动存储到当前工作空间，
	 * 以 <code>String + 索引号</code> 命名，并将文本属性信息写入。 若用户未明确设置栅格结果数据集名称前缀，即其值为 <code>null</code>，
	 * 则系统自动生成栅格数据集，该数据集仅作访问所用，应及时析构。
	 * <p>
	 * <p>
	 * 对于栅格转矢量操作，必须设置矢量结果参数。
	 * </p>
	 * <p>
	 * 对于直接生成矢量结果的无结果栅格操作，不用设置结果参数。
	 * </p>
	 * 
	 * @param value
	 *            String 表示栅格结果数据集名称前缀。
	 * */
	public void setGridOutputNamePrefix(String value)
	{
		this.gridOutputNamePrefix = value;
	}

	/**
	 * <p>
	 * 获取矢量结果数据集名称前缀。
	 * </p>
	 * <p>
	 * 对于修改栅格数据操作，若矢量结果数据集名称前缀被明确设置（即不为 <code>null</code> 时），则结果数据将自动存储到当前工作空间，
	 * 以 <code>String + 索引号</code> 命名，并将文本属性信息写入。 若用户未明确设置矢量结果数据集名称前缀，即其值为 <code>null</code>，
	 * 则系统自动生成矢量数据集，该数据集仅作访问所用，应及时析构。
	 * </p>
	 * <p>
	 * 对于栅格转矢量操作，必须设置矢量结果参数。
	 * </p>
	 * <p>
	 * 对于直接生成矢量结果的无结果栅格操作，不用设置结果参数。
	 * </p>
	 * 
	 * @return String 表示矢量结果数据集名称前缀。
	 * */
	public String getVectorOutputNamePrefix()
	{
		return this.vectorOutputNamePrefix;
	}

	/**
	 * <p>
	 * 设置矢量结果数据集名称前缀。
	 * </p>
	 * <p>
	 * 对于修改栅格数据操作，若矢量结果数据集名称前缀被明确设置（即不为 <code>null</code> 时），则结果数据将自动存储到当前工作空间，
	 * 以 <code>String + 索引号</code> 命名，并将文本属性信息写入。 若用户未明确设置矢量结果数据集名称前缀，即其值为 <code>null</code>，
	 * 则系统自动生成矢量数据集，该数据集仅作访问所用，应及时析构。
	 * </p>
	 * <p>
	 * 对于栅格转矢量操作，必须设置矢量结果参数。
	 * </p>
	 * <p>
	 * 对于直接生成矢量结果的无结果栅格操作，不用设置结果参数。
	 * </p>
	 * 
	 * @param value
	 *            String 表示矢量结果数据集名称前缀。
	 * */
	public void setVectorOutputNamePrefix(String value)
	{
		this.vectorOutputNamePrefix = value;
	}

	/**
	 * <p>
	 * 获取结果存储的数据源。
	 * </p>
	 * <p>
	 * 对于修改栅格数据操作，若结果数据所存储的数据源被明确设置（即不为 <code>null</code> 时），则结果数据将存储到该数据源。
	 * </p>
	 * <p>
	 * 如果用户未明确设置结果数据存储的数据源，即其值为 <code>null</code>，则系统将结果数据存储到当前工作空间中的第一个数据源中。
	 * </p>
	 * 
	 * @return Datasource 表示结果存储的数据源。
	 * */
	public Datasource getOutputDatasource()
	{
		return this.outputDatasource;
	}

	/**
	 * <p>
	 * 设置结果存储的数据源。
	 * </p>
	 * <p>
	 * 对于修改栅格数据操作，若结果数据所存储的数据源被明确设置（即不为 <code>null</code> 时），则结果数据将存储到该数据源。
	 * </p>
	 * <p>
	 * 如果用户未明确设置结果数据存储的数据源，即其值为 <code>null</code>，则系统将结果数据存储到当前工作空间中的第一个数据源中。
	 * </p>
	 * 
	 * @param value
	 *            DataSource 表示结果存储的数据源。
	 * */
	public void setOutputDatasource(Datasource value)
	{
		this.outputDatasource = value;
	}

	/**
	 * <p>
	 * 获取当前是否响应通知事件，默认值为 <code>true</code>。
	 * </p>
	 * 
	 * @return boolean 表示当前是否响应通知事件。
	 * */
	public boolean isShowProgress()
	{
		return this.showProgress;
	}

	/**
	 * <p>
	 * 设置当前是否响应通知事件。
	 * </p>
	 * 
	 * @param value
	 *            boolean 表示当前是否响应通知事件。
	 * */
	public void setShowProgress(boolean value)
	{
		this.showProgress = value;

	}

	@Deprecated
	public boolean getUseNoValue()
	{
		return this.useNoValue;
	}

	@Deprecated
	public void setUseNoValue(boolean value)
	{
		this.useNoValue = value;
	}

	@Deprecated
	public PixelFormat getPixelFormat()
	{
		return this.pixelFormat;
	}

	@Deprecated
	public void setPixelFormat(PixelFormat value)
	{
		this.pixelFormat = value;
	}
}
