/*
 * Computes per-cell total, direct and diffuse solar radiation and sunshine duration over a grid
 * surface by passing a SolarRadiationParameter and the output names to a native routine. Arguments
 * are checked first. The returned handles are then wrapped as grid datasets, registered in the
 * target datasource and gathered into a SolarRadiationResult.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.DatasetGrid;
import com.torrerio.data.Datasource;

/**
 * <p>
 * 
 * <b>地区太阳辐射</b>
 * </p>
 */
public class SolarRadiation {
	/**
	 * Private, so the class is used only through its static method.
	 */
	private SolarRadiation(){
		
	}
	/**
	* <p>
	* 地区太阳辐射
	* </p>
	* <p>
	* 计算栅格数据集表面各像元点的太阳总辐射、直接辐射、散射辐射及光照时长。
	* </p>
	* @param sourceDatasetGrid 表面数据。
	* @param parameter 地区太阳辐射参数类。
	* @param targetDatasource 结果数据集的保存数据源。
	* @param totalGridName 地区总辐射结果栅格数据集名称，不能为null。
	* @param directGridName 地区直接辐射结果栅格数据集名称，可以为null或empty。
	* @param diffuseGridName 地区散射辐射结果栅格数据集名称，可以为null或empty。
	* @param durationGridName 地区太阳光照时长结果栅格数据集名称，可以为null或empty。
	* @return 地区太阳辐射结果类。
	*/	
	public static SolarRadiationResult areaSolarRadiation(DatasetGrid sourceDatasetGrid, SolarRadiationParameter parameter, Datasource targetDatasource, 
			String totalGridName, String directGridName, String diffuseGridName, String durationGridName) {
		//判断参数合法性
		if(sourceDatasetGrid==null || AnalystHandle.getHandle(sourceDatasetGrid)==0){
			String info = ResourceMessages.loadMessage("sourceDatasetGrid", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(info);
		}
		if(parameter==null || AnalystHandle.getHandle(parameter)==0){
			String info = ResourceMessages.loadMessage("parameter", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(info);
		}
		if(targetDatasource==null || AnalystHandle.getHandle(targetDatasource)==0){
			String info = ResourceMessages.loadMessage("targetDatasource", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(info);
		}
		// The total grid name is mandatory: a null name throws NullPointerException, and a
		// non-null name must be an available dataset name.
		if(totalGridName == null){
			String info = ResourceMessages.loadMessage("totalGridName", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(info);
		}else{
			if(targetDatasource.getDatasets().isAvailableDatasetName(totalGridName) == false){
				String info = ResourceMessages.loadMessage("totalGridName", "GlobalDatasetNameInvalide", "spatialanalyst_resources");
				throw new IllegalArgumentException(info);
			}	
		}	
		// The other three names are optional; null or empty skips the availability check, and the
		// value is still passed on unchanged to the native call.
		if(directGridName != null && !directGridName.isEmpty()){
			if(targetDatasource.getDatasets().isAvailableDatasetName(directGridName) == false){
				String info = ResourceMessages.loadMessage("directGridName", "GlobalDatasetNameInvalide", "spatialanalyst_resources");
				throw new IllegalArgumentException(info);
			}	
		}	
		if(diffuseGridName != null && !diffuseGridName.isEmpty()){
			if(targetDatasource.getDatasets().isAvailableDatasetName(diffuseGridName) == false){
				String info = ResourceMessages.loadMessage("diffuseGridName", "GlobalDatasetNameInvalide", "spatialanalyst_resources");
				throw new IllegalArgumentException(info);
			}	
		}	
		if(durationGridName != null && !durationGridName.isEmpty()){
			if(targetDatasource.getDatasets().isAvailableDatasetName(durationGridName) == false){
				String info = ResourceMessages.loadMessage("durationGridName", "GlobalDatasetNameInvalide", "spatialanalyst_resources");
				throw new IllegalArgumentException(info);
			}	
		}
		
		// The hour window is cross-checked here because each setter checks only its own 0 to 24
		// range. For example, start 7.0 with end 19.0 passes, start 19.0 with end 7.0 throws, and
		// equal hours pass.
		if(parameter.getHourStart() > parameter.getHourEnd()){
			String info = ResourceMessages.loadMessage("parameter", "StartHourCannotGreaterThanEndHour", "spatialanalyst_resources");
			throw new IllegalArgumentException(info);
		}
		long parameterHandle = AnalystHandle.getHandle(parameter);
		long[] soloarRadiationHandles = SolarRadiationNative.jni_AreaSolarRadiation(AnalystHandle.getHandle(sourceDatasetGrid), parameterHandle,
				AnalystHandle.getHandle(targetDatasource), totalGridName,directGridName,diffuseGridName,durationGridName);

		SolarRadiationResult areaSolarRadiationResult = null;
		// A result is built only when the native call returns four handles and the total handle is
		// non-zero; otherwise null is returned. Index 0 is total, 1 direct, 2 diffuse and 3
		// duration, matching the order passed to the result constructor.
		if(soloarRadiationHandles != null && soloarRadiationHandles.length == 4
				&& soloarRadiationHandles[0] != 0){	
			DatasetGrid gridResultTotalRadiation = null;
			DatasetGrid gridResultDirectRadiation = null;
			DatasetGrid gridResultDiffuseRadiation = null;
			DatasetGrid gridResultDuration = null;
			
			gridResultTotalRadiation = DatasetGridFactory.create(soloarRadiationHandles[0], targetDatasource);
			DatasetRegistrar.register(targetDatasource.getDatasets(), gridResultTotalRadiation);
			
			// An optional output with a zero handle stays null in the result and is not
			// registered.
			if(soloarRadiationHandles[1] != 0){
				gridResultDirectRadiation = DatasetGridFactory.create(soloarRadiationHandles[1], targetDatasource);
				DatasetRegistrar.register(targetDatasource.getDatasets(), gridResultDirectRadiation);
			}
			if(soloarRadiationHandles[2] != 0){
				gridResultDiffuseRadiation = DatasetGridFactory.create(soloarRadiationHandles[2], targetDatasource);
				DatasetRegistrar.register(targetDatasource.getDatasets(), gridResultDiffuseRadiation);
			}
			if(soloarRadiationHandles[3] != 0){
				gridResultDuration = DatasetGridFactory.create(soloarRadiationHandles[3], targetDatasource);
				DatasetRegistrar.register(targetDatasource.getDatasets(), gridResultDuration);
			}
			areaSolarRadiationResult = new SolarRadiationResult(gridResultTotalRadiation, gridResultDirectRadiation, gridResultDiffuseRadiation, gridResultDuration);
			
		}
		return areaSolarRadiationResult;
	}
}
