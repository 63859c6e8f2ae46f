/*
 * Pairs the two outputs of a zonal statistics run, a result grid and a result table. Both are set
 * once through the protected constructor and then only read through the getters, and either may be
 * null if the constructor received null.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.DatasetGrid;
import com.torrerio.data.DatasetVector;

/**
 * <p> 分区统计分析结果类。该类用于存储分区统计分析的结果，结果包含属性表和结果栅格数据集两种形式。</p>
 */
public class ZonalStatisticsAnalystResult 
{
	private DatasetGrid resultDatasetGrid = null;
	private DatasetVector resultTable = null;
	//DOMOMIT-BEGIN
	  protected ZonalStatisticsAnalystResult(DatasetGrid resultDatasetGrid, DatasetVector resultTable) 
	  {
		  // Both references are stored as given, with no copy or validation.
		  this.resultDatasetGrid = resultDatasetGrid;
		  this.resultTable = resultTable;
	  }

	//DOMOMIT-END

	  //DOM-Comments: 获取分析结果的栅格数据集。
	  /**
		* <p><strong>功能：</strong><br>获取分析结果的栅格数据集。</p>
		* @return  分区统计结果的数据集对象。
		*/
	 public DatasetGrid getResultDatasetGrid() 
	 {
	     return this.resultDatasetGrid;

	 }
	 //DOM-Comments: 获取分析结果的属性表。
	 /**
		* <p><strong>功能：</strong><br>获取分析结果的属性表。</p>
		* @return  分区统计结果表数据集对象。
		*/
	 public DatasetVector getResultTable() 
	 {
	     return this.resultTable;
	  }

}
