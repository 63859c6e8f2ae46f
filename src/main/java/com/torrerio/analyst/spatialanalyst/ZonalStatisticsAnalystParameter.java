/*
 * Collects the inputs for a zonal statistics run: zone and value datasets, target datasource,
 * target dataset and table names, statistics mode, pixel format and the no-value flag. Only
 * setZonalDataset checks its argument; every other setter stores the value as given. The copy
 * constructor copies references, so both objects share the same dataset and datasource objects.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetGrid;
import com.torrerio.data.DatasetType;
import com.torrerio.data.Datasource;
import com.torrerio.data.PixelFormat;

/**
 * <p>分区统计分析参数类。该类可用于设置参与分区统计的分区数据、参与统计的值数据、分析结果的存储数据源以及分析的统计方式。</p>
 */
public class ZonalStatisticsAnalystParameter 
{
	private Dataset zonalDataset = null;
	private Dataset valueDataset = null;
	/**
	 * Defaults in effect until a setter runs: ignore no-value true, SINGLE pixel format, SUM mode,
	 * zone field "SmID", and empty target dataset and table names.
	 */
	private boolean ignoreNoValue = true;
	private PixelFormat pixelFormat = PixelFormat.SINGLE;
	private GridStatisticsMode statisticsMode = GridStatisticsMode.SUM;
	private String zonalFieldName = "SmID";
	private String targetDatasetName = "";
	private String targetTableName = "";
    
	/**
	 * Stays null until set; this class picks no fallback datasource.
	 */
	private Datasource targetDatasource = null;

	//DOMOMIT-BEGIN

	public ZonalStatisticsAnalystParameter()
	{
	}
    
	/**
	 * Copies all nine fields by reference. A null parameter throws NullPointerException on the
	 * first field access.
	 */
	public ZonalStatisticsAnalystParameter(ZonalStatisticsAnalystParameter parameter)
	{
		this.zonalDataset = parameter.zonalDataset;
		this.valueDataset = parameter.valueDataset;
		this.targetDatasource = parameter.targetDatasource;
		this.statisticsMode = parameter.statisticsMode;
		this.pixelFormat = parameter.pixelFormat;
		this.zonalFieldName = parameter.zonalFieldName;
		this.targetDatasetName = parameter.targetDatasetName;
		this.targetTableName = parameter.targetTableName;
		this.ignoreNoValue = parameter.ignoreNoValue;
	}

	//DOMOMIT-END

	        //DOM-Comments: 用于获取分区统计时所设置的分区数据集。
	/**
	 * <p><strong>功能：</strong><br>获取分区统计时，设置 用于分区的数据集。</p>
	 * @return 参与分区统计的分区数据集对象。	
	 */
	public Dataset getZonalDataset()
	{
		return this.zonalDataset;
	}
	
	//DOM-Comments: 用于设置分区的数据集。
	/**
	 * <p><strong>功能：</strong><br>设置用于分区的数据集。</p>
	 * @param value  分区数据集对象。
	 */
	public void setZonalDataset(Dataset value)
	{
		// Accepts only REGION datasets, or GRID datasets with pixel format UBIT1, UBIT4, UBIT8 or
		// UBIT16. A null value throws NullPointerException from getType, and a rejected value
		// leaves the previous zone dataset in place.
		if (value.getType()== DatasetType.REGION)
		{
			zonalDataset = value;
		}
		else if (value.getType() == DatasetType.GRID) {
			// The cast relies on a GRID-typed dataset being a DatasetGrid.
			DatasetGrid dt = (DatasetGrid) value;

			// Example: a grid stored as SINGLE fails this test and throws
			// IllegalArgumentException, while one stored as UBIT8 is accepted.
			if (dt.getPixelFormat() == PixelFormat.UBIT1 || dt.getPixelFormat() == PixelFormat.UBIT4 || dt.getPixelFormat() == PixelFormat.UBIT8 || dt.getPixelFormat() == PixelFormat.UBIT16) {
				zonalDataset = value;
			}
			else
			{
				// The English text is passed as the extra-info argument, so it appears on the line
				// above the localized message.
				String message = ResourceMessages.loadMessage("Only support UBIT1 or UBIT4 or UBIT8 or UBIT16","ZonalDataset_UnsupportedPixelType", "spatialanalyst_resources");
				throw new java.lang.IllegalArgumentException(message);
			}
		}
		else
		{
			// Any other dataset type, such as a point or line dataset, ends here with
			// IllegalArgumentException.
			String message = ResourceMessages.loadMessage("Only support REGION or GRID","ZonalDataset_UnsupportedDatasetType", "spatialanalyst_resources");
			throw new java.lang.IllegalArgumentException(message);
		}
	}
	
	//DOM-Comments: 用于获取参与统计的数据集。
	/**
	 * <p><strong>功能：</strong><br>获取参与统计的数据集。</p>
	 * @return  参与统计的值数据集对象。
	 */
	public Dataset getValueDataset()
	{
		return this.valueDataset;
	}
	
	//DOM-Comments: 用于设置参与统计的数据集，该数据集必须为栅格数据集。
	/**
	 * <p><strong>功能：</strong><br>设置参与统计的数据集，该数据集必须为栅格数据集。</p>
	 * @param value  参与统计的值数据集对象。
	 */
	public void setValueDataset(Dataset value)
	{
		// No type check here, unlike setZonalDataset; null or a non-grid dataset is stored as
		// given.
		this.valueDataset = value;
	}
	
	//DOM-Comments: 用于获取存储输出结果的数据源。
	/**
	 * <p><strong>功能：</strong><br>用于获取存储输出结果的数据源。</p>
	 * @return  存储结果数据集的数据源对象。
	 */
	public Datasource getTargetDatasource()
	{
		return this.targetDatasource;
	}
	
	//DOM-Comments: 用于设置存储输出结果的数据源。
	/**
	 * <p><strong>功能：</strong><br>用于设置存储输出结果的数据源。</p>
	 * @param value  存储结果数据集的数据源对象。
	 */
	public void setTargetDatasource(Datasource value)
	{
		this.targetDatasource = value;
	}
	
	//DOM-Comments: 获取统计方式，默认为求和统计方式。
	/**
	 * <p><strong>功能：</strong><br>获取统计方式，默认为求和统计方式。</p>
	 * @return  分区统计的统计方式。
	 */
	public GridStatisticsMode getStatisticsMode()
	{
		return this.statisticsMode;
	}
	
	//DOM-Comments: 设置统计方式，默认为求和统计方式。
	/**
	 * <p><strong>功能：</strong><br>设置统计方式，默认为求和统计方式。</p>
	 * @param value  分区统计的统计方式。
	 */
	public void setStatisticsMode(GridStatisticsMode value)
	{
		// Stores the mode unchecked, null included.
		this.statisticsMode = value;
	}
	
	//DOM-Comments: 获取分区统计的输出结果存储格式，默认为单精度浮点型数据。
	/**
	 * <p><strong>功能：</strong><br>获取分区统计的输出结果存储格式，默认为单精度浮点型数据。</p>
	 * @return  设置结果存储的像素格式。
	 */
	@Deprecated
	public PixelFormat getPixelFormat()
	{
		return this.pixelFormat;
	}
	
	//DOM-Comments: 设置分区统计的输出结果存储格式，默认为单精度浮点型数据。
	/**
	 * <p><strong>功能：</strong><br>设置分区统计的输出结果存储格式，默认为单精度浮点型数据。</p>
	 * @param value  结果存储的像素格式。
	 */
	@Deprecated
	public void setPixelFormat(PixelFormat value)
	{
		// Stored as given; no check limits which pixel formats are accepted.
		this.pixelFormat = value;
	}
	
	//DOM-Comments: 获取用于分区的字段，默认为SmID。
	/**
	 * <p><strong>功能：</strong><br>获取用于分区的字段，默认为SmID。</p>
	 * @return  分区字段名。
	 */
	public String getZonalFieldName()
	{
		return this.zonalFieldName;
	}

	
	//DOM-Comments: 设置用于分区的字段，默认为SmID。
	/**
	 * <p><strong>功能：</strong><br>设置用于分区的字段，默认为SmID。</p>
	 * @param value  分区字段名。
	 */
	public void setZonalFieldName(String value)
	{
		// Any string is stored, null or empty included; whether the field exists in the zone
		// dataset is not checked here.
		this.zonalFieldName = value;
	}
	
	//DOM-Comments: 获取新生成的用于存储分区统计结果的数据集的名称。
	/**
	 * <p><strong>功能：</strong><br>获取新生成的用于存储分区统计结果的数据集的名称。</p>
	 * @return  存储分析结果的数据集名称。
	 */
	public String getTargetDatasetName()
	{
		return this.targetDatasetName;
	}
	
	//DOM-Comments: 设置新生成的用于存储分区统计结果的数据集的名称。
	/**
	 * <p><strong>功能：</strong><br>设置新生成的用于存储分区统计结果的数据集的名称。</p>
	 * @param value  存储分析结果的数据集名称。
	 */
	public void setTargetDatasetName(String value)
	{
		// Stored as given; this class does not check whether the name is available in the target
		// datasource.
		this.targetDatasetName = value;
	}
	
	//DOM-Comments: 获取属性表的名称，属性表主要记录分区统计的结果。
	/**
	 * <p><strong>功能：</strong><br>获取属性表的名称，属性表主要记录分区统计的结果。</p>
	 * @return  属性表的名称。
	 */
	public String getTargetTableName()
	{
		return this.targetTableName;
	}
	
	//DOM-Comments: 设置属性表的名称，属性表主要记录分区统计的结果。
	/**
	 * <p><strong>功能：</strong><br>设置属性表的名称，属性表主要记录分区统计的结果。</p>
	 * @param value  属性表的名称。
	 */
	public void setTargetTableName(String value)
	{
		// Stored as given, like the dataset name; an empty string remains the value until this is
		// called.
		this.targetTableName = value;
	}
	
	//DOM-Comments: 获取是否忽略值栅格数据集中的NoData值，默认为true。
	/**
	 * <p><strong>功能：</strong><br>获取是否忽略值栅格数据集中的NoData值，默认为true。</p>
	 * @return  是否忽略值栅格数据集的NoData值
	 */
	public boolean isIgnoreNoValue()
	{
		return this.ignoreNoValue;
	}

	//DOM-Comments: 设置是否忽略值栅格数据集中的NoData值，默认为true。
	/**
	 * <p><strong>功能：</strong><br>设置是否忽略值栅格数据集中的NoData值，默认为true。</p>
	 * @param value  是否忽略值栅格数据集的NoData值。
	 */
	public void setIgnoreNoValue(boolean value)
	{
		// Overwrites the default of true with the given value.
		this.ignoreNoValue = value;
	}
}
