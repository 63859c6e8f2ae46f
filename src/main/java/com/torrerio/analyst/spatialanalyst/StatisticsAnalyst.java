/*
 * Exposes static raster statistics operations. Each one validates its arguments in Java, turns
 * datasets, datasources and enum values into native handles and integer codes, calls one
 * StatisticsAnalystNative routine, and wraps what comes back. Histogram and basic statistics
 * return in-memory result objects built from a handle or a double array. Common, neighbourhood and
 * raster zonal statistics write new datasets into a target datasource and register each returned
 * dataset with that datasource's dataset collection. A zero handle or an unexpected array from
 * native code yields null rather than an exception.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.DatasetGrid;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;

/**
 * @brief 数据集统计分析类
 */
public class StatisticsAnalyst {
	
	/**
	 * Only static methods are offered, so the private constructor keeps the class from being
	 * instantiated.
	 */
	private StatisticsAnalyst() {
		
	}
	
	/**
	 * @brief 栅格数据集的直方图分析
	 * 
	 * @param grid 输入的要进行直方图统计分析的栅格数据集
	 * @param groupCount 直方图的分组数
	 * @return GridHistogram 栅格直方图信息类
	 * @throws NullPointerException 输入的参数 grid 为 null
	 * @throws IllegalArgumentException 输入的参数 groupCount 小于等于0
	 */
	public static GridHistogram createHistogram(DatasetGrid grid, int groupCount) {
		// Delegates with FunctionType.NONE, which skips the LOG and ARCSIN range checks in the
		// full overload.
		return StatisticsAnalyst.createHistogram(grid, groupCount, FunctionType.NONE);
	}
	
	/**
	 * @brief 栅格数据集的直方图分析
	 * 
	 * @param grid 输入的要进行直方图统计分析的栅格数据集
	 * @param groupCount 直方图的分组数
	 * @param functionType 直方图的函数操作类型
	 * @return GridHistogram 栅格直方图信息类
	 * @throws NullPointerException 输入的参数 grid 为 null
	 * @throws IllegalArgumentException 输入的参数 groupCount 小于等于0
	 * @throws IllegalArgumentException 输入的参数 functionType 为 functionType.LOG 时，最小值必须大于0；
	 *                                  为 functionType.ARCSIN 时，最小值必须大于等于-1且最大值小于等于1
	 */
	public static GridHistogram createHistogram(DatasetGrid grid, int groupCount, FunctionType functionType) {
		// The null test must come first, because the short-circuit OR keeps getHandle from seeing
		// null. A grid whose handle is 0 is treated the same as a missing one.
		if(grid == null||AnalystHandle.getHandle(grid)==0){
			String message = ResourceMessages.loadMessage("statisticsGrid", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		// Zero and negative group counts are rejected before any native call, so 1 is the smallest
		// accepted group count.
		if(groupCount<=0){
			String message= ResourceMessages.loadMessage("groupCount", "Global_ShouldGreaterThanZero", "spatialanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		// Checks the grid's value range against the domain of the transform. LOG needs every value
		// positive, so a minimum of 0.0 is rejected. ARCSIN needs all values within -1 to 1, so
		// min -1.0 with max 1.0 passes while max 1.0001 fails. Any other function type skips both
		// checks.
		if(functionType == FunctionType.LOG){
			if(grid.getMinValue()<=0.0){
				String message= ResourceMessages.loadMessage("functionType", "InvalidFunctionType", "spatialanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		}
		else if( functionType == FunctionType.ARCSIN ){
			if( grid.getMinValue() < -1.0 || grid.getMaxValue() > 1.0 ){				
				String message= ResourceMessages.loadMessage("functionType", "InvalidFunctionType", "spatialanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		}
		// The function type reaches native code as its integer value from EnumValueHelper,
		// alongside the grid handle and the already validated group count.
		long handle = StatisticsAnalystNative.jni_CreateHistogram(AnalystHandle.getHandle(grid), 
				groupCount, EnumValueHelper.getUGCValue(functionType));
        // A zero handle means the native side produced no histogram, so null is returned instead
        // of a wrapper around it.
        return 0 != handle ? new GridHistogram(handle) : null;
	}
	
	/**
	 * @brief 栅格数据集基本统计量
	 * 
	 * @param grid 输入的要进行基本统计量统计分析的栅格数据集
	 * @return BasicStatisticsAnalystResult 栅格基本统计量信息类
	 * @throws NullPointerException 输入的参数 grid 为 null
	 */
	public static BasicStatisticsAnalystResult basicStatistics(DatasetGrid grid) {
		// Delegates with FunctionType.NONE, so no value-range check applies.
		return StatisticsAnalyst.basicStatistics(grid, FunctionType.NONE);
	}
	
	/**
	 * @brief 栅格数据集基本统计量
	 * 
	 * @param grid 输入的要进行基本统计量统计分析的栅格数据集
	 * @param functionType 直方图的函数操作类型
	 * @return BasicStatisticsAnalystResult 栅格基本统计量信息类
	 * @throws NullPointerException 输入的参数 grid 为 null
	 * @throws IllegalArgumentException 输入的参数 functionType 为 functionType.LOG 时，最小值必须大于0；
	 *                                  为 functionType.ARCSIN 时，最小值必须大于等于-1且最大值小于等于1
	 */
	public static BasicStatisticsAnalystResult basicStatistics(DatasetGrid grid, FunctionType functionType) {
		// Same grid and function-type validation as createHistogram, without the group count, and
		// done before any native work.
		if(grid == null||AnalystHandle.getHandle(grid)==0){
			String message = ResourceMessages.loadMessage("statisticsGrid", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if(functionType == FunctionType.LOG){
			if(grid.getMinValue()<=0.0){
				String message= ResourceMessages.loadMessage("functionType", "InvalidFunctionType", "spatialanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		}
		else if( functionType == FunctionType.ARCSIN ){
			if( grid.getMinValue() < -1.0 || grid.getMaxValue() > 1.0 ){				
				String message= ResourceMessages.loadMessage("functionType", "InvalidFunctionType", "spatialanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		}
		// Native code returns the statistics as a flat double array, which
		// BasicStatisticsAnalystResult unpacks.
		double []result = StatisticsAnalystNative.jni_BasicStatistics(AnalystHandle.getHandle(grid), EnumValueHelper.getUGCValue(functionType));
		// Both a null array and an empty array produce null, so callers must test the result
		// before use.
		return (result!=null&&result.length>0) ? new BasicStatisticsAnalystResult(result): null;
	}
	
	/**
	 * @brief 栅格数据集常用统计量
	 * 
	 * @param grid 输入的要进行常用统计量分析的栅格数据集
	 * @param compareValue 用于比较的值,即与此值比较后统计上下限
	 * @param type 进行比较的类型
	 * @param useNoValue 如果为true,只对非NoValue部分分析，否则时对整个栅格进行分析
	 * @param targetDatasource 输出结果的数据源
	 * @param targetDatasetName 输出结果的数据集名
	 * @return DatasetGrid 栅格常用统计量数据集
	 * @throws NullPointerException 输入的参数 grid 为 null
	 * @throws NullPointerException 输入的参数 targetDatasource 为 null
	 * @throws NullPointerException 输入的参数 targetDatasetName 为 null
	 * @throws IllegalArgumentException 输入的参数 targetDatasetName未满足命名规则
	 */
	public static DatasetGrid commonStatistics(DatasetGrid grid, double compareValue, StatisticsCompareType type, boolean useNoValue,Datasource targetDatasource, String targetDatasetName) {
		// Validation runs in this order: grid, target datasource, target name, then name
		// availability. The first failing check decides which exception is thrown, and nothing is
		// written to the datasource until all of them pass.
		if(grid == null||AnalystHandle.getHandle(grid)==0){
			String message = ResourceMessages.loadMessage("statisticsGrid", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if(targetDatasource == null||AnalystHandle.getHandle(targetDatasource)==0){
			String message = ResourceMessages.loadMessage("targetDatasource", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if(targetDatasetName == null){
			String message = ResourceMessages.loadMessage("targetDatasetName", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		// Names the target's dataset collection reports as unavailable are rejected here, so the
		// native call never receives a name it cannot create.
		if(!targetDatasource.getDatasets().isAvailableDatasetName(targetDatasetName)){
        	String message=  ResourceMessages.loadMessage("targetDatasetName", "GlobalDatasetNameInvalide", "spatialanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		long  handle = AnalystHandle.getHandle(grid);
		long  dsHandle = AnalystHandle.getHandle(targetDatasource);
		// compareValue is the single value each cell is compared with, using the comparison type's
		// integer code. useNoValue is passed through unchanged.
		long datasetHandle = StatisticsAnalystNative.jni_CommonStatistics(handle, compareValue, EnumValueHelper.getUGCValue(type), useNoValue, dsHandle, targetDatasetName);
		DatasetGrid datasetGrid = null;
		// Only a nonzero handle is wrapped. Registering it with the target's dataset collection
		// makes the new grid reachable through targetDatasource.getDatasets(). On a zero handle
		// nothing is registered and null is returned.
		if(datasetHandle != 0){
			datasetGrid = DatasetGridFactory.create(datasetHandle, targetDatasource);
			DatasetRegistrar.register(targetDatasource.getDatasets(), datasetGrid);
		}
		
		return datasetGrid;
	}
	
	/**
	 * @brief 栅格数据集常用统计量
	 * 
	 * @param grid 输入的要进行常用统计量分析的栅格数据集
	 * @param datasets 用于比较的值,即与数据集比较后统计上下限
	 * @param type 进行比较的类型
	 * @param useNoValue 如果为true,只对非NoValue部分分析，否则时对整个栅格进行分析
	 * @param targetDatasource 输出结果的数据源
	 * @param targetDatasetName 输出结果的数据集名
	 * @return DatasetGrid 栅格常用统计量数据集
	 * @throws NullPointerException 输入的参数 grid 为 null
	 * @throws NullPointerException 输入的参数 targetDatasource 为 null
	 * @throws NullPointerException 输入的参数 targetDatasetName 为 null
	 * @throws IllegalArgumentException 输入的参数 datasets元素为 null
	 * @throws IllegalArgumentException 输入的参数 targetDatasetName未满足命名规则
	 */
	public static DatasetGrid commonStatistics(DatasetGrid grid, DatasetGrid[] datasets, StatisticsCompareType type, boolean useNoValue,Datasource targetDatasource, String targetDatasetName) {
		if(grid == null||AnalystHandle.getHandle(grid)==0){
			String message = ResourceMessages.loadMessage("statisticsGrid", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if(targetDatasource == null||AnalystHandle.getHandle(targetDatasource)==0){
			String message = ResourceMessages.loadMessage("targetDatasource", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if(targetDatasetName == null){
			String message = ResourceMessages.loadMessage("targetDatasetName", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if(!targetDatasource.getDatasets().isAvailableDatasetName(targetDatasetName)){
        	String message=  ResourceMessages.loadMessage("targetDatasetName", "GlobalDatasetNameInvalide", "spatialanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		// Every comparison grid is converted to a handle up front, and the first one whose handle
		// is 0 aborts with IllegalArgumentException before native work starts. An empty array
		// passes this loop and is sent as a zero-length handle array.
		long[] dsHandles = new long[datasets.length];
		for(int i = 0; i < datasets.length; i++){
			dsHandles[i] = AnalystHandle.getHandle(datasets[i]);
			if(dsHandles[i] == 0){				
				String message=  ResourceMessages.loadMessage("dataset", "Global_ArgumentNull", "spatialanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		}
		
		long  handle = AnalystHandle.getHandle(grid);
		long  dsHandle = AnalystHandle.getHandle(targetDatasource);
		// Works like the single-value overload, except that the comparison source is the handle
		// array, in the order the grids were given.
		long datasetHandle = StatisticsAnalystNative.jni_CommonStatistics2(handle, dsHandles, EnumValueHelper.getUGCValue(type), useNoValue, dsHandle, targetDatasetName);
		DatasetGrid datasetGrid = null;
		// Same wrap-and-register rule as the single-value overload: a nonzero handle becomes a
		// registered grid, and zero gives null.
		if(datasetHandle != 0){
			datasetGrid = DatasetGridFactory.create(datasetHandle, targetDatasource);
			DatasetRegistrar.register(targetDatasource.getDatasets(), datasetGrid);
		}
		
		return datasetGrid;
	}
	
	/**
	 * @brief 栅格邻域统计
	 * 
	 * @param parameter 输入的栅格邻域分析参数
	 * @return DatasetGrid 栅格邻域统计结果数据集
	 * @throws NullPointerException 输入的参数 parameter 为 null
	 * @throws NullPointerException 输入的参数 NeighbourStatisticsParameter.getTargetDatasource 为 null
	 * @throws NullPointerException 输入的参数  NeighbourStatisticsParameter.getTargetDatasetName为 null
	 * @throws IllegalArgumentException 输入的参数  NeighbourStatisticsParameter.getTargetDatasetName未满足命名规则
	 * @throws IllegalArgumentException 输入的参数 NeighbourStatisticsParameter 中的邻域大小很大
	 */
	public static DatasetGrid neighbourStatistics(NeighbourStatisticsParameter parameter){
		if(parameter == null){
			String message = ResourceMessages.loadMessage("parameter", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		// Target datasource and name are read once and reused below. The datasource reference is
		// only dereferenced after its null check.
		Datasource targetDatasource = parameter.getTargetDatasource();
		String targetDatasetName = parameter.getTargetDatasetName();
		// The source dataset is needed both for the size limits computed below and for the native
		// call.
		if(parameter.getSourceDataset() == null){
			String message = ResourceMessages.loadMessage("SourceDataset", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		
		if(parameter.getTargetDatasource() == null){
			String message = ResourceMessages.loadMessage("targetDatasource", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if(targetDatasetName == null){
			String message = ResourceMessages.loadMessage("targetDatasetName", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if(!targetDatasource.getDatasets().isAvailableDatasetName(targetDatasetName)){
        	String message=  ResourceMessages.loadMessage("targetDatasetName", "GlobalDatasetNameInvalide", "spatialanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		
		// Allocated before the try, so every later exit, including the size-limit exceptions
		// below, still reaches the release in the finally block.
		long nHandle = NeighbourStatisticsParameterNative.jni_New();
		long datasetHandle;
		try {
		NeighbourStatisticsParameterNative.jni_SetUnitType(nHandle, EnumValueHelper.getUGCValue(parameter.getUnitType()));
		// The shape's integer code is set on the native object and also selects the branch in the
		// switch below.
		int shapeType = EnumValueHelper.getUGCValue(parameter.getShapeType());
		NeighbourStatisticsParameterNative.jni_SetShapeType(nHandle, shapeType);
		
		//邻域大小的上限：源数据集范围（或行列数）较小边的一半
		double maxRadius = Math.min(parameter.getSourceDataset().getBounds().getHeight(), parameter.getSourceDataset().getBounds().getWidth())/2;
		// The limit in cells is half the smaller of row and column count, using integer division;
		// 201 rows and 500 columns give 100.
		int  maxCellRadius = Math.min(parameter.getSourceDataset().getHeight(), parameter.getSourceDataset().getWidth())/2;
		// Each case casts the parameter to the shape subclass it handles. It checks the sizes
		// against maxCellRadius for CELL units, or against maxRadius for any other unit, and a
		// size equal to the limit is accepted. A shape code with no case sets no size on the
		// native object.
		switch(shapeType)
		{
		case 1:
			// Height and width are both compared with the same limit. With maxCellRadius 100 and
			// CELL units, width 120 is rejected even when height is 50.
			NeighbourStatisticsRectangleParameter rp = (NeighbourStatisticsRectangleParameter)(parameter);
			if(rp.getUnitType() == NeighbourUnitType.CELL){
				if(rp.getHeight() > maxCellRadius || rp.getWidth() > maxCellRadius ){
					String message = ResourceMessages.loadMessage("parameter", "NeighbourhoodIsTooLarge", "spatialanalyst_resources");
					throw new IllegalArgumentException(message);
				}
			}else{
				if(rp.getHeight() > maxRadius || rp.getWidth() > maxRadius ){
					String message = ResourceMessages.loadMessage("parameter", "NeighbourhoodIsTooLarge", "spatialanalyst_resources");
					throw new IllegalArgumentException(message);
				}
			}
			// The native setter takes width before height.
			NeighbourStatisticsParameterNative.jni_SetWidthHeight(nHandle, rp.getWidth(), rp.getHeight());
			break;
		case 2:
			// A circle is limited by its radius alone.
			NeighbourStatisticsCircleParameter cp = (NeighbourStatisticsCircleParameter)(parameter);
			if(cp.getUnitType() == NeighbourUnitType.CELL){
				if(cp.getRadius() > maxCellRadius){
					String message = ResourceMessages.loadMessage("parameter", "NeighbourhoodIsTooLarge", "spatialanalyst_resources");
					throw new IllegalArgumentException(message);
				}
			}else{
				if(cp.getRadius() > maxRadius){
					String message = ResourceMessages.loadMessage("parameter", "NeighbourhoodIsTooLarge", "spatialanalyst_resources");
					throw new IllegalArgumentException(message);
				}
			}
			NeighbourStatisticsParameterNative.jni_SetRadius(nHandle, cp.getRadius());
			break;
		case 3:
			// Inner and outer radius must each lie within the limit; their relative order is not
			// checked here.
			NeighbourStatisticsAnnulusParameter ap = (NeighbourStatisticsAnnulusParameter)(parameter);
			if(ap.getUnitType() == NeighbourUnitType.CELL){
				if(ap.getInnerRadius() > maxCellRadius || ap.getOuterRadius() > maxCellRadius ){
					String message = ResourceMessages.loadMessage("parameter", "NeighbourhoodIsTooLarge", "spatialanalyst_resources");
					throw new IllegalArgumentException(message);
				}
			}else{
				if(ap.getInnerRadius() > maxRadius || ap.getOuterRadius() > maxRadius ){
					String message = ResourceMessages.loadMessage("parameter", "NeighbourhoodIsTooLarge", "spatialanalyst_resources");
					throw new IllegalArgumentException(message);
				}
			}
			NeighbourStatisticsParameterNative.jni_SetAnnulusRadius(nHandle, ap.getInnerRadius(), ap.getOuterRadius());
			break;
		case 4:
			// Only the wedge radius is checked against the limit; the start and end angles are
			// forwarded as given.
			NeighbourStatisticsWedgeParameter wp = (NeighbourStatisticsWedgeParameter)(parameter);
			if(wp.getUnitType() == NeighbourUnitType.CELL){
				if(wp.getRadius() > maxCellRadius){
					String message = ResourceMessages.loadMessage("parameter", "NeighbourhoodIsTooLarge", "spatialanalyst_resources");
					throw new IllegalArgumentException(message);
				}
			}else{
				if(wp.getRadius() > maxRadius  ){
					String message = ResourceMessages.loadMessage("parameter", "NeighbourhoodIsTooLarge", "spatialanalyst_resources");
					throw new IllegalArgumentException(message);
				}
			}
			NeighbourStatisticsParameterNative.jni_SetRadius(nHandle, wp.getRadius());
			NeighbourStatisticsParameterNative.jni_SetWedgeAngle(nHandle, wp.getStartAngle(), wp.getEndAngle());
			break;
		}
		
		// This is the handle of the source dataset, passed as the first native argument.
		long datasourceHandle = AnalystHandle.getHandle(parameter.getSourceDataset());
		long targetDatasourceHandle = AnalystHandle.getHandle(targetDatasource);
		// Native code reads the fully configured parameter object. The statistics mode goes as its
		// integer code and isIgnoreNoValue as the no-value flag.
		datasetHandle = StatisticsAnalystNative.jni_NeighbourStatistics(datasourceHandle, nHandle, EnumValueHelper.getUGCValue(parameter.getStatisticsMode()), 
				parameter.isIgnoreNoValue(), targetDatasourceHandle, targetDatasetName);
		} finally {
		// Disposed after the native call or when the call is rejected, since the result handle does not depend on it.
		NeighbourStatisticsParameterNative.jni_Dispose(nHandle);
		}
		// Reached only when the native call returned, since any exception propagates after the
		// finally block. A nonzero handle is wrapped and registered; zero gives null.
		DatasetGrid datasetGrid = null;
		if(datasetHandle != 0){
			datasetGrid = DatasetGridFactory.create(datasetHandle, targetDatasource);
			DatasetRegistrar.register(targetDatasource.getDatasets(), datasetGrid);
		}
		return datasetGrid;
	}
	
	/**
	 * @brief 根据栅格数据集进行分区统计
	 * 
	 * @param parameter 输入的分析参数
	 * @return ZonalStatisticsAnalystResult 分析结果类
	 * @throws NullPointerException 输入的参数 parameter 为 null
	 * @throws NullPointerException 输入的参数 ZonalStatisticsAnalystParameter.getTargetDatasource 为 null
	 * @throws NullPointerException 输入的参数  ZonalStatisticsAnalystParameter.getTargetDatasetName为 null
	 * @throws IllegalArgumentException 输入的参数  ZonalStatisticsAnalystParameter.getTargetDatasetName未满足命名规则
	 */
	public static ZonalStatisticsAnalystResult zonalStatisticsOnRasterValue(ZonalStatisticsAnalystParameter parameter){
		if(parameter == null){
			String message = ResourceMessages.loadMessage("parameter", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		
		// The target datasource and name are validated in the same order as the other
		// dataset-producing methods before any handle is taken.
		Datasource targetDatasource = parameter.getTargetDatasource();
		if(parameter.getTargetDatasource() == null){
			String message = ResourceMessages.loadMessage("targetDatasource", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		
		String targetDatasetName = parameter.getTargetDatasetName();
		if(targetDatasetName == null){
			String message = ResourceMessages.loadMessage("targetDatasetName", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if(!targetDatasource.getDatasets().isAvailableDatasetName(targetDatasetName)){
        	String message=  ResourceMessages.loadMessage("targetDatasetName", "GlobalDatasetNameInvalide", "spatialanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		
		// The zonal and value datasets are passed to native code as handles, together with the
		// zonal field name.
		long zDtHandle = AnalystHandle.getHandle(parameter.getZonalDataset());
		long vDtHandle = AnalystHandle.getHandle(parameter.getValueDataset());
		long tDtHandle = targetDatasource != null ? AnalystHandle.getHandle(targetDatasource) : 0;	
		int zonalType = EnumValueHelper.getUGCValue(parameter.getStatisticsMode());
		// The same target datasource handle is passed twice, so the result grid and the statistics
		// table are both created in targetDatasource.
		long[] ids = StatisticsAnalystNative.jni_ZonalStatisticsOnRasterValue(zDtHandle, parameter.getZonalFieldName(),
				vDtHandle,zonalType, tDtHandle, targetDatasetName, tDtHandle, parameter.getTargetTableName(),parameter.isIgnoreNoValue());
		ZonalStatisticsAnalystResult result;
		// Success is exactly two handles: ids[0] is wrapped as the result grid and ids[1] as the
		// vector table, and both are registered with the target's dataset collection. A null array
		// or any other length returns null and registers nothing.
		if(ids != null && ids.length == 2){
			DatasetGrid gridDataset = DatasetGridFactory.create(ids[0], targetDatasource);
			DatasetRegistrar.register(targetDatasource.getDatasets(), gridDataset);
			DatasetVector vectorDataset = DatasetVectorFactory.create(ids[1], targetDatasource);
			DatasetRegistrar.register(targetDatasource.getDatasets(), vectorDataset);
			result = new ZonalStatisticsAnalystResult(gridDataset, vectorDataset);
		}else{
			result = null;
		}
		
		return result;
	}
	
	/**
	 * Checks the parameter, target datasource and target name, then calls the native vector zonal
	 * routine and returns its boolean result. It creates and registers no dataset objects.
	 */
	private static boolean zonalStatisticsOnVectorValue(ZonalStatisticsAnalystParameter parameter)
	{
		if(parameter == null){
			String message = ResourceMessages.loadMessage("parameter", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if(parameter.getTargetDatasource() == null){
			String message = ResourceMessages.loadMessage("TargetDatasource", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		if(!parameter.getTargetDatasource().getDatasets().isAvailableDatasetName(parameter.getTargetDatasetName())){
        	String message=  ResourceMessages.loadMessage("TargetDatasetName", "GlobalDatasetNameInvalide", "spatialanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		long zDtHandle = AnalystHandle.getHandle(parameter.getZonalDataset());
		long vDtHandle = AnalystHandle.getHandle(parameter.getValueDataset());
		
		// Pixel format and statistics mode are passed as integer codes. The target table name, the
		// value field and the tolerance are fixed to null, null and 0.0 in the call below.
		int pixelFormat = EnumValueHelper.getUGCValue(parameter.getPixelFormat());
		int zonalType = EnumValueHelper.getUGCValue(parameter.getStatisticsMode());
		
		return StatisticsAnalystNative.jni_ZonalStatisticVectorOnVector(zDtHandle, parameter.getZonalFieldName(), null,
				vDtHandle, null, 0.0, pixelFormat, zonalType);
		
	}
}
