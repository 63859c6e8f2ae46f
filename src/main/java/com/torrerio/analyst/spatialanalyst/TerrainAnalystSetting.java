package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Datasource;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.PixelFormat;
import com.torrerio.data.Rectangle2D;

/**
 * @brief 地形生成配置<br>
 *
 * 通过该类可以设置地形生成过程中相关参数，包括通用的设置和应用匹配设置。<br>
 * 【通用的设置】主要包括：输出格式、输出结果、进度条、无值设置<br>
 * 【匹配设置】简单来说匹配设置就是将对应区域的数据生成到地形的指定区域中去，在生成的过程中，<br>
 * 它会使用到此介面中的一系列参数，用来判断和计算。<br>
 * 匹配设置的大致情况有：<br>
 * 1. 如果只用设置一个数据源支持匹配（没用其它介面），那么就是通过数据源的 Bounds 来进行匹配设置的；<br>
 * 2. 如果有多个数据源支持匹配（有其它介面），那么就会通过有效区域裁剪其它数据，再进行匹配设置。<br>
 */
public class TerrainAnalystSetting {
	
	/**
	 * 匹配规则
	 */
	private BoundsType boundsType;
	private Rectangle2D bounds;
	
	/**
	 * 分辨率的相关
	 */
	private CellSizeType cellSizeType;
	private double cellSize;
	
	private GeoRegion validRegion;
	
	/**
	 * 栅格创建格式
	 */
	private PixelFormat pixelFormat;
	
	/**
	 * 输出名配置
	 */
	private String gridOutputNamePrefix;
	private String vectorOutputNamePrefix;
	
	/**
	 * 输出数据源
	 */
	private Datasource outputDatasource;
	
	/**
	 * 进度条
	 */
	private boolean showProgress;
	
	private boolean useNoValue;
	
	/**
	 * @brief 默认构造函数<br>
	 * 
	 * 栅格创建格式 - PixelFormat.DOUBLE<br>
	 * 生成结果前缀 - null<br>
	 * 输出数据源 - null<br>
	 * 进度条 - false<br>
	 * 边界类型 - BoundsType.INTERSECTION<br>
	 * 分辨率类型 - CellSizeType.MIN<br>
	 */
	public TerrainAnalystSetting() {
		boundsType = BoundsType.INTERSECTION;
		// Bounds start as an all-zero rectangle and cell size as 0.0. These are plain defaults,
		// not derived from any data.
		bounds = new Rectangle2D(0, 0, 0, 0);
		cellSizeType = CellSizeType.MIN;
		cellSize = 0.0;
		// A null region is the default. setValidRegion stores any region, including null, without
		// checks.
		validRegion = null;
		
		//栅格模式
		pixelFormat = PixelFormat.DOUBLE;
		// Null prefixes and a null output datasource mean none have been set yet.
		gridOutputNamePrefix = null;
		vectorOutputNamePrefix = null;
		outputDatasource = null;
		
		//进度条
		showProgress = false;
		
		// Defaults to false; the deprecated setter is the only other way to change it.
		useNoValue=false;
	}
	/**
	 * @brief 复制构造函数
	 */
	public TerrainAnalystSetting(TerrainAnalystSetting setting){
		boundsType = setting.getBoundsType();
		bounds = setting.getBounds();
		cellSizeType = setting.getCellSizeType();
		cellSize = setting.getCellSize();
		validRegion = setting.getValidRegion();
		
		//栅格模式
		pixelFormat = setting.getPixelFormat();
		gridOutputNamePrefix = setting.getGridOutputNamePrefix();
		vectorOutputNamePrefix = setting.getVectorOutputNamePrefix();
		outputDatasource = setting.getOutputDatasource();
		
		//进度条
		showProgress = setting.isShowProgress();
		
		// Deprecated fields are still copied, so a copy keeps every value of the source.
		useNoValue=setting.getUseNoValue();

	}
	
	/**
	 * @brief 边界类型<br>
	 * 
	 * @details 地形和其它数据一样，也有自己的边界，这里的边界类型主要是对所有参与匹配的数据取交集、并集还是不使用交并集。<br>
	 *          选择了【不使用交并集】时，可以使用 TerrainAnalystSetting.getBounds 来控制边界范围。<br>
	 * 
	 * @return BoundsType 边界类型
	 */
	public BoundsType getBoundsType(){
		return this.boundsType;
	}
	public void setBoundsType(BoundsType boundsType){
		this.boundsType = boundsType;
	}
	
	/**
	 * @brief 自定义边界<br>
	 * 
	 * @details 【不使用交并集】时，可以使用 TerrainAnalystSetting.getBounds 来控制边界范围。<br>
	 * 
	 * @return Rectangle2D 边界信息
	 */
	public Rectangle2D getBounds(){
		// Returns the stored rectangle itself, so changing it changes this setting and any copy
		// sharing it.
		return this.bounds;
	}
	public void setBounds(Rectangle2D bounds){
		this.bounds = bounds;
	}
	
	/**
	 * @brief 像元类型<br>
	 * 
	 * @details 地形由栅格生成的，而地形也是有分辨率的；有些过程，如匹配，就需要用到地形的分辨率，一般默认是设置为匹配的数据中分辨率最小的数据。<br>
	 *          选择了【自定义分辨率】时，可以使用 TerrainAnalystSetting.getCellSize 来控制地形的分辨率。<br>
	 * 
	 * @return CellSizeType 像元类型
	 */
	public CellSizeType getCellSizeType(){
		return this.cellSizeType;
	}
	
	public void setCellSizeType(CellSizeType cellSizeType){
		this.cellSizeType = cellSizeType;
	}
	
	/**
	 * @brief 自定义分辨率<br>
	 * 
	 * @details 【自定义分辨率】时，可以使用 TerrainAnalystSetting.getCellSize 来控制地形的分辨率。<br>
	 * 
	 * @return double 分辨率（一般是宽）
	 */
	public double getCellSize(){
		// Not checked for sign or zero. The default is 0.0.
		return this.cellSize;
	}
	
	public void setCellSize(double cellSize){
		this.cellSize = cellSize;
	}
	
	/**
	 * @brief 有效区域
	 * 
	 * @details 默认情况下，都是使用整个空间内数据进行生成地形，<br>
	 *          但是如果选择了【自定义地形区域】时，就可以通过设置闭合的Region来设置自己使用的区域。<br>
	 * 
	 * @return GeoRegion 该区域必须闭合
	 */
	public GeoRegion getValidRegion(){
		return this.validRegion;
	}
	
	public void setValidRegion(GeoRegion region){
		validRegion = region;
	}
	
	/**
	 * @brief 插值前缀<br>
	 * 
	 * @details 该前缀针对插值时结果集的命名<br>
	 * 
	 * @return String 自定义的前缀
	 */
	public String getGridOutputNamePrefix(){
		return this.gridOutputNamePrefix;
	}
	public void setGridOutputNamePrefix(String prefix){
		gridOutputNamePrefix = prefix;
	}
	
	/**
	 * @brief 提取前缀<br>
	 * 
	 * @details 该前缀针对提取高程点、等值线、等值面、坡度、坡向分别创建结果数据集。<br>
	 * 
	 * @return String 自定义的前缀
	 */
	public String getVectorOutputNamePrefix(){
		return this.vectorOutputNamePrefix;
	}
	public void setVectorOutputNamePrefix(String prefix){
		vectorOutputNamePrefix = prefix;
	}
	
	/**
	 * @brief 输出数据源
	 * 
	 * @details 输出的数据集将在上述数据源中创建
	 * 
	 * @return Datasource 输出数据集的数据源
	 */
	public Datasource getOutputDatasource(){
		return this.outputDatasource;
	}
	
	public void setOutputDatasource(Datasource datasource){
		this.outputDatasource = datasource;
	}
	
	/**
	 * @brief 进度条
	 * 
	 * @details 是否在生成地形的过程中显示进度条<br>
	 * 
	 * @return true  显示进度条
	 *         false 不显示进度条
	 */
	public boolean isShowProgress()
	{
		return showProgress;
	}
	public void setShowProgress(boolean show)
	{
		showProgress = show;
	}
	
	/**
	 * @brief 是否使用无值<br>
	 * 
	 * @details 在默认设置下，不使用无值。<br>
	 * 
	 * @return boolean 是否使用无值
	 */
	@Deprecated
	public boolean getUseNoValue()
	{
		return useNoValue;
	}
	@Deprecated
	public void setUseNoValue(boolean	use)
	{	
		useNoValue=use;
	}
	
	/**
	 * @brief 栅格格式<br>
	 * 
	 * @details 默认栅格创建格式为Double类型<br>
	 * 
	 * @return PixelFormat 选择的栅格格式
	 */
	@Deprecated
	public PixelFormat getPixelFormat(){
		return this.pixelFormat;
	}
	
	@Deprecated
	public void setPixelFormat(PixelFormat format){
		this.pixelFormat = format;
	}
}
