/*
 * Runs terrain visibility analyses on an elevation grid. It packs Point3D coordinates into flat
 * x,y,z double arrays, passes the grid's native handle to VisibilityAnalystNative, and wraps what
 * comes back. Point-to-point checks fill caller-allocated output arrays, which are then rebuilt
 * into VisibleResult objects. Line-of-sight and viewshed calls return a native handle; it is
 * wrapped and registered with the target datasource's dataset collection, or the call returns null
 * when the handle is 0. The static analystSetting is read by every output-producing call and can
 * supply the output datasource, a name prefix and the progress flag. Progress from the native side
 * arrives through steppedCallBack, which passes it on to the registered listeners.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.DatasetGrid;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;
import com.torrerio.data.GeoLine;
import com.torrerio.data.Point3D;
import com.torrerio.data.Point3Ds;
import com.torrerio.data.SteppedEvent;
import com.torrerio.data.SteppedListener;

import java.util.Vector;

/**
 * <p>地形图层可视性分析类。该类用于检测从地形图层表面的某一点到另一点之间的可视性，同时可以分析地形图层的可视区域。</p>
 */
public  class VisibilityAnalyst
{
	//DOM-Comments: 可视性分析全局参数设置对象
	private static GridAnalystSetting analystSetting = null;

	/**
	 * Every entry point is static, so no instance is created from outside this class.
	 */
	private VisibilityAnalyst() {
		analystSetting = null;
	}


	//DOM-Comments: 获取全局的可视性分析参数设置。
	/**
	 * <p><strong>功能：</strong><br>获取全局的可视性分析参数设置。</P>
	 * @return 可视性分析参数对象。
	 * @see GridAnalystSetting
	 */
	public static GridAnalystSetting getAnalystSetting() {
		// Returns the internal copy itself, so changing the returned object changes the settings
		// that every later analysis call reads.
		return analystSetting;
	}
    //DOM-Comments: 设置全局的可视性分析参数。
	/**
	 * <p><strong>功能：</strong><br>设置全局的可视性分析参数。</p>
	 * @param analystSetting 可视性分析参数对象。
	 * @see GridAnalystSetting
	 */
	public static void setAnalystSetting(GridAnalystSetting analystSetting) {
		// Null clears the global settings. Later calls then fall back to the elevation grid's own
		// datasource, use no name prefix and report no progress.
		if (analystSetting == null) {
			VisibilityAnalyst.analystSetting = null;
		}
		else
		{
			// The internal object is created once and then reused. Each call overwrites its fields
			// from the argument, so the caller's object itself is never stored.
			if (VisibilityAnalyst.analystSetting == null)
			{
				VisibilityAnalyst.analystSetting = new GridAnalystSetting();
			}
			// Eleven properties are copied one by one. A property added to GridAnalystSetting is
			// not carried over unless a matching line is added here.
			VisibilityAnalyst.analystSetting.setBounds(analystSetting.getBounds());
			VisibilityAnalyst.analystSetting.setBoundsType(analystSetting.getBoundsType());
			VisibilityAnalyst.analystSetting.setCellSizeType(analystSetting.getCellSizeType());
			VisibilityAnalyst.analystSetting.setCellSize(analystSetting.getCellSize());
			VisibilityAnalyst.analystSetting.setOutputDatasource(analystSetting.getOutputDatasource());
			VisibilityAnalyst.analystSetting.setGridOutputNamePrefix(analystSetting.getGridOutputNamePrefix());
			VisibilityAnalyst.analystSetting.setVectorOutputNamePrefix(analystSetting.getVectorOutputNamePrefix());
			VisibilityAnalyst.analystSetting.setValidRegion(analystSetting.getValidRegion());
			VisibilityAnalyst.analystSetting.setShowProgress(analystSetting.isShowProgress());
			VisibilityAnalyst.analystSetting.setPixelFormat(analystSetting.getPixelFormat());
			VisibilityAnalyst.analystSetting.setUseNoValue(analystSetting.getUseNoValue());
		}

	}

	//DOM-Comments: 检测从地形图层表面的某一点到另一点之间的可视性。
	/**
	 * <p><strong>功能：</strong><br>检测从地形图层表面的某一点到另一点之间的可视性。</p>
	 * @param  elevationDataset 地形栅格数据集对象。
	 * @param  viewPoint 观察点。
	 * @param  targetPoint 目标点。
	 * @return 可视性分析结果。
	 * @see  DatasetGrid
	 * @see  Point3D
	 * @see  VisibleResult
	 */
	public static VisibleResult isVisible(DatasetGrid elevationDataset, Point3D viewPoint, Point3D targetPoint) {
		// Rejects a null grid, or one whose native handle is 0, before any native call. The
		// message joins the parameter label with the localized ArgumentNull text.
		if ((elevationDataset == null) || (AnalystHandle.getHandle(elevationDataset) == 0L)) {
			String message = ResourceMessages.loadMessage("sourceDataset", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new java.lang.NullPointerException(message);
		}

		long handle = AnalystHandle.getHandle(elevationDataset);

		// The native call receives each point as a three-element array in x, y, z order.
		double[] fromPoint = new double[3];
		double[] toPoint = new double[3];

		// Only the grid is checked above, so a null viewPoint or targetPoint fails here with a
		// NullPointerException.
		fromPoint[0] = viewPoint.getX();
		fromPoint[1] = viewPoint.getY();
		fromPoint[2] = viewPoint.getZ();

		toPoint[0] = targetPoint.getX();
		toPoint[1] = targetPoint.getY();
		toPoint[2] = targetPoint.getZ();

		// These one-element and small arrays act as output parameters. The native call writes into
		// them the visibility flag, two point indexes, the barrier coordinates and the barrier
		// altitude.
		boolean[] visible = new boolean[1];

		int[] indexes = new int[2];
		double[] barrierPoint = new double[3];
		double[] barrierAltitude = new double[1];

		// The result is read from the filled arrays rather than from the returned boolean.
		VisibilityAnalystNative.jni_IsVisible(handle, fromPoint, toPoint, visible, indexes, barrierPoint, barrierAltitude);
		Point3D point3D = new Point3D();;

		point3D.setX(barrierPoint[0]);
		point3D.setY(barrierPoint[1]);
		point3D.setZ(barrierPoint[2]);
		// indexes[0] and indexes[1] become the from and to indexes. A barrier Point3D is built
		// from the array in every case, visible or not.
		return new VisibleResult(visible[0], indexes[0], indexes[1], point3D,barrierAltitude[0]);

	}

	/**
	 * @param  elevationDataset   地形栅格数据集对象。
	 * @param  viewPoint   观察点。
	 * @param  targetPoint   目标点。
	 * @param  targetDatasource   目标数据源，函数执行成功后保存结果数据集的数据源。
	 * @param  targetDatasetName   目标数据集的名称。
	 * @return 将两点间可视线结果保存为线数据集。
	 * @see    DatasetGrid
	 * @see    Point3D
	 * @see    Datasource
	 * @see    DatasetVector
	 */

	private static DatasetVector lineOfSight(DatasetGrid elevationDataset, Point3D viewPoint, Point3D targetPoint, Datasource targetDatasource, String targetDatasetName)
	{
		// Same grid check as the public methods, so a disposed grid also gets the ArgumentNull
		// message.
		if ((elevationDataset == null) || (AnalystHandle.getHandle(elevationDataset) == 0L)) {
			String message = ResourceMessages.loadMessage("sourceDataset", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new java.lang.NullPointerException(message);
		}

		// A missing or disposed target datasource is replaced, first by the global setting's
		// output datasource and otherwise by the datasource that holds the elevation grid.
		if (targetDatasource == null || (AnalystHandle.getHandle(targetDatasource) == 0L)) {
			if (analystSetting != null && analystSetting.getOutputDatasource() != null) {
				targetDatasource = analystSetting.getOutputDatasource();
			}
			else
			{
				targetDatasource = elevationDataset.getDatasource();
			}
		}

		// Checked again after the fallback, because the substitute may itself have a 0 handle.
		// This case raises IllegalArgumentException rather than NullPointerException.
		if (AnalystHandle.getHandle(targetDatasource) == 0)
		{
			String message = ResourceMessages.loadMessage("targetDatasource", "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new java.lang.IllegalArgumentException(message);
		}

		// Name checks run in a fixed order: the null test, then prefixing, then availability. The
		// availability test therefore sees the final prefixed name.
		if (targetDatasetName == null)
		{
			String message = ResourceMessages.loadMessage("targetDatasetName", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new java.lang.IllegalArgumentException(message);
		}

		// Line output takes the vector prefix, while the viewshed methods take the grid prefix.
		// Example: prefix "vis_" and name "L1" give "vis_L1".
		if (analystSetting != null && analystSetting.getVectorOutputNamePrefix() != null)
		{
			targetDatasetName = analystSetting.getVectorOutputNamePrefix() + targetDatasetName;
		}

        // Rejects any name the target datasource reports as unavailable, before any native work
        // starts.
        if (!targetDatasource.getDatasets().isAvailableDatasetName(targetDatasetName))
        {
            String message = ResourceMessages.loadMessage("targetDatasetName", "GlobalDatasetNameInvalid", "spatialanalyst_resources");
            throw new java.lang.IllegalArgumentException(message);
        }

		long hSourceData = AnalystHandle.getHandle(elevationDataset);
		long hTarget = AnalystHandle.getHandle(targetDatasource);

		double[] fromPoint = new double[3];
		double[] toPoint = new double[3];

		fromPoint[0] = viewPoint.getX();
		fromPoint[1] = viewPoint.getY();
		fromPoint[2] = viewPoint.getZ();

		toPoint[0] = targetPoint.getX();
		toPoint[1] = targetPoint.getY();
		toPoint[2] = targetPoint.getZ();

		// A 0 handle is treated as no result: the method returns null instead of throwing.
		long hDatasetLine2D = VisibilityAnalystNative.jni_LineOfSight(hSourceData, fromPoint, toPoint, hTarget, targetDatasetName);

		DatasetVector datesetVector = null;
		if (hDatasetLine2D != 0L)
		{
			// The wrapper is created against the resolved datasource, then registered with that
			// datasource's dataset collection.
			datesetVector = DatasetVectorFactory.create(hDatasetLine2D, targetDatasource);
			DatasetRegistrar.register(targetDatasource.getDatasets(), datesetVector);
		}

		return datesetVector;
	}

	//DOM-Comments: 获取两点间可视线三维线对象数组。
	/**
	 * <p><strong>功能：</strong><br>获取两点间可视线三维线对象数组。</p>
	 * @param  elevationDataset 地形栅格数据集对象。
	 * @param  viewPoint  观察点。
	 * @param  targetPoint  目标点。
	 * @return  可通视的线对象数组。
	 * @see  DatasetGrid
	 * @see  Point3D
	 * @see  VisibleResult
	 * @see  GeoLine
	 */
	public static GeoLine[] lineOfSight(DatasetGrid elevationDataset, Point3D viewPoint, Point3D targetPoint)
	{
		// This overload writes nothing to a datasource, so it has no datasource, name or prefix
		// checks.
		if ((elevationDataset == null) || (AnalystHandle.getHandle(elevationDataset) == 0L)) {
			String message = ResourceMessages.loadMessage("sourceDataset", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new java.lang.NullPointerException(message);
		}

		double[] fromPoint = new double[3];
		double[] toPoint = new double[3];

		fromPoint[0] = viewPoint.getX();
		fromPoint[1] = viewPoint.getY();
		fromPoint[2] = viewPoint.getZ();

		toPoint[0] = targetPoint.getX();
		toPoint[1] = targetPoint.getY();
		toPoint[2] = targetPoint.getZ();

		// Native code returns one handle per resulting line; an empty array gives an empty GeoLine
		// array.
		long[] line = VisibilityAnalystNative.jni_LineOfSightGeoLine(AnalystHandle.getHandle(elevationDataset), fromPoint, toPoint);
		GeoLine[] geoline = new GeoLine[line.length];

		for (int i = 0; i < line.length; i++) {
			// Each handle is wrapped by GeoObjectFactory and cast. An object that is not a GeoLine
			// would throw ClassCastException.
			geoline[i] = (GeoLine) GeoObjectFactory.create(line[i]);
		}
		return geoline;
	}

	//DOM-Comments: 批量检测从地形图层表面某点集到另点集的可视性。
	/**
	 * <p><strong>功能：</strong><br>批量检测从地形图层表面某点集到另点集的可视性。</p>
	 * @param  elevationDataset 地形栅格数据集对象。
	 * @param  viewPoint  观察点。
	 * @param  targetPoint  目标点。
	 * @return  可视性分析结果数组。
	 * @see  Point3Ds
	 */
	public static VisibleResult[] isVisible(DatasetGrid elevationDataset, Point3Ds viewPoint, Point3Ds targetPoint)
	{

		// Only the grid is validated. A null point set fails with NullPointerException at the
		// first getCount call.
		if ((elevationDataset == null) || (AnalystHandle.getHandle(elevationDataset) == 0L)) {
			String message = ResourceMessages.loadMessage("sourceDataset", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new java.lang.NullPointerException(message);
		}

		long handle = AnalystHandle.getHandle(elevationDataset);

		// Points are flattened as x,y,z triples, with point i at indexes 3i to 3i+2. For example,
		// 2 view points give a 6-element array.
		double[] fromPoint = new double[viewPoint.getCount() * 3];
		double[] toPoint = new double[targetPoint.getCount() * 3];

		for (int i = 0; i < viewPoint.getCount(); ++i) {
			fromPoint[i * 3] = viewPoint.getItem(i).getX();
			fromPoint[i * 3 + 1] = viewPoint.getItem(i).getY();
			fromPoint[i * 3 + 2] = viewPoint.getItem(i).getZ();
		}
		for (int i = 0; i < targetPoint.getCount(); ++i)
		{
			toPoint[i * 3] = targetPoint.getItem(i).getX();
			toPoint[i * 3 + 1] = targetPoint.getItem(i).getY();
			toPoint[i * 3 + 2] = targetPoint.getItem(i).getZ();
		}
		// Output arrays are sized for every view-target pair. With 2 view points and 3 targets
		// that is 6 results, 12 index slots, 18 barrier coordinates and 6 altitudes.
		boolean[] visible = new boolean[viewPoint.getCount()*targetPoint.getCount()];

		int[] indexes = new int[viewPoint.getCount()*targetPoint.getCount()* 2];
		double[] barrierPoint = new double[viewPoint.getCount()*targetPoint.getCount() * 3];
		double[] barrierAltitude = new double[viewPoint.getCount()*targetPoint.getCount()];

		VisibilityAnalystNative.jni_IsVisible(handle, fromPoint, toPoint, visible, indexes, barrierPoint, barrierAltitude);

		VisibleResult[] visibleResults = new VisibleResult[viewPoint.getCount()*targetPoint.getCount()];

		// Result i reads visible[i], indexes 2i and 2i+1, barrier coordinates 3i to 3i+2 and
		// altitude i. The pair order is whatever the native side writes; each result's from and to
		// indexes identify its pair.
		for (int i = 0; i < visibleResults.length; ++i)
		{
			Point3D point3D = new Point3D();
			point3D.setX(barrierPoint[i * 3]);
			point3D.setY(barrierPoint[i * 3 + 1]);
			point3D.setZ(barrierPoint[i * 3 + 2]);
			visibleResults[i] = new VisibleResult(visible[i], indexes[i * 2], indexes[i * 2 + 1],point3D, barrierAltitude[i]);
		}
		return visibleResults;
	}



	//DOM-Comments: 由地形输出观察点位置的可视区域，以栅格数据集的形式返回。
	/**
	 * <p><strong>功能：</strong><br>获取地形栅格数据集上给定观察点任意方向的可视区域。</p>
	 * @param  elevationDataset  地形栅格数据集的单一波段数据集。
	 * @param  viewPoint		 观察点所在空间位置。
	 * @param  viewRadius		 可视半径（单位为米）。
	 * @param  viewAngle		 获取到的可视区域栅格数据集对象的存储角度，范围为[0,360]，逆时针方向，从正X方向开始算。
	 * @param  viewAltitude 	 从栅格数据集的表面测算的可视角度，范围为[0,90]。
	 * @param  targetDatasource  目标数据源,返回值栅格数据集将存储到此数据源中。
	 * @param  targetDatasetName 目标数据集,指定目标数据集的名称。
	 * @return 可视性分析对象。
	 * @see    DatasetGrid
	 * @see    Point3D
	 * @see    Datasource
	 */
	public static DatasetGrid calculateViewShed(DatasetGrid elevationDataset, Point3D viewPoint, double viewRadius, double viewAngle, double viewAltitude, Datasource targetDatasource, String targetDatasetName)
	{

		// Validation mirrors the line-of-sight path: the grid, then the datasource fallback and
		// its recheck, then the name null test, prefix and availability.
		if ((elevationDataset == null) || (AnalystHandle.getHandle(elevationDataset) == 0L)) {
			String message = ResourceMessages.loadMessage("sourceDataset", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new java.lang.NullPointerException(message);
		}

		if (targetDatasource == null || (AnalystHandle.getHandle(targetDatasource) == 0L)) {
			if (analystSetting != null && analystSetting.getOutputDatasource() != null) {
				targetDatasource = analystSetting.getOutputDatasource();
			}
			else
			{
				targetDatasource = elevationDataset.getDatasource();
			}
		}

		if (AnalystHandle.getHandle(targetDatasource) == 0)
		{
			String message = ResourceMessages.loadMessage("targetDatasource", "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new java.lang.IllegalArgumentException(message);
		}

		if (targetDatasetName == null)
		{
			String message = ResourceMessages.loadMessage("targetDatasetName", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new java.lang.IllegalArgumentException(message);
		}

		// The viewshed result is a grid, so the grid prefix is applied instead of the vector
		// prefix.
		if (analystSetting != null && analystSetting.getGridOutputNamePrefix() != null)
		{
			targetDatasetName = analystSetting.getGridOutputNamePrefix() + targetDatasetName;
		}

        if (!targetDatasource.getDatasets().isAvailableDatasetName(targetDatasetName))
        {
            String message = ResourceMessages.loadMessage("targetDatasetName", "GlobalDatasetNameInvalid", "spatialanalyst_resources");
            throw new java.lang.IllegalArgumentException(message);
        }

		// Progress reporting is off unless global settings exist and enable it. When it is on, the
		// native side reports through steppedCallBack.
		boolean showProgress = false;
		if (analystSetting!=null)
		{
			showProgress= analystSetting.isShowProgress();
		}

		long hSourceData = AnalystHandle.getHandle(elevationDataset);
		long hTarget = AnalystHandle.getHandle(targetDatasource);

		// The single view point is passed as one x,y,z triple. Radius, angle and altitude go
		// through as scalars, and no range check is made in Java.
		double[] point = new double[3];

		point[0] = viewPoint.getX();
		point[1] = viewPoint.getY();
		point[2] = viewPoint.getZ();

		// As in the other dataset-producing calls, a 0 handle leads to a null return instead of an
		// exception.
		long hDatasetGrid = VisibilityAnalystNative.jni_CalculateViewShed(hSourceData, point, viewRadius, viewAngle, viewAltitude, hTarget, targetDatasetName,showProgress);

		DatasetGrid datesetGrid = null;
		if (hDatasetGrid != 0L)
		{
			datesetGrid = DatasetGridFactory.create(hDatasetGrid, targetDatasource);
			DatasetRegistrar.register(targetDatasource.getDatasets(), datesetGrid);
		}

		return datesetGrid;
	}


	//DOM-Comments: 由地形输出观察点位置的可视区域，以栅格数据集的形式返回。
	/**
	 * <p><strong>功能：</strong><br>获取地形栅格数据集上给定观察点任意方向的可视区域。</p>
	 * @param  elevationDataset   地形栅格数据集的单一波段数据集。
	 * @param  viewPoints         观察点的集合。
	 * @param  viewRadiuss         可视半径数组（单位为米）,如可视半径个数为1时,则所有观察点的可视半径都一样,
	 * 							  个数等于观察点个数时,则各观察点对应的可视半径即可视半径数组的对应值。
	 * @param  viewAngles          可视方向起始角度角度数组,(单位为度),个数为1时会自动分发到所有观察点的起始角度,个数为多个时要保证等于观察点数量。
	 * @param  viewAltitudes       可视入射角度数组,(单位为度),个数为1时会自动分发到所有观察点,个数为多个时要保证等于观察点数量。
	 * @param  targetDatasource    目标数据源,返回值栅格数据集将存储到此数据源中。
	 * @param  targetDatasetName   目标数据集,指定目标数据集的名称。
	 * @param  type                表面类型,指定视域分析的表面类型。
	 * @return                     可视性分析对象。
	 * @see    DatasetGrid
	 * @see    Point3D
	 * @see    Datasource
	 * @see    ViewShedType
	 */
	public static DatasetGrid calculateViewShed(DatasetGrid elevationDataset, Point3Ds viewPoints, double[] viewRadiuss, double[] viewAngles, double[] viewAltitudes,
			Datasource targetDatasource, String targetDatasetName, ViewShedType type)
	{


		// Same checks, fallback and grid-prefix order as the single-point viewshed; only the point
		// packing and the native call differ.
		if ((elevationDataset == null) || (AnalystHandle.getHandle(elevationDataset) == 0L)) {
			String message = ResourceMessages.loadMessage("sourceDataset", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new java.lang.NullPointerException(message);
		}


		if (targetDatasource == null || (AnalystHandle.getHandle(targetDatasource) == 0L)) {
			if (analystSetting != null && analystSetting.getOutputDatasource() != null) {
				targetDatasource = analystSetting.getOutputDatasource();
			}
			else
			{
				targetDatasource = elevationDataset.getDatasource();
			}
		}

		if (AnalystHandle.getHandle(targetDatasource) == 0)
		{
			String message = ResourceMessages.loadMessage("targetDatasource", "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new java.lang.IllegalArgumentException(message);
		}

		if (targetDatasetName == null)
		{
			String message = ResourceMessages.loadMessage("targetDatasetName", "Global_ArgumentNull", "spatialanalyst_resources");
			throw new java.lang.IllegalArgumentException(message);
		}

		if (analystSetting != null && analystSetting.getGridOutputNamePrefix() != null)
		{
			targetDatasetName = analystSetting.getGridOutputNamePrefix() + targetDatasetName;
		}

        if (!targetDatasource.getDatasets().isAvailableDatasetName(targetDatasetName))
        {
            String message = ResourceMessages.loadMessage("targetDatasetName", "GlobalDatasetNameInvalid", "spatialanalyst_resources");
            throw new java.lang.IllegalArgumentException(message);
        }

		boolean showProgress = false;
		if (analystSetting!=null)
		{
			showProgress= analystSetting.isShowProgress();
		}

		long hSourceData = AnalystHandle.getHandle(elevationDataset);
		long hTarget = AnalystHandle.getHandle(targetDatasource);

		// One x,y,z triple per view point. For example, 3 view points give a 9-element array.
		double[] point = new double[ viewPoints.getCount() *3];


		for (int i=0;i<viewPoints.getCount();++i)
		{
			point[i *3] =viewPoints.getItem(i).getX();
			point[i *3+1] =viewPoints.getItem(i).getY();
			point[i *3+2] =viewPoints.getItem(i).getZ();
		}


		// The radius, angle and altitude arrays go to native code as given, with no length check
		// against the point count in Java. A null type throws NullPointerException here because
		// value() is called on it.
		long hDatasetGrid = VisibilityAnalystNative.jni_CalculateViewShed2(hSourceData, point, viewRadiuss, viewAngles, viewAltitudes, hTarget, targetDatasetName,type.value(),showProgress);

		DatasetGrid datesetGrid = null;
		if (hDatasetGrid != 0L)
		{
			datesetGrid = DatasetGridFactory.create(hDatasetGrid, targetDatasource);
			DatasetRegistrar.register(targetDatasource.getDatasets(), datesetGrid);
		}

		return datesetGrid;
	}

	//DOM-IGNORE-BEGIN
	private static transient Vector steppedListeners;

	/**
	 * 添加分析执行百分比改变事件的监听器。
	 */

	public static synchronized void addSteppedListener(SteppedListener listener)
	{
		// The vector is created on the first add. The method is synchronized on the class, so adds
		// and removes do not interleave.
		if (steppedListeners == null)
		{
			steppedListeners = new Vector();
		}
		// A listener already present is not added again, so it receives each event only once.
		if (! steppedListeners.contains(listener))
		{
			steppedListeners.add(listener);
		}
	}

	/**
	 * Remove the stepped event listener.
	 */

	public static synchronized void removeSteppedListener(SteppedListener listener)
	{
		// Removing a listener that was never added, or removing one before any add, does nothing.
		if (steppedListeners != null && steppedListeners.contains(listener))
		{
			steppedListeners.remove(listener);
		}
	}

	/**
	 * Invoked to process stepped events
	 */

	protected static void fireStepped(SteppedEvent event)
	{
		// Iterates over a clone, so a listener that adds or removes listeners during an event does
		// not change this loop.
		if (steppedListeners != null)
		{
			Vector listeners = (Vector) steppedListeners.clone();
			int count = listeners.size();
			for (int i = 0; i < count; i ++)
			{
				((SteppedListener)listeners.elementAt(i)).stepped(event);
			}
		}
	}

	/**
	 * Native progress enters here. The method builds a SteppedEvent, passes it to every listener,
	 * then writes the event's cancel flag to the boolean behind bCancel.
	 */
	static void steppedCallBack(int percent, long param, String message, String instance,long bCancel)
	{
		HandleToolkit.getBooleanHandleValue(bCancel);
		// No instance exists in this static path, so a new plain Object serves as the event
		// source.
		Object sour = new Object();
		SteppedEvent e = new SteppedEvent(sour, percent, param, message, instance, "VisibilityAnalyst");
		fireStepped(e);
		// The cancel flag is written back only after all listeners have run.
		HandleToolkit.setBooleanHandleValue(bCancel, e.getCancel());
	}

	//DOM-IGNORE-END
}
