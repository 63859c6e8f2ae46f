/*
 * Builds kernel density and point density grids from a point dataset through native routines. Each
 * public method opens a static recordset on the dataset, hands it to a private overload and
 * disposes it in a finally block. The private overloads validate the value field, target
 * datasource and output name. They temporarily fill in empty bounds and a non-positive resolution
 * on the caller's parameter object, call the native routine, restore the parameter afterwards, and
 * then wrap and register the new grid. Point density also rejects a search neighbourhood that is
 * too large for the analysis extent.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetGrid;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Toolkit;

public class DensityAnalyst {
	/**
	 * The private constructor allows no instances; every method is static.
	 */
	private DensityAnalyst() {

	}

	/**
	 * 核密度分析，计算每个输出栅格像元周围的要素密度。
	 * @param param DensityAnalystParameter 密度分析设置类。
	 * @param sourceDataSet   com.torrerio.data.DatasetVector
	 * 要进行核密度分析的点数据集。
	 * @param valueField  String 点数据集中参与计算的值的字段名称；该字段必须为数字型。
	 * @param targetDatasource  com.torrerio.data.Datasource
	 * 要将核密度分析结果保存到的数据源。
	 * @param targetDatasetName    String,存储核密度分析结果的栅格数据集名称。
	 * @return com.torrerio.data.DatasetGrid 返回核密度分析结果数据集。
	 */
	public static DatasetGrid kernelDensity(
			DensityAnalystParameter param,DatasetVector sourceDataSet, String valueField,
			Datasource targetDatasource, String targetDatasetName) {
		// Fails before any recordset is opened, because the recordset needs a live dataset handle.
		if (sourceDataSet == null || AnalystHandle.getHandle(sourceDataSet) == 0) {
			String strMessage = ResourceMessages.loadMessage(
					"sourceDataset", "Global_ArgumentNull",
					"spatialanalyst_resources");
			throw new NullPointerException(strMessage);
		}
		// The recordset exists only for this call, so the finally block disposes it whether the
		// analysis returns or throws.
		Recordset sourceRecordset = sourceDataSet.getRecordset(false,CursorType.STATIC);
		try {
			return DensityAnalyst.kernelDensity(param, sourceRecordset, valueField, targetDatasource, targetDatasetName);
		} finally {
			sourceRecordset.dispose();
		}
	}

	private static DatasetGrid kernelDensity(
			DensityAnalystParameter param,Recordset sourceRecordset, String valueField,
			Datasource targetDatasource, String targetDatasetName) {
		// A recordset whose handle is 0 is rejected like null.
		if(sourceRecordset == null||AnalystHandle.getHandle(sourceRecordset)==0){
			String strMessage = ResourceMessages.loadMessage(
					"sourceRecordset", "Global_ArgumentNull",
					"spatialanalyst_resources");
			throw new NullPointerException(strMessage);
		}

		DatasetVector sourceDataSet = sourceRecordset.getDataset();
		// A null or empty field name skips all field checks and is passed to the native routine as
		// it is.
		if(valueField!=null&&!valueField.isEmpty()){
			// The field must exist in the recordset, and its type must be one of DOUBLE, INT16,
			// INT32, INT64 or SINGLE. Text fields and all other types are rejected.
			if(sourceRecordset.getFieldInfos().indexOf(valueField)==-1){
				String strMessage = ResourceMessages.loadMessage(
						"valueFieldName", "GlobalSpecifiedNameNotExists",
						"spatialanalyst_resources");
				throw new IllegalArgumentException(strMessage);
			}
			FieldInfo fieldInfo = sourceRecordset.getFieldInfos().get(valueField);
			if(fieldInfo == null||(fieldInfo.getType()!=FieldType.DOUBLE&&
					fieldInfo.getType()!=FieldType.INT16&&
					fieldInfo.getType()!=FieldType.INT32&&
					fieldInfo.getType()!=FieldType.INT64&&
					fieldInfo.getType()!=FieldType.SINGLE)){
				String strMessage = ResourceMessages.loadMessage(
						"valueFieldName", "InterPolator_UnsupportedFieldType",
						"spatialanalyst_resources");
				throw new IllegalArgumentException(strMessage);
			}
		}
		// The target datasource is required here; unlike CalculationTerrain, there is no fallback.
		if(targetDatasource == null||AnalystHandle.getHandle(targetDatasource)==0){
			String strMessage = ResourceMessages.loadMessage(
					"targetDatasource", "Global_ArgumentNull",
					"spatialanalyst_resources");
			throw new NullPointerException(strMessage);
		}

		if(targetDatasetName==null){
			String strMessage = ResourceMessages.loadMessage("targetDatasetName", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(strMessage);
		}
		// The name must be accepted by the target's dataset collection before any native work
		// runs.
		if(!targetDatasource.getDatasets().isAvailableDatasetName(targetDatasetName)){
			String strMessage = ResourceMessages.loadMessage("targetDatasetName", "GlobalDatasetNameInvalide", "spatialanalyst_resources");
			throw new IllegalArgumentException(strMessage);
		}
		//如果没有设置范围,就暂时设为源数据集的范围
		boolean boundIsEmpty = param.getBounds().isEmpty();
		if(boundIsEmpty){
			// This changes the caller's own parameter object; the bounds are reset to empty after
			// the native call.
			param.setBounds(sourceDataSet.getBounds());
		}
		// 如果分辨率为0或负数,就暂时以范围的最小边长/500作为分辨率
		double backParameterResolution = param.getResolution();
		boolean changed = false;
		// Toolkit.isZero also catches values close to zero. For example, bounds 1000 wide and 400
		// high give a temporary resolution of 400 / 500 = 0.8.
		if(Toolkit.isZero(param.getResolution())||param.getResolution()<0)
		{
			param.setResolution(Math.min(param.getBounds().getHeight(), param.getBounds().getWidth())/500);
			changed = true;
		}
		

		// The native routine reads bounds and resolution from the parameter handle, so the
		// temporary values must be in place before this call.
		long kernelHandle = DensityAnalystNative.jni_KernelDensity(
				AnalystHandle.getHandle(param), AnalystHandle.getHandle(sourceRecordset), valueField,
				AnalystHandle.getHandle(targetDatasource), targetDatasetName);
		// Empty bounds are restored with Rectangle2D.getEMPTY() rather than with the object the
		// caller had before.
		if(boundIsEmpty){
			param.setBounds(Rectangle2D.getEMPTY());
		}
		if(changed)
			param.setResolution(backParameterResolution);
		DatasetGrid returnValueGrid = null;
		// A handle of 0 means the native call produced no grid, and null is returned.
		if (kernelHandle != 0) {
			returnValueGrid = DatasetGridFactory.create(kernelHandle, targetDatasource);
			DatasetRegistrar.register(targetDatasource.getDatasets(), returnValueGrid);
		}
		return returnValueGrid;
	}

	/**
	 * 通过参数设置使用不同模式对点要素的密度进行计算。 
	 * @param param DensityAnalystParameter 密度分析设置类。 
	 * @param sourceDataSet   com.torrerio.data.DatasetVector
	 * 要进行点密度分析的点数据集。
	 * @param valueField  String
	 * 点数据集中参与计算的值的字段名称；该字段必须为数字型。
	 * @param targetDatasource  com.torrerio.data.Datasource
	 * 要将点密度分析结果保存到的数据源。
	 * @param targetDatasetName    String,存储点密度分析结果的栅格数据集名称。
	 * @return com.torrerio.data.DatasetGrid 返回点密度分析结果数据集。点密度分析的结果表面是一个栅格数据集。
	 */
	public static DatasetGrid pointDensity(
			DensityAnalystParameter param,DatasetVector sourceDataSet, String valueField,
			Datasource targetDatasource, String targetDatasetName) {
		if (sourceDataSet == null || AnalystHandle.getHandle(sourceDataSet) == 0) {
			String strMessage = ResourceMessages.loadMessage(
					"sourceDataset", "Global_ArgumentNull",
					"spatialanalyst_resources");
			throw new NullPointerException(strMessage);
		}
		Recordset sourceRecordset = sourceDataSet.getRecordset(false,CursorType.STATIC);
		try {
			return DensityAnalyst.pointDensity(param, sourceRecordset, valueField, targetDatasource, targetDatasetName);
		} finally {
			sourceRecordset.dispose();
		}
	}

	private static DatasetGrid pointDensity(
			DensityAnalystParameter param,Recordset sourceRecordset, String valueField,
			Datasource targetDatasource, String targetDatasetName) {
		// Unlike kernelDensity, the parameter and its search neighbourhood are checked first,
		// because the size checks below need the neighbourhood.
		if(param==null||AnalystHandle.getHandle(param)==0){
			String strMessage = ResourceMessages.loadMessage(
					"parameter", "Global_ArgumentNull",
					"spatialanalyst_resources");
			throw new NullPointerException(strMessage);
		}
		if(param.getSearchNeighbourhood()==null){
			String strMessage = ResourceMessages.loadMessage(
					"parameter.SearchNeighbourhood", "Global_ArgumentNull",
					"spatialanalyst_resources");
			throw new NullPointerException(strMessage);
		}

		if(sourceRecordset == null||AnalystHandle.getHandle(sourceRecordset)==0){
			String strMessage = ResourceMessages.loadMessage(
					"sourceRecordset", "Global_ArgumentNull",
					"spatialanalyst_resources");
			throw new NullPointerException(strMessage);
		}

		DatasetVector sourceDataSet = sourceRecordset.getDataset();
		if(valueField!=null&&!valueField.isEmpty()){
			if(sourceRecordset.getFieldInfos().indexOf(valueField)==-1){
				String strMessage = ResourceMessages.loadMessage(
						"valueFieldName", "GlobalSpecifiedNameNotExists",
						"spatialanalyst_resources");
				throw new IllegalArgumentException(strMessage);
			}
			FieldInfo fieldInfo = sourceRecordset.getFieldInfos().get(valueField);
			if(fieldInfo == null||(fieldInfo.getType()!=FieldType.DOUBLE&&
					fieldInfo.getType()!=FieldType.INT16&&
					fieldInfo.getType()!=FieldType.INT32&&
					fieldInfo.getType()!=FieldType.INT64&&
					fieldInfo.getType()!=FieldType.SINGLE)){
				String strMessage = ResourceMessages.loadMessage(
						"valueFieldName", "InterPolator_UnsupportedFieldType",
						"spatialanalyst_resources");
				throw new IllegalArgumentException(strMessage);
			}
		}
		if(targetDatasource == null||AnalystHandle.getHandle(targetDatasource)==0){
			String strMessage = ResourceMessages.loadMessage(
					"targetDatasource", "Global_ArgumentNull",
					"spatialanalyst_resources");
			throw new NullPointerException(strMessage);
		}

		if(targetDatasetName==null){
			String strMessage = ResourceMessages.loadMessage("targetDatasetName", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(strMessage);
		}
		if(!targetDatasource.getDatasets().isAvailableDatasetName(targetDatasetName)){
			String strMessage = ResourceMessages.loadMessage("targetDatasetName", "GlobalDatasetNameInvalide", "spatialanalyst_resources");
			throw new IllegalArgumentException(strMessage);
		}
		//如果没有设置范围,就暂时设为源数据集的范围
		boolean boundIsEmpty = param.getBounds().isEmpty();
		if(boundIsEmpty){
			param.setBounds(sourceDataSet.getBounds());
		}
		// The extent is measured after empty bounds have been filled in, so size is the shorter
		// side of the actual analysis extent.
		double height = param.getBounds().getHeight();
		double width = param.getBounds().getWidth();
		double size = Math.min(height, width);
		double backParameterResolution = param.getResolution();
		boolean changed = false;
		// 如果分辨率为0或负数,就暂时以范围的最小边长/500作为分辨率
		if(Toolkit.isZero(param.getResolution())||param.getResolution()<0)
		{
			param.setResolution(Math.min(param.getBounds().getHeight(), param.getBounds().getWidth())/500);
			changed = true;
		}
		double resolution = param.getResolution();
		// 判断 SearchNeighbourhood 的尺寸是否大于最小边长或者最小边像元数的一半
		int dimension = (int) (size / resolution );
		// The value is assigned inside the try block. A failed size check therefore leaves it
		// unassigned and throws, and the finally block still restores the parameter.
		long kernelHandle;
		try {
		// The shape type is matched by its native integer value: 1 rectangle, 2 circle, 3 annulus
		// and 4 wedge, each cast to its shape class. Any other value skips the size check.
		switch (EnumValueHelper.getUGCValue(param.getSearchNeighbourhood().getShapeType())) {
		case 1:
			// 矩形
			NeighbourShapeRectangle rectangle = (NeighbourShapeRectangle) param.getSearchNeighbourhood();
			// Sizes in CELL units are compared with half the cell count; any other unit is
			// compared with half the extent in map units.
			if(rectangle.getUnitType() == NeighbourUnitType.CELL){
				double down = rectangle.getHeight();
				double right = rectangle.getWidth();
				// The rectangle is rejected if either its height or its width exceeds the limit.
				if(down>dimension/2||right>dimension/2){
					String strMessage = ResourceMessages.loadMessage(
							"parameter.SearchNeighbourhood", "NeighbourhoodIsTooLarge",
							"spatialanalyst_resources");
					throw new IllegalArgumentException(strMessage);
				}
			}else{
				double down = rectangle.getHeight();
				double right = rectangle.getWidth();
				if(down>size/2||right>size/2){
					String strMessage = ResourceMessages.loadMessage(
							"parameter.SearchNeighbourhood", "NeighbourhoodIsTooLarge",
							"spatialanalyst_resources");
					throw new IllegalArgumentException(strMessage);
				}
			}
			break;
		case 2:
			// 圆
			NeighbourShapeCircle circle = (NeighbourShapeCircle) param.getSearchNeighbourhood();
			if(circle.getUnitType() == NeighbourUnitType.CELL){
				if(circle.getRadius()>dimension/2){
					String strMessage = ResourceMessages.loadMessage(
							"parameter.SearchNeighbourhood", "NeighbourhoodIsTooLarge",
							"spatialanalyst_resources");
					throw new IllegalArgumentException(strMessage);
				}
			}else{
				if(circle.getRadius()>size/2){
					String strMessage = ResourceMessages.loadMessage(
							"parameter.SearchNeighbourhood", "NeighbourhoodIsTooLarge",
							"spatialanalyst_resources");
					throw new IllegalArgumentException(strMessage);
				}
			}
			break;
		case 3:
			// 圆环
			NeighbourShapeAnnulus annulus = (NeighbourShapeAnnulus) param.getSearchNeighbourhood();
			if(annulus.getUnitType() == NeighbourUnitType.CELL){
				// The annulus is rejected if either its inner or its outer radius exceeds the
				// limit.
				if(annulus.getInnerRadius()>dimension/2||annulus.getOuterRadius()>dimension/2){
					String strMessage = ResourceMessages.loadMessage(
							"parameter.SearchNeighbourhood", "NeighbourhoodIsTooLarge",
							"spatialanalyst_resources");
					throw new IllegalArgumentException(strMessage);
				}
			}else{
				if(annulus.getInnerRadius()>size/2||annulus.getOuterRadius()>size/2){
					String strMessage = ResourceMessages.loadMessage(
							"parameter.SearchNeighbourhood", "NeighbourhoodIsTooLarge",
							"spatialanalyst_resources");
					throw new IllegalArgumentException(strMessage);
				}
			}
			break;
		case 4:
			// 扇形
			NeighbourShapeWedge wedges = (NeighbourShapeWedge) param.getSearchNeighbourhood();
			if(wedges.getUnitType() == NeighbourUnitType.CELL){
				// A wedge is limited by its radius alone; its angles are not checked.
				if(wedges.getRadius()>dimension/2){
					String strMessage = ResourceMessages.loadMessage(
							"parameter.SearchNeighbourhood", "NeighbourhoodIsTooLarge",
							"spatialanalyst_resources");
					throw new IllegalArgumentException(strMessage);
				}
			}else{
				if(wedges.getRadius()>size/2){
					String strMessage = ResourceMessages.loadMessage(
							"parameter.SearchNeighbourhood", "NeighbourhoodIsTooLarge",
							"spatialanalyst_resources");
					throw new IllegalArgumentException(strMessage);
				}
			}
			break;
		default:
			break;
		}
		// The native call runs inside the try block, so the caller's bounds and resolution are
		// restored even if it throws.
		kernelHandle = DensityAnalystNative.jni_PointDensity(
				AnalystHandle.getHandle(param), 
				AnalystHandle.getHandle(sourceRecordset),
				valueField, 
				AnalystHandle.getHandle(targetDatasource), 
				targetDatasetName);
		} finally {
		// Restores the caller's bounds and resolution after the native call or a failed check.
		if(boundIsEmpty){
			param.setBounds(Rectangle2D.getEMPTY());
		}
		if(changed){
			param.setResolution(backParameterResolution);
		}
		}
		DatasetGrid returnValueGrid = null;
		// A nonzero handle is wrapped and registered with the target's dataset collection; a
		// handle of 0 gives null.
		if (kernelHandle != 0) {
			returnValueGrid = DatasetGridFactory.create(kernelHandle, targetDatasource);
			DatasetRegistrar.register(targetDatasource.getDatasets(), returnValueGrid);
		}
		return returnValueGrid;

	}
}
