/*
 * Runs terrain computations on a grid dataset through native routines, all as static methods. Each
 * method rejects a missing or released grid, passes the handles of its inputs to the native call
 * and either returns a number or wraps the native result. Methods that create a grid work out the
 * target datasource and final name from their arguments and from one shared static setting, and
 * they register the new grid with that datasource. Because the setting is shared by every caller,
 * setAnalystSetting changes the defaults used by all later slope, aspect and surface-area calls.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.DatasetGrid;
import com.torrerio.data.Datasource;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point2D;

/**
 * 地形计算类 它们包括：计算格网表面积；计算格网上两点间表面距离；计算格网表面坡度；计算格网表面坡向；提取断面线；提取格网表面点的坡度；提取格网表面点的坡向。<br>
 * 该类的所有方法都涉及到对格网数据集的引用调用， 因此包括表面积、表面距离、表面坡度、表面坡向在内的所有参数均与该格网数据集使用的地理坐标系统一致。<br>
 */
public class CalculationTerrain {

	/**
	 * Shared defaults for output datasource, grid name prefix, valid region and progress display;
	 * null means none of these defaults apply.
	 */
	private static TerrainAnalystSetting analystSetting = null;

	/**
	 * 构造函数。
	 */
	private CalculationTerrain() {
		analystSetting = null;
	}

	/**
	 * 获取地形计算参数设置类的对象。
	 * @return TerrainAnalystSetting 地形计算参数设置类
	 */
	public static TerrainAnalystSetting getAnalystSetting() {
		// Returns the stored instance itself, so changing the returned object changes the defaults
		// for every later call.
		return analystSetting;
	}

	/**
	 * 设置地形计算参数设置类的对象。
	 * @param setting  TerrainAnalystSetting
	 */
	public static void setAnalystSetting(TerrainAnalystSetting setting) {
		// Passing null removes all defaults. Any other value is copied property by property into
		// this class's own instance, so replacing properties on the caller's object afterwards
		// does not affect the stored setting.
		if (setting == null) {
			analystSetting = null;
		} else {
			// The instance is created only once and then reused, so a reference obtained earlier
			// from getAnalystSetting sees the newly copied values.
			if (analystSetting == null) {
				analystSetting = new TerrainAnalystSetting();
			}
			analystSetting.setBounds(setting.getBounds());
			analystSetting.setBoundsType(setting.getBoundsType());
			analystSetting.setCellSizeType(setting.getCellSizeType());
			analystSetting.setCellSize(setting.getCellSize());
			analystSetting.setOutputDatasource(setting.getOutputDatasource());
			analystSetting.setGridOutputNamePrefix(setting.getGridOutputNamePrefix());
			analystSetting.setVectorOutputNamePrefix(setting.getVectorOutputNamePrefix());
			analystSetting.setValidRegion(setting.getValidRegion());
			analystSetting.setShowProgress(setting.isShowProgress());
		}
	}

	/**
	 * 计算格网的坡度。
	 * @param sourceSurface  com.torrerio.data.DatasetGrid
	 * 要进行坡度计算的格网数据集。
	 * @param slopeType
	 * com.torrerio.analyst.spatialanalyst.SlopeType
	 * 坡度的计算单位，包括坡度和坡降。
	 * @param zFactor  double,坡度计算中的Z值因子。
	 * @param targetDatasource  com.torrerio.data.Datasource
	 * 存储结果数据集的数据源。
	 * @param outputDatasetName  String,结果数据集名称。
	 */
	public static DatasetGrid calculateSlope(DatasetGrid sourceSurface, SlopeType slopeType, double zFactor,
			Datasource targetDatasource, String outputDatasetName) {
		// A grid whose native handle is 0 is treated the same as null, because the native call
		// needs a live handle.
		if (sourceSurface == null || AnalystHandle.getHandle(sourceSurface) == 0) {
			String strMessage = ResourceMessages.loadMessage("sourceDatasetGrid", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(strMessage);
		}

		// The destination is chosen in this order: the explicit target if its handle is live, then
		// the setting's output datasource, then the source grid's own datasource. A released
		// target is not rejected here; it falls through to the next choice.
		Datasource m_dest_datasource = null;
		if (targetDatasource != null && AnalystHandle.getHandle(targetDatasource) != 0) {
			m_dest_datasource = targetDatasource;
		} else if (analystSetting != null && analystSetting.getOutputDatasource() != null) {
			m_dest_datasource = analystSetting.getOutputDatasource();
		} else {
			m_dest_datasource = sourceSurface.getDatasource();
		}

		// Checks the chosen datasource again, which catches a released datasource that came from
		// the shared setting.
		if (AnalystHandle.getHandle(m_dest_datasource) == 0) {
			String strMessage = ResourceMessages.loadMessage("targetDatasource", "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalArgumentException(strMessage);
		}
		// Only null is rejected here; an empty name still goes on to the availability check below.
		if (outputDatasetName == null) {
			String strMessage = ResourceMessages.loadMessage("targetDatasetName", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new IllegalArgumentException(strMessage);
		}
		// The prefix is prepended before the availability check, so the check and the native call
		// both use the final name, e.g. prefix "dem_" with name "slope" gives "dem_slope".
		String resultDatasetName = outputDatasetName;
		if (analystSetting != null && analystSetting.getGridOutputNamePrefix() != null) {
			resultDatasetName = analystSetting.getGridOutputNamePrefix() + outputDatasetName;
		}
		// The final name must be accepted by the destination's dataset collection, otherwise the
		// call fails before any native work is done.
		if (!m_dest_datasource.getDatasets().isAvailableDatasetName(resultDatasetName)) {
			String strMessage = ResourceMessages.loadMessage("targetDatasetName", "GlobalDatasetNameInvalid", "spatialanalyst_resources");
			throw new IllegalArgumentException(strMessage);
		}

		// Progress is shown only when a setting exists and asks for it.
		boolean showProgress = false;
		if (analystSetting != null) {
			showProgress = analystSetting.isShowProgress();
		}

		long sourceHandle = AnalystHandle.getHandle(sourceSurface);
		long targetHandle = AnalystHandle.getHandle(m_dest_datasource);
		// The slope unit enum is converted to the integer value the native routine expects.
		int ugc_slope_type = EnumValueHelper.getUGCValue(slopeType);
		long value = CalculationTerrainNative.jni_CalculateSlope(sourceHandle,
				ugc_slope_type, zFactor, targetHandle, resultDatasetName, showProgress);

		DatasetGrid resultGrid = null;
		// A native result of 0 means no grid was produced, and the method then returns null. A
		// nonzero handle is wrapped and registered so that the destination's dataset collection
		// knows about the new grid.
		if (value != 0) {
			resultGrid = DatasetGridFactory.create(value, m_dest_datasource);
			DatasetRegistrar.register(m_dest_datasource.getDatasets(), resultGrid);
		}
		return resultGrid;
	}

	/**
	 * 计算格网的坡向。
	 * @param sourceSurface   com.torrerio.data.DatasetGrid
	 * 要进行坡向计算的格网数据集。
	 * @param targetDatasource   com.torrerio.data.Datasource
	 * 存储结果数据集的数据源。
	 * @param outputDatasetName   String,结果数据集名称。
	 */
	public static DatasetGrid calculateAspect(DatasetGrid sourceSurface,
			Datasource targetDatasource, String outputDatasetName) {
		if (sourceSurface == null || AnalystHandle.getHandle(sourceSurface) == 0) {
			String strMessage = ResourceMessages.loadMessage("sourceDatasetGrid", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(strMessage);
		}

		Datasource m_dest_datasource = null;
		if (targetDatasource != null && AnalystHandle.getHandle(targetDatasource) != 0) {
			m_dest_datasource = targetDatasource;
		} else if (analystSetting != null && analystSetting.getOutputDatasource() != null) {
			m_dest_datasource = analystSetting.getOutputDatasource();
		} else {
			m_dest_datasource = sourceSurface.getDatasource();
		}

		if (AnalystHandle.getHandle(m_dest_datasource) == 0) {
			String strMessage = ResourceMessages.loadMessage("targetDatasource", "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalArgumentException(strMessage);
		}
		if (outputDatasetName == null) {
			String strMessage = ResourceMessages.loadMessage("targetDatasetName", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new IllegalArgumentException(strMessage);
		}
		String resultDatasetName = outputDatasetName;
		if (analystSetting != null && analystSetting.getGridOutputNamePrefix() != null) {
			resultDatasetName = analystSetting.getGridOutputNamePrefix() + outputDatasetName;
		}
		if (!m_dest_datasource.getDatasets().isAvailableDatasetName(resultDatasetName)) {
			String strMessage = ResourceMessages.loadMessage("targetDatasetName", "GlobalDatasetNameInvalid", "spatialanalyst_resources");
			throw new IllegalArgumentException(strMessage);
		}

		boolean showProgress = false;
		if (analystSetting != null) {
			showProgress = analystSetting.isShowProgress();
		}

		// Follows the same checks and destination and name rules as calculateSlope, but the native
		// call takes no slope unit or Z factor.
		long value = CalculationTerrainNative.jni_CalculateAspect(
				AnalystHandle.getHandle(sourceSurface),
				AnalystHandle.getHandle(m_dest_datasource), resultDatasetName,
				showProgress);

		DatasetGrid resultGrid = null;
		if (value != 0) {
			resultGrid = DatasetGridFactory.create(value, m_dest_datasource);
			DatasetRegistrar.register(m_dest_datasource.getDatasets(), resultGrid);
		}
		return resultGrid;
	}

	/**
	 * 提取格网上给定线穿过的区域的断面。
	 * @param sourceSurface  com.torrerio.data.DatasetGrid
	 * 要进行提取断面线的格网数据集。
	 * @param searchLine  com.torrerio.data.GeoLine
	 * 提取断面的二维路径。
	 * @param ignore
	 * double,不再使用。
	 * @deprecated 已过时，请参见calculateProfile(sourceSurface, searchLine)
	 * @return com.torrerio.analyst.spatialanalyst.ProfileResult 返回断面分析结果。
	 */
	@Deprecated
	public static ProfileResult calculateProfile(
			DatasetGrid sourceSurface, GeoLine searchLine, double ignore) {
		// The third argument is discarded, so this overload gives exactly the same result as the
		// two-argument version.
		return calculateProfile(sourceSurface, searchLine);
	}

	/**
	 * 提取格网上给定线穿过的区域的断面。
	 * @param sourceSurface  com.torrerio.data.DatasetGrid
	 * 要进行提取断面线的格网数据集。
	 * @param searchLine  com.torrerio.data.GeoLine
	 * 提取断面的二维路径。
	 * @return com.torrerio.analyst.spatialanalyst.ProfileResult 返回断面分析结果。
	 */
	public static ProfileResult calculateProfile(DatasetGrid sourceSurface, GeoLine searchLine) {
		if (sourceSurface == null || AnalystHandle.getHandle(sourceSurface) == 0) {
			String strMessage = ResourceMessages.loadMessage("sourceDatasetGrid", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(strMessage);
		}

		long[] result = null;
		long sourceHandle = AnalystHandle.getHandle(sourceSurface);
		long lineHandle = AnalystHandle.getHandle(searchLine);
		// The tolerance passed to the native routine is always 0.
		result = CalculationTerrainNative.jni_CalculateProfile(sourceHandle, lineHandle, 0);

		// A valid result holds exactly two geometry handles; any other shape of result, including
		// null, is reported as a null return.
		if (result == null || result.length != 2) {
			return null;
		}

		Geometry geoTemp0 = GeoObjectFactory.create(result[0]);
		Geometry geoTemp1 = GeoObjectFactory.create(result[1]);
		// Both geometries are cast to GeoLine, so a handle that is not a line geometry causes a
		// ClassCastException here.
		return new ProfileResult((GeoLine) geoTemp0, (GeoLine) geoTemp1);
	}

	/**
	 * 计算格网上沿给定路径的表面距离。
	 * @param sourceSurface  com.torrerio.data.DatasetGrid
	 * 要计算表面距离的格网数据集。
	 * @param profileLine  com.torrerio.data.GeoLine
	 * 指示距离计算所在位置的路径。
	 * @return double,表示所计算的表面距离。
	 */
	public static double computeSurfaceDistance(DatasetGrid sourceSurface, GeoLine profileLine) {
		if (sourceSurface == null || AnalystHandle.getHandle(sourceSurface) == 0) {
			String strMessage = ResourceMessages.loadMessage("sourceDatasetGrid", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(strMessage);
		}
		// Unlike the grid, the line is checked and a released line is treated as missing.
		if (profileLine == null || AnalystHandle.getHandle(profileLine) == 0) {
			String strMessage = ResourceMessages.loadMessage("line", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(strMessage);
		}
		return CalculationTerrainNative.jni_ComputeSurfaceDistance(
				AnalystHandle.getHandle(sourceSurface),
				AnalystHandle.getHandle(profileLine));
	}

	/**
	 * 计算区域表面积。
	 * @param sourceSurface com.torrerio.data.DatasetGrid 要计算表面积的格网数据集。
	 * @param areaRegion com.torrerio.data.GeoRegion
	 * 指定的面域几何对象，其表面积将被计算。如果为 null，则使用地形计算参数设置中指定的有效区域。
	 * @return double,表示指定的表面积。
	 */
	public static double computeSurfaceArea(DatasetGrid sourceSurface, GeoRegion areaRegion) {
		if (sourceSurface == null || AnalystHandle.getHandle(sourceSurface) == 0) {
			String strMessage = ResourceMessages.loadMessage("sourceDatasetGrid", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(strMessage);
		}

		// The region is chosen in this order: the explicit region, then the setting's valid
		// region, otherwise a handle of 0. With 0, no region is passed and the extent is left to
		// the native routine.
		long regionHandle = 0;
		if (areaRegion != null) {
			regionHandle = AnalystHandle.getHandle(areaRegion);
		} else if (analystSetting != null && analystSetting.getValidRegion() != null)
			regionHandle = AnalystHandle.getHandle(analystSetting.getValidRegion());
		return CalculationTerrainNative.jni_ComputeSurfaceArea(
				AnalystHandle.getHandle(sourceSurface), regionHandle);
	}

	/**
	 * 提取指定格网表面点处的坡度。
	 * @param sourceSurface   com.torrerio.data.DatasetGrid
	 * 要计算坡度的格网数据集。
	 * @param pnt   com.torrerio.data.Point2D
	 * 表面坡度计算所在点。
	 * @param slopeType   com.torrerio.analyst.spatialanalyst.SlopeType
	 * 坡度的计算单位，包括坡度和坡降。
	 * @param zFactor   double,坡度计算中的Z值因子。
	 * @return double,表面坡度在指定点处的值
	 */
	public static double computePointSlope(DatasetGrid sourceSurface, Point2D pnt,
			SlopeType slopeType, double zFactor) {
		if (sourceSurface == null || AnalystHandle.getHandle(sourceSurface) == 0) {
			String strMessage = ResourceMessages.loadMessage("sourceDatasetGrid", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(strMessage);
		}

		long sourceGridHandle = AnalystHandle.getHandle(sourceSurface);
		int ugc_slopeType = EnumValueHelper.getUGCValue(slopeType);
		// The point is passed as plain x and y coordinates, and the native value is returned
		// unchanged.
		double value = CalculationTerrainNative.jni_ComputePointSlope(
				sourceGridHandle, pnt.getX(), pnt.getY(), ugc_slopeType, zFactor);
		return value;
	}

	/**
	 * 提取指定表面点处的坡向。
	 * @param sourceSurface com.torrerio.data.DatasetGrid
	 * 要计算坡向的格网数据集。
	 * @param pnt   com.torrerio.data.Point2D
	 * 坡向计算所在点。
	 * @return double,表面坡向在指定点处的值。
	 */
	public static double computePointAspect(DatasetGrid sourceSurface, Point2D pnt) {
		if (sourceSurface == null || AnalystHandle.getHandle(sourceSurface) == 0) {
			String strMessage = ResourceMessages.loadMessage("sourceDatasetGrid",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(strMessage);
		}

		long sourceGridHandle = AnalystHandle.getHandle(sourceSurface);
		// Same approach as computePointSlope, without a slope unit or Z factor.
		double value = CalculationTerrainNative.jni_ComputePointAspect(
				sourceGridHandle, pnt.getX(), pnt.getY());
		return value;

	}
}
