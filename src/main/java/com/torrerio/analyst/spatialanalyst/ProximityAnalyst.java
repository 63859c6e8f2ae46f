/*
 * Provides static proximity-analysis operations: Thiessen (Voronoi) polygon creation,
 * point-to-feature distance computation, point thinning and radius-based point summaries, all
 * computed by the native library behind ProximityAnalystNative. Each public entry validates its
 * arguments in Java first and reports bad input as NullPointerException or
 * IllegalArgumentException with messages loaded through ResourceMessages. It then unwraps objects
 * to native handles with AnalystHandle and makes one native call. Native results that are new
 * datasets are wrapped with DatasetVectorFactory and registered in the target datasource's dataset
 * collection. The distance overloads differ only in input form and AnalystTypeEnum and all pass
 * through checkParameter and one of four computeDistanceInternal variants. The class holds no
 * state.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.Geometry;
import com.torrerio.data.GeometryType;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.QueryParameter;
import com.torrerio.data.Recordset;
import com.torrerio.data.Unit;

import java.util.ArrayList;

/**
 * @brief 邻近分析类。该类提供泰森多边形、距离计算、点抽稀及点汇总等静态方法。
 */
public class ProximityAnalyst{
	
	/**
	 * Private so the class cannot be instantiated; every operation is a static method.
	 */
	private ProximityAnalyst(){}

	/**
	 * Builds Thiessen polygons from every point of a point dataset into a new dataset named
	 * datasetName in the given datasource, optionally clipped by clipRegion; returns the
	 * registered dataset, or null when the native call returns a 0 handle.
	 */
	public static DatasetVector createThiessenPolygon(DatasetVector dataset, Datasource datasource, java.lang.String datasetName, GeoRegion clipRegion)
	{
		long handle=AnalystHandle.getHandle(dataset);
		if(dataset==null||handle==0)
		{
			NullPointerException exception=new NullPointerException(ResourceMessages.loadMessage("sourcePoint", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		// Only point datasets are accepted; any other type fails here, before the output
		// datasource is examined.
		if(!dataset.getType().equals(DatasetType.POINT))
		{
			IllegalArgumentException exception=new IllegalArgumentException(ResourceMessages.loadMessage("sourcePoint", "ProximityAnalystNotPointType", "spatialanalyst_resources"));
			throw exception;
		}
		long datasourceHandle=AnalystHandle.getHandle(datasource);
		if(datasource==null||datasourceHandle==0)
		{
			NullPointerException exception=new NullPointerException(ResourceMessages.loadMessage("outputDatasource", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		// The requested name must already be free in the output datasource; a taken or invalid
		// name is rejected rather than replaced with an available variant.
		if(!datasource.getDatasets().isAvailableDatasetName(datasetName))
		{
			IllegalArgumentException exception=new IllegalArgumentException(ResourceMessages.loadMessage("outputDatasetName", "GlobalDatasetNameInvalid", "spatialanalyst_resources"));
			throw exception;
		}
		// A clip handle of 0 is what reaches native code when clipRegion is null or has no native
		// handle, so an unusable region means no clipping instead of an error.
		long tempHandle=0;
		if(clipRegion!=null&&AnalystHandle.getHandle(clipRegion)!=0)
		{
			tempHandle=AnalystHandle.getHandle(clipRegion);
		}
		// Native code creates the output dataset inside the output datasource itself and returns
		// its handle, or 0 on failure.
		long resultHandle=ProximityAnalystNative.jni_CreateThiessenPolygon(handle,datasourceHandle, datasetName, tempHandle);
		DatasetVector resultDataset=null;
		if(resultHandle!=0)
		{
			// Wrapping and then registering makes the new dataset reachable through
			// datasource.getDatasets() like any other member of the collection.
			resultDataset=DatasetVectorFactory.create(resultHandle,datasource);
			DatasetRegistrar.register(datasource.getDatasets(), resultDataset);
		}
		return resultDataset;
	}

	/**
	 * Same as the dataset overload, except that only the records present in sourceRecordset are
	 * used as Thiessen seed points.
	 */
	public static DatasetVector createThiessenPolygon(Recordset sourceRecordset, Datasource datasource, java.lang.String datasetName, GeoRegion clipRegion)
	{
		long handle=AnalystHandle.getHandle(sourceRecordset);
		if(sourceRecordset==null||handle==0)
		{
			NullPointerException exception=new NullPointerException(ResourceMessages.loadMessage("sourcePointRecordset", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		// The point-type check is made against the recordset's parent dataset.
		if(!sourceRecordset.getDataset().getType().equals(DatasetType.POINT))
		{
			IllegalArgumentException exception=new IllegalArgumentException(ResourceMessages.loadMessage("sourcePointRecordset", "ProximityAnalystNotPointType", "spatialanalyst_resources"));
			throw exception;
		}
		long datasourceHandle=AnalystHandle.getHandle(datasource);
		if(datasource==null||datasourceHandle==0)
		{
			NullPointerException exception=new NullPointerException(ResourceMessages.loadMessage("outputDatasource", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		if(!datasource.getDatasets().isAvailableDatasetName(datasetName))
		{
			IllegalArgumentException exception=new IllegalArgumentException(ResourceMessages.loadMessage("outputDatasetName", "GlobalDatasetNameInvalid", "spatialanalyst_resources"));
			throw exception;
		}
		long tempHandle=0;
		if(clipRegion!=null&&AnalystHandle.getHandle(clipRegion)!=0)
		{
			tempHandle=AnalystHandle.getHandle(clipRegion);
		}
		long resultHandle=ProximityAnalystNative.jni_CreateThiessenPolygonByRecordset(handle, datasourceHandle, datasetName, tempHandle);
		DatasetVector resultDataset=null;
		if(resultHandle!=0)
		{
			resultDataset=DatasetVectorFactory.create(resultHandle,datasource);
			DatasetRegistrar.register(datasource.getDatasets(), resultDataset);
		}
		return resultDataset;
	}

	/**
	 * Builds Thiessen polygons from free-standing coordinates into a new dataset; the points need
	 * not belong to any dataset.
	 */
	public static DatasetVector createThiessenPolygon(Point2Ds points,Datasource datasource, java.lang.String datasetName, GeoRegion clipRegion)
	{
		// An empty collection is reported as a null argument (NullPointerException), not as an
		// illegal one; any count from one up passes this check.
		if(points==null||points.getCount()==0)
		{
			NullPointerException exception=new NullPointerException(ResourceMessages.loadMessage("sourcePoints", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		long tempHandle=0;
		// Here handle is the output datasource's handle, not a source handle, and it is passed to
		// native code in that role.
		long handle=AnalystHandle.getHandle(datasource);
		if(datasource==null||handle==0)
		{
			NullPointerException exception=new NullPointerException(ResourceMessages.loadMessage("outputDatasource", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		if(!datasource.getDatasets().isAvailableDatasetName(datasetName))
		{
			IllegalArgumentException exception=new IllegalArgumentException(ResourceMessages.loadMessage("outputDatasetName", "GlobalDatasetNameInvalid", "spatialanalyst_resources"));
			throw exception;
		}
		if(clipRegion!=null&&AnalystHandle.getHandle(clipRegion)!=0)
		{
			tempHandle=AnalystHandle.getHandle(clipRegion);
		}
		// The points are flattened into parallel coordinate arrays; for example (1,2) and (3,4)
		// become x = {1,3} and y = {2,4}.
		int nCount=points.getCount();
		double x[]=new double[nCount];
		double y[]=new double[nCount];
		for(int i=0;i<nCount;i++)
		{
			x[i] = points.getItem(i).getX();
			y[i] = points.getItem(i).getY();
		}
		long resultHandle=ProximityAnalystNative.jni_CreateThiessPolygonByPoints2Ds(x, y, handle, datasetName, tempHandle);
		DatasetVector resultDataset=null;
		if(resultHandle!=0)
		{
			resultDataset=DatasetVectorFactory.create(resultHandle,datasource);
			DatasetRegistrar.register(datasource.getDatasets(), resultDataset);
		}
		return resultDataset;
	}

	/**
	 * Returns Thiessen polygons as in-memory regions rather than a dataset, by reading every
	 * record of the dataset through the recordset overload.
	 */
	public static GeoRegion[] createThiessenPolygon(DatasetVector sourceDataset, GeoRegion clipRegion)
	{
		long handle = AnalystHandle.getHandle(sourceDataset);
		if (sourceDataset == null || handle == 0) {
			NullPointerException exception = new NullPointerException(
					ResourceMessages.loadMessage("sourcePoint",
							"Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		if (!sourceDataset.getType().equals(DatasetType.POINT)) {
			IllegalArgumentException exception = new IllegalArgumentException(
					ResourceMessages.loadMessage("sourcePoint",
							"ProximityAnalystNotPointType",
							"spatialanalyst_resources"));
			throw exception;
		}

		// A static-cursor recordset over the dataset is opened only for the delegate call and is
		// disposed once the region array has been built.
		Recordset recordset = sourceDataset.getRecordset(false,
				CursorType.STATIC);

		GeoRegion[] regions = ProximityAnalyst.createThiessenPolygon(recordset,
				clipRegion);
		recordset.dispose();

		return regions;
	}

	/**
	 * Produces in-memory regions by creating a temporary dataset through the dataset-producing
	 * recordset overload, copying out its geometries and then deleting it.
	 */
	public static GeoRegion[] createThiessenPolygon(Recordset sourceRecordset,GeoRegion clipRegion)
	{
		long handle=AnalystHandle.getHandle(sourceRecordset);
		if(sourceRecordset==null||handle==0)
		{
			NullPointerException exception=new NullPointerException(ResourceMessages.loadMessage("sourcePointRecordset", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		if(!sourceRecordset.getDataset().getType().equals(DatasetType.POINT))
		{
			IllegalArgumentException exception=new IllegalArgumentException(ResourceMessages.loadMessage("sourcePointRecordset", "ProximityAnalystNotPointType", "spatialanalyst_resources"));
			throw exception;
		}
		DatasetVector datasetVector = sourceRecordset.getDataset();
		Datasource  datasource = datasetVector.getDatasource();
		// The base name "name" is turned into a free dataset name by getAvailableDatasetName, so
		// the temporary dataset cannot collide with an existing one in the source's own
		// datasource.
		java.lang.String  datasetName = "name";
		// i is only used later as the copy index for the typed result array.
		int i=0;
		datasetName = datasource.getDatasets().getAvailableDatasetName(datasetName);
		// 先生成临时数据集，读出多边形后再删除
		DatasetVector resultDataset=ProximityAnalyst.createThiessenPolygon(sourceRecordset,datasource,datasetName,clipRegion);
		// A failed native run gives an empty array here, not null.
		if(resultDataset==null)
		{
			GeoRegion[] nullRecordset=new GeoRegion[0];
			return nullRecordset;
		}
		ArrayList list=new ArrayList<GeoRegion>();
		// Every record of the temporary dataset is visited from the first, and each geometry is
		// cast to GeoRegion in record order.
		Recordset resultRecordset= resultDataset.getRecordset(false, CursorType.STATIC);
		resultRecordset.moveFirst();
		while(!resultRecordset.isEOF())
		{
			list.add((GeoRegion)resultRecordset.getGeometry());
			resultRecordset.moveNext();
		}
		// The raw list is copied into a typed array of the same length; for example three records
		// give a GeoRegion[3] in cursor order.
		int   resultCount =list.size();
		GeoRegion[] resultRegion=new GeoRegion[resultCount];
		while(i<resultCount)
		{
			resultRegion[i]=(GeoRegion)list.get(i);
			i++;
		}
		// The cursor is released before the temporary dataset is deleted, so the delete never runs
		// while this recordset is still open.
		resultRecordset.dispose();
		datasource.getDatasets().delete(resultDataset.getName());
		return resultRegion;
	}

	/**
	 * In-memory Thiessen polygons straight from coordinates, with no datasource involved; each
	 * result region wraps a native geometry handle.
	 */
	public static GeoRegion[] createThiessenPolygon(Point2Ds points,GeoRegion clipRegion)
	{
		// Fewer than three points are refused, reported with the null-argument message; for
		// example a two-point collection throws here.
		if(points==null||points.getCount()<3)
		{
			NullPointerException exception=new NullPointerException(ResourceMessages.loadMessage("sourcePoints", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		long handle=0;
		if(clipRegion!=null&&AnalystHandle.getHandle(clipRegion)!=0)
		{
			handle=AnalystHandle.getHandle(clipRegion);
		}
		int nCount=points.getCount();
		double x[]=new double[nCount];
		double y[]=new double[nCount];
		int i=0;
		for(int j=0;j<nCount;j++)
		{
			x[j] = points.getItem(j).getX();
			y[j] = points.getItem(j).getY();
		}
		// Native code returns one handle per generated region, or null when nothing was produced.
		long[] resultHandle=ProximityAnalystNative.jni_CreateThiessPolygonByPoints2DsSecond(x, y, handle);

		GeoRegion[] resultRegion;
		// A null handle array is turned into an empty result so callers can always iterate.
		if(resultHandle==null)
		{
			resultRegion=new GeoRegion[0];
		}
		else
		{
			resultRegion=new GeoRegion[resultHandle.length];
			while(i<resultHandle.length)
			{
				// Each native handle becomes a Java geometry through GeoObjectFactory and is cast
				// to GeoRegion in the order native code returned them.
				resultRegion[i]=(GeoRegion)GeoObjectFactory.create(resultHandle[i]);
				i++;
			}
		}
		return resultRegion;
	}

	/**
	 * Nearest-distance search from each source point to the reference features within
	 * [minDistance, maxDistance], with results written to a new table; returns whether native code
	 * succeeded.
	 */
	public static boolean computeMinDistance(Recordset sourceRecordset, Recordset referenceRecordset,double minDistance, double maxDistance,Datasource outputDatasource, java.lang.String outputDatasetName)
	{
		return computeDistanceInternal(sourceRecordset, referenceRecordset, minDistance, maxDistance, outputDatasource, outputDatasetName, AnalystTypeEnum.MIN_DISTANCE);
	}

	/**
	 * As the recordset form, but the sources are point geometries; null array entries are skipped
	 * and every non-null entry must be a point.
	 */
	public static boolean computeMinDistance(Geometry[] sourceGeometry, Recordset  referenceRecordset, double  minDistance, double   maxDistance, Datasource   outputDatasource, java.lang.String        outputDatasetName)
	{
		return computeDistanceInternal(sourceGeometry, referenceRecordset, minDistance, maxDistance, outputDatasource, outputDatasetName, AnalystTypeEnum.MIN_DISTANCE);
	}

	/**
	 * Nearest-distance search returning result objects instead of a table; may return null when
	 * native code produces nothing.
	 */
	public static com.torrerio.analyst.spatialanalyst.ComputeDistanceResult[] computeMinDistance(Recordset sourceRecordset, Recordset referenceRecordset,double minDistance, double maxDistance)
	{
		return computeDistanceInternal (sourceRecordset, referenceRecordset, minDistance, maxDistance, AnalystTypeEnum.MIN_DISTANCE);
	}

	/**
	 * Array-returning nearest-distance search over point geometries; null entries are ignored.
	 */
	public static com.torrerio.analyst.spatialanalyst. ComputeDistanceResult[] computeMinDistance(Geometry[] sourceGeometry, Recordset referenceRecordset,double minDistance, double maxDistance)
	{
		return computeDistanceInternal(sourceGeometry, referenceRecordset, minDistance, maxDistance, AnalystTypeEnum.MIN_DISTANCE);
	}

	/**
	 * Range-distance search written to a new table; unlike the nearest search, maxDistance must be
	 * strictly positive.
	 */
	public static boolean  computeRangeDistance(Recordset sourceRecordset, Recordset referenceRecordset,double minDistance, double maxDistance,Datasource outputDatasource, java.lang.String        outputDatasetName)
	{
		return computeDistanceInternal(sourceRecordset, referenceRecordset, minDistance, maxDistance, outputDatasource, outputDatasetName, AnalystTypeEnum.RANGE_DISTANCE);
	}

	/**
	 * Range-distance search from point geometries into a new table, with the same positive
	 * maxDistance rule.
	 */
	public static boolean computeRangeDistance(Geometry[] sourceGeometry,  Recordset referenceRecordset, double  minDistance, double  maxDistance,   Datasource  outputDatasource, java.lang.String   outputDatasetName)
	{
		return computeDistanceInternal(sourceGeometry, referenceRecordset, minDistance, maxDistance, outputDatasource, outputDatasetName, AnalystTypeEnum.RANGE_DISTANCE);
	}

	/**
	 * Range-distance search returning result objects; may return null when nothing is produced.
	 */
	public static com.torrerio.analyst.spatialanalyst.ComputeDistanceResult[] computeRangeDistance(Recordset sourceRecordset, Recordset referenceRecordset,double minDistance, double maxDistance)
	{
		return computeDistanceInternal(sourceRecordset, referenceRecordset, minDistance, maxDistance, AnalystTypeEnum.RANGE_DISTANCE);
	}

	/**
	 * Range-distance search from point geometries returning result objects.
	 */
	public static com.torrerio.analyst.spatialanalyst.ComputeDistanceResult[] computeRangeDistance(Geometry[] sourceGeometry, Recordset referenceRecordset,double minDistance, double maxDistance)
	{
		return computeDistanceInternal(sourceGeometry, referenceRecordset, minDistance, maxDistance, AnalystTypeEnum.RANGE_DISTANCE);
	}

	/**
	 * Shared table-output path for recordset sources: validate the inputs, create an empty tabular
	 * dataset, let native code fill it, and remove it if native code reports failure.
	 */
	private static boolean computeDistanceInternal(Recordset sourceRecordset, Recordset referenceRecordset,double minDistance, double maxDistance,Datasource outputDatasource, java.lang.String outputDatasetName, AnalystTypeEnum analystType)
	{
		checkParameter(sourceRecordset, referenceRecordset, minDistance, maxDistance, analystType);
		// Native code takes a handle array with a count and a flag; a recordset is passed as a
		// one-element array with count 1 and flag false.
		long[] sourceRecordsetHandle=new long[1];
		sourceRecordsetHandle[0]=AnalystHandle.getHandle(sourceRecordset);
		if(outputDatasource==null)
		{
			NullPointerException exception=new NullPointerException(ResourceMessages.loadMessage("outputDatasource", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		if(AnalystHandle.getHandle(outputDatasource)==0)
		{
			NullPointerException exception=new NullPointerException(ResourceMessages.loadMessage("outputDatasource", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		if(outputDatasetName==null)
		{
			NullPointerException exception=new NullPointerException(ResourceMessages.loadMessage("outputDatasetName", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		if(!outputDatasource.getDatasets().isAvailableDatasetName(outputDatasetName))
		{
			IllegalArgumentException exception=new IllegalArgumentException(ResourceMessages.loadMessage("outputDatasetName", "GlobalDatasetNameInvalid", "spatialanalyst_resources"));
			throw exception;
		}
		// The output is a plain table (TABULAR) created before the native call, so native code
		// writes its rows into an existing dataset.
		DatasetVectorInfo datasetVectorInfo=new DatasetVectorInfo();
		datasetVectorInfo.setName(outputDatasetName);
		datasetVectorInfo.setType(DatasetType.TABULAR);
		DatasetVector vector=  outputDatasource.getDatasets().create(datasetVectorInfo);
		boolean result;
		// If the table cannot be created the method reports false without calling native code.
		if(vector==null)
		{
			result=false;
		}
		else
		{
			long outputHandle= AnalystHandle.getHandle(vector);
			result=ProximityAnalystNative.jni_ComputeDistance(sourceRecordsetHandle,1, false, AnalystHandle.getHandle(referenceRecordset), outputHandle, minDistance, maxDistance, analystType.value());
			// On native failure the empty table is deleted, so no half-built output remains under
			// outputDatasetName.
			if(!result)
			{
				outputDatasource.getDatasets().delete(outputDatasetName);
			}	
		}
		return result;
	}
   
	/**
	 * Table-output path for geometry sources: the non-null geometries are compacted into a handle
	 * array and passed with flag true.
	 */
	private static boolean computeDistanceInternal(Geometry[] sourceGeometry, Recordset referenceRecordset, double minDistance, double maxDistance, Datasource outputDatasource, java.lang.String outputDatasetName, AnalystTypeEnum analystType)
	{
		checkParameter(sourceGeometry, referenceRecordset, minDistance, maxDistance, analystType);
		// Counts the non-null entries first so the handle array can be sized exactly; for example
		// {p, null, q} gives a count of 2.
		int actualSourceGeometryCount = 0;
		for (int i = 0; i < sourceGeometry.length; i++)
		{
			if (sourceGeometry[i] != null)
			{
				actualSourceGeometryCount++;
			}
		}
		// An array holding only nulls is rejected just like an empty array.
		if (actualSourceGeometryCount == 0)
		{
			IllegalArgumentException argumentExcetion = new IllegalArgumentException(ResourceMessages.loadMessage("sourceGeometries", "Global_ArrayLengthShouldGreaterThanZero", "spatialanalyst_resources"));
			throw argumentExcetion;
		}
		long[] sourceGeometryHandle = new long[actualSourceGeometryCount];
		int sourceGeometryIndex = 0;
		// The second pass fills handles in order while skipping nulls, and throws on the first
		// non-point geometry it meets; {p, null, q} yields handles for p and q at indexes 0 and 1.
		for (int i = 0; i < sourceGeometry.length; i++)
		{
			if (sourceGeometry[i] != null)
			{
				if (sourceGeometry[i].getType() != GeometryType.GEOPOINT)
				{
					IllegalArgumentException argumentExcetion = new IllegalArgumentException(ResourceMessages.loadMessage("sourceGeometries", "GeometryTypeMustBePoint", "spatialanalyst_resources"));
					throw argumentExcetion;
				}
				sourceGeometryHandle[sourceGeometryIndex] = AnalystHandle.getHandle(sourceGeometry[i]);
				sourceGeometryIndex++;
			}
		}
		if (outputDatasource == null)
		{
			NullPointerException argumentNullExcetion = new NullPointerException(ResourceMessages.loadMessage("outputDatasource", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw argumentNullExcetion;
		}
		if (AnalystHandle.getHandle(outputDatasource) == 0)
		{
			NullPointerException argumentNullExcetion = new NullPointerException(ResourceMessages.loadMessage("outputDatasource", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw argumentNullExcetion;
		}
		if (outputDatasetName == null)
		{
			NullPointerException argumentNullExcetion = new NullPointerException(ResourceMessages.loadMessage("outputDatasetName", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw argumentNullExcetion;
		}
		if (!outputDatasource.getDatasets().isAvailableDatasetName(outputDatasetName))
		{
			IllegalArgumentException argumentExcetion = new IllegalArgumentException(ResourceMessages.loadMessage("outputDatasetName", "GlobalDatasetNameInvalid", "spatialanalyst_resources"));
			throw argumentExcetion;
		}
		DatasetVectorInfo datasetVectorInfo = new DatasetVectorInfo();
		datasetVectorInfo.setName(outputDatasetName);
		datasetVectorInfo.setType(DatasetType.TABULAR);
		DatasetVector vector = outputDatasource.getDatasets().create(datasetVectorInfo);
		boolean result;
		if (vector == null)
		{
			result = false;
		}
		else
		{
			long outputHandle = AnalystHandle.getHandle(vector);
			// The compacted count and flag true tell native code that the handles are individual
			// geometries rather than one recordset.
			result = ProximityAnalystNative.jni_ComputeDistance(sourceGeometryHandle, actualSourceGeometryCount, true, AnalystHandle.getHandle(referenceRecordset), outputHandle, minDistance, maxDistance, analystType.value());
			if (!result)
			{
				outputDatasource.getDatasets().delete(outputDatasetName);
			}
		}
		return result;
	}

	/**
	 * Result-object path for a recordset source; each native result handle is read through a
	 * ComputeDistanceResult2 wrapper and copied into a ComputeDistanceResult.
	 */
	private static ComputeDistanceResult[] computeDistanceInternal(Recordset sourceRecordset, Recordset referenceRecordset,double minDistance, double maxDistance, AnalystTypeEnum analystType)
	{
		checkParameter(sourceRecordset, referenceRecordset, minDistance, maxDistance, analystType);
		long[] sourceRecordsetHandle=new long[1];
		sourceRecordsetHandle[0]=AnalystHandle.getHandle(sourceRecordset);
		// Same native calling convention as the table variant (one handle, count 1, flag false),
		// but results come back as an array of handles.
		long[] resultHandle= ProximityAnalystNative.jni_ComputeDistance1(sourceRecordsetHandle,1,false, AnalystHandle.getHandle(referenceRecordset), minDistance, maxDistance, analystType.value());
		// No results at all yields null rather than an empty array, so callers must check for
		// null.
		if((resultHandle==null)||(resultHandle.length==0))
		{
			return null;
		}
		else
		{
			// The result array has one slot per native handle; slots whose source ID is negative
			// are left null, so the array may contain nulls.
			ComputeDistanceResult[] result=new ComputeDistanceResult[resultHandle.length];
			for(int i=0;i<resultHandle.length;i++)
			{
				ComputeDistanceResult2 temp= new ComputeDistanceResult2(resultHandle[i]);
				// 源对象 ID 为负表示无有效结果，对应位置留空
				if(temp.getSourceID()<0)
				{
					temp.dispose();
					continue;
				}
				
				// Distance, reference IDs and source ID are copied out of the wrapper before it is
				// disposed, since the wrapper is released right after.
				double temDistance=temp.getDistance();
				int[] temIds=temp.getReferenceID();
				result[i]=new ComputeDistanceResult();
				result[i].setSourceGeometryID(temp.getSourceID());
				result[i].setReferenceGeometryIDs(temIds);
				result[i].setDistance(temDistance);
				
				// Each wrapper is disposed once its values have been copied, and also on the skip
				// path above.
				temp.dispose();
				temp=null;
			}
			return result;
		}
	}

	/**
	 * Result-object path for geometry sources, combining the null-skipping compaction of the
	 * geometry table variant with the null-slot result handling of the recordset variant.
	 */
	private static ComputeDistanceResult[] computeDistanceInternal(Geometry[] sourceGeometry, Recordset referenceRecordset, double minDistance, double maxDistance, AnalystTypeEnum analystType)
	{
		checkParameter(sourceGeometry, referenceRecordset, minDistance, maxDistance, analystType);
		int actualSourceGeometryCount = 0;
		for (int i = 0; i < sourceGeometry.length; i++)
		{
			if (sourceGeometry[i] != null)
			{
				actualSourceGeometryCount++;
			}
		}
		if (actualSourceGeometryCount == 0)
		{
			IllegalArgumentException argumentExcetion = new IllegalArgumentException(ResourceMessages.loadMessage("sourceGeometries", "Global_ArrayLengthShouldGreaterThanZero", "spatialanalyst_resources"));
			throw argumentExcetion;
		}
		long[] sourceGeometryHandle = new long[actualSourceGeometryCount];
		int sourceGeometryIndex = 0;
		for (int i = 0; i < sourceGeometry.length; i++)
		{
			if (sourceGeometry[i] != null)
			{
				if (sourceGeometry[i].getType() != GeometryType.GEOPOINT)
				{
					IllegalArgumentException argumentExcetion = new IllegalArgumentException(ResourceMessages.loadMessage("sourceGeometries", "GeometryTypeMustBePoint", "spatialanalyst_resources"));
					throw argumentExcetion;
				}
				sourceGeometryHandle[sourceGeometryIndex] = AnalystHandle.getHandle(sourceGeometry[i]);
				sourceGeometryIndex++;
			}
		}
		// The compacted handles and flag true are passed, mirroring the table-output geometry
		// variant.
		long[] resultHandle = ProximityAnalystNative.jni_ComputeDistance1(sourceGeometryHandle, actualSourceGeometryCount, true, AnalystHandle.getHandle(referenceRecordset), minDistance, maxDistance, analystType.value());
		if ((resultHandle == null) || (resultHandle.length == 0))
		{
			return null;
		}
		else
		{
			ComputeDistanceResult[] result = new ComputeDistanceResult[resultHandle.length];
			for (int i = 0; i < resultHandle.length; i++)
			{
				ComputeDistanceResult2 temp = new ComputeDistanceResult2(resultHandle[i]);
				// A negative source ID leaves this slot null, as in the recordset variant.
				if (temp.getSourceID() < 0)
				{
					temp.dispose();
					continue;
				}

				double temDistance = temp.getDistance();
				int[] temIds = temp.getReferenceID();
				result[i] = new ComputeDistanceResult();
				result[i].setSourceGeometryID(temp.getSourceID());
				result[i].setReferenceGeometryIDs(temIds);
				result[i].setDistance(temDistance);

				temp.dispose();
				temp = null;
			}
			return result;
		}
	}

	/**
	 * Validates the reference recordset and distance bounds for geometry sources; unlike the
	 * recordset check, it runs no projection comparison and no source-type check, because geometry
	 * types are checked in the caller's loop.
	 */
	private static boolean checkParameter(Geometry[]     sourceGeometry, Recordset referenceRecordset,double minDistance, double maxDistance,AnalystTypeEnum analystType)
	{
		if(referenceRecordset==null)
		{
			NullPointerException exception=new NullPointerException(ResourceMessages.loadMessage("referenceRecordset", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		if(AnalystHandle.getHandle(referenceRecordset)==0)
		{
			NullPointerException exception=new NullPointerException(ResourceMessages.loadMessage("referenceRecordset", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		// Reference features must come from a point, line, region or network dataset; anything
		// else is refused.
		DatasetType type=referenceRecordset.getDataset().getType();
		if(type!=DatasetType.POINT&&type!=DatasetType.LINE&&type!=DatasetType.REGION&&type!=DatasetType.NETWORK)
		{
			IllegalArgumentException exception= new IllegalArgumentException(ResourceMessages.loadMessage("referenceRecordset", "RecordsetDatasetTypeIsNotSupported", "spatialanalyst_resources"));
			throw exception;
		}		
		// A network reference is accepted only when its child dataset is a point dataset.
		if(type==DatasetType.NETWORK)
		{
			DatasetType childType=referenceRecordset.getDataset().getChildDataset().getType();
			if(childType!=DatasetType.POINT)
			{
				IllegalArgumentException exception=new IllegalArgumentException(ResourceMessages.loadMessage("referenceRecordset", "Unsupport_3D_DatasetVector", "spatialanalyst_resources"));
				throw exception;
			}
		}
		// A minimum of 0 is allowed, meaning no lower bound is enforced here.
		if(minDistance<0)
		{
			IllegalArgumentException exception=new IllegalArgumentException(ResourceMessages.loadMessage("minDistance", "MustEqualsOrGreaterThanZero", "spatialanalyst_resources"));
			throw exception;
		}
		// 负的最大距离视为不限制
		if(maxDistance<0)
		{
			maxDistance=-1;
		}
		// These checks see the remapped value: a negative maximum becomes -1, so the nearest
		// search accepts it while the range search rejects it; for example maxDistance = -5 passes
		// for MIN_DISTANCE but throws for RANGE_DISTANCE. The caller's own maxDistance, passed
		// later to native code, keeps its original value.
		if(analystType==AnalystTypeEnum.MIN_DISTANCE&&maxDistance==0)
		{
			IllegalArgumentException exception=new IllegalArgumentException(ResourceMessages.loadMessage("maxDistance", "CanNotBeZero", "spatialanalyst_resources"));
			throw exception;
		}
		if(analystType==AnalystTypeEnum.RANGE_DISTANCE&&maxDistance<=0)
		{
			IllegalArgumentException exception=new IllegalArgumentException(ResourceMessages.loadMessage("maxDistance", "GlobalGreaterThanZero", "spatialanalyst_resources"));
			throw exception;
		}
		// The ordering rule applies only to a positive maximum; minDistance 10 with maxDistance 5
		// throws, while minDistance 10 with a negative maximum passes.
		if(maxDistance>0&&maxDistance<minDistance)
		{
			IllegalArgumentException exception=new IllegalArgumentException(ResourceMessages.loadMessage("maxDistance", "MaxDistance_CannotBeLess_MinDistance", "spatialanalyst_resources"));
			throw exception;
		}
		// The source array is checked only after all reference and distance checks, so with
		// several bad arguments the reference errors are reported first.
		if(sourceGeometry==null)
		{
			NullPointerException exception=new NullPointerException(ResourceMessages.loadMessage("sourceGeometries", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		// The method either throws or returns true; callers ignore the value.
		return true;
	}
	/**
	 * Recordset-source validation: the same reference and distance rules as the geometry form,
	 * plus a point-only source and matching projections.
	 */
	private static boolean checkParameter(Recordset sourceRecordset, Recordset referenceRecordset, double minDistance, double maxDistance, AnalystTypeEnum analystType)
	{
		if (referenceRecordset == null)
		{
			NullPointerException exception = new NullPointerException(ResourceMessages.loadMessage("referenceRecordset", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		if (AnalystHandle.getHandle(referenceRecordset) == 0)
		{
			NullPointerException exception = new NullPointerException(ResourceMessages.loadMessage("referenceRecordset", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}

		if (minDistance < 0)
		{
			IllegalArgumentException exception = new IllegalArgumentException(ResourceMessages.loadMessage("minDistance", "MustEqualsOrGreaterThanZero", "spatialanalyst_resources"));
			throw exception;
		}
		if (maxDistance < 0)
		{
			maxDistance = -1;
		}
		if (analystType == AnalystTypeEnum.MIN_DISTANCE && maxDistance == 0)
		{
			IllegalArgumentException exception = new IllegalArgumentException(ResourceMessages.loadMessage("maxDistance", "CanNotBeZero", "spatialanalyst_resources"));
			throw exception;
		}
		if (analystType == AnalystTypeEnum.RANGE_DISTANCE && maxDistance <= 0)
		{
			IllegalArgumentException exception = new IllegalArgumentException(ResourceMessages.loadMessage("maxDistance", "GlobalGreaterThanZero", "spatialanalyst_resources"));
			throw exception;
		}
		if (maxDistance > 0 && maxDistance < minDistance)
		{
			IllegalArgumentException exception = new IllegalArgumentException(ResourceMessages.loadMessage("maxDistance", "MaxDistance_CannotBeLess_MinDistance", "spatialanalyst_resources"));
			throw exception;
		}
		if (sourceRecordset == null)
		{
			NullPointerException exception = new NullPointerException(ResourceMessages.loadMessage("sourceRecordset", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		// Source records must belong to a point dataset; line or region sources are refused.
		if (sourceRecordset.getDataset().getType() != DatasetType.POINT)
		{
			IllegalArgumentException exception = new IllegalArgumentException(ResourceMessages.loadMessage("sourceRecordset", "RecordsetDatasetTypeIsNotSupported", "spatialanalyst_resources"));
			throw exception;
		}
		DatasetType type = referenceRecordset.getDataset().getType();
		if (type != DatasetType.POINT && type != DatasetType.LINE && type != DatasetType.REGION && type != DatasetType.NETWORK)
		{
			IllegalArgumentException exception = new IllegalArgumentException(ResourceMessages.loadMessage("referenceRecordset", "RecordsetDatasetTypeIsNotSupported", "spatialanalyst_resources"));
			throw exception;
		}
		if (type == DatasetType.NETWORK)
		{
			DatasetType childType = referenceRecordset.getDataset().getChildDataset().getType();
			if (childType != DatasetType.POINT)
			{
				IllegalArgumentException exception = new IllegalArgumentException(ResourceMessages.loadMessage("referenceRecordset", "Unsupport_3D_DatasetVector", "spatialanalyst_resources"));
				throw exception;
			}
		}
		// Both recordsets' parent datasets must share a coordinate system as judged by
		// Generalization.isPrjCoordSysIdentical, because the distances are computed without any
		// reprojection here.
		PrjCoordSys sourcePrj = sourceRecordset.getDataset().getPrjCoordSys();
		PrjCoordSys referencePrj = referenceRecordset.getDataset().getPrjCoordSys();
		if (!Generalization.isPrjCoordSysIdentical(sourcePrj, referencePrj))
		{
			IllegalArgumentException exception = new IllegalArgumentException(ResourceMessages.loadMessage("sourceRecordset and referenceRecordset", "Projection_Not_Same", "spatialanalyst_resources"));
			throw exception;
		}
		return true;
	}

	/**
	 * Thins a point dataset so that points within radius of one another are reduced, writing the
	 * survivors into a new point dataset; isContainAttribute is passed through to native code.
	 * Returns null if the dataset cannot be created or native code fails.
	 */
	public static DatasetVector rarefyPoints(DatasetVector sourceDataset, double radius, java.lang.String resultDatasetName, Datasource targetDatasource, boolean isContainAttribute)
	{
		if (sourceDataset == null)
		{
			NullPointerException ex = new NullPointerException(ResourceMessages.loadMessage("sourceDataset", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw ex;
		}
		long sourceDatasetHandle = AnalystHandle.getHandle(sourceDataset);
		if (sourceDatasetHandle == 0)
		{
			NullPointerException ex = new NullPointerException(ResourceMessages.loadMessage("sourceDataset", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw ex;
		}
		if (targetDatasource == null)
		{
			NullPointerException ex = new NullPointerException(ResourceMessages.loadMessage("outputDatasource", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw ex;
		}
		long targetDatasourceHandle = AnalystHandle.getHandle(targetDatasource);
		if (targetDatasourceHandle == 0)
		{
			NullPointerException ex = new NullPointerException(ResourceMessages.loadMessage("outputDatasource", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw ex;
		}
		// An empty result name is refused together with null, with the same message.
		if (resultDatasetName == null || resultDatasetName.isEmpty())
		{
			IllegalArgumentException ex = new IllegalArgumentException(ResourceMessages.loadMessage("resultDatasetName", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw ex;
		}
		// Radius must be strictly positive; 0 and negative values are both rejected.
		if (radius < 0 || radius == 0)
		{
			IllegalArgumentException ex = new IllegalArgumentException(ResourceMessages.loadMessage("radius", "GlobalGreaterThanZero", "spatialanalyst_resources"));
			throw ex;
		}
		if (sourceDataset.getType() != DatasetType.POINT)
		{
			IllegalArgumentException ex = new IllegalArgumentException(ResourceMessages.loadMessage("pointDataset", "GlobalUnsportedType", "spatialanalyst_resources"));
			throw ex;
		}

		DatasetVectorInfo info = new DatasetVectorInfo();
		// Unlike the Thiessen and distance methods, a taken name is not an error here:
		// getAvailableDatasetName supplies a free variant, so the returned dataset's name may
		// differ from resultDatasetName.
		info.setName(targetDatasource.getDatasets().getAvailableDatasetName(resultDatasetName));
		// The result copies the source's type, which the check above has fixed to POINT.
		info.setType(sourceDataset.getType());
		DatasetVector resultDataset = targetDatasource.getDatasets().create(info);
		if (resultDataset == null)
		{
			return null;
		}		
		// The result is opened and given the source projection before native code fills it, so
		// thinned points keep the source coordinate system.
		resultDataset.open();
		resultDataset.setPrjCoordSys(sourceDataset.getPrjCoordSys());
		boolean ret = ProximityAnalystNative.jni_RarefyDt(sourceDatasetHandle, AnalystHandle.getHandle(resultDataset), radius, isContainAttribute);

		if (ret == true)
		{
			return resultDataset;
		}
		else
		{
			// On native failure the created dataset is deleted by its actual, possibly adjusted,
			// name.
			targetDatasource.getDatasets().delete(resultDataset.getName());
			return null;
		}

	}

	/**
	 * Queries every record of the dataset with a static cursor and delegates to the recordset
	 * overload; the finally block disposes the query recordset even when the delegate throws.
	 */
	public static DatasetVector summaryPoints(DatasetVector sourceDataset, double radius, Unit unit, StatisticsField[] statisticsFields, Datasource resultDatasource, java.lang.String resultDatasetName, boolean isNullIncluded, boolean canOverwrite)
	{
		if (sourceDataset == null)
		{
			NullPointerException ex = new NullPointerException(ResourceMessages.loadMessage("sourceDataset", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw ex;
		}
		long sourceDatasetHandle = AnalystHandle.getHandle(sourceDataset);
		if (sourceDatasetHandle == 0)
		{
			NullPointerException ex = new NullPointerException(ResourceMessages.loadMessage("sourceDataset", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw ex;
		}
		QueryParameter parameter = new QueryParameter();
		parameter.setCursorType(CursorType.STATIC);
		Recordset sourceRecordset = sourceDataset.query(parameter);
		DatasetVector resultDataset = null;
		try
		{
			resultDataset = summaryPoints(sourceRecordset, radius, unit, statisticsFields, resultDatasource, resultDatasetName, isNullIncluded, canOverwrite);
		}
		finally
		{
			if (sourceRecordset != null)
			{
				sourceRecordset.dispose();
			}
		}
		return resultDataset;
	}

	/**
	 * Aggregates points within radius (in unit) and computes the requested per-field statistics
	 * into a new dataset created by native code; returns the registered dataset, or null on a 0
	 * handle.
	 */
	public static DatasetVector summaryPoints(Recordset sourceRecordset, double radius, Unit unit, StatisticsField[] statisticsFields, Datasource resultDatasource, java.lang.String resultDatasetName, boolean isNullIncluded, boolean canOverwrite)
	{
		if (sourceRecordset == null)
		{
			String argumentName = ResourceMessages.loadMessage("recordset", "Global_ArgumentNull", "spatialanalyst_resources");
			NullPointerException ex = new NullPointerException(argumentName);
			throw ex;
		}
		long sourceRecordsetHandle = AnalystHandle.getHandle(sourceRecordset);
		if (sourceRecordsetHandle == 0)
		{
			String argumentName = ResourceMessages.loadMessage("recordset", "Global_ArgumentNull", "spatialanalyst_resources");
			NullPointerException ex = new NullPointerException(argumentName);
			throw ex;
		}
		if (resultDatasource == null)
		{
			String argumentName = ResourceMessages.loadMessage("outputDatasource", "Global_ArgumentNull", "spatialanalyst_resources");
			NullPointerException ex = new NullPointerException(argumentName);
			throw ex;
		}
		long resultDatasourceHandle = AnalystHandle.getHandle(resultDatasource);
		if (resultDatasourceHandle == 0)
		{
			String argumentName = ResourceMessages.loadMessage("outputDatasource", "Global_ArgumentNull", "spatialanalyst_resources");
			NullPointerException ex = new NullPointerException(argumentName);
			throw ex;
		}
		if (resultDatasetName == null || resultDatasetName.isEmpty())
		{
			String argumentName = ResourceMessages.loadMessage("resultDatasetName", "Global_ArgumentNull", "spatialanalyst_resources");
			IllegalArgumentException ex = new IllegalArgumentException(argumentName);
			throw ex;
		}
		if (radius < 0 || radius == 0)
		{
			String argumentName = ResourceMessages.loadMessage("radius", "GlobalGreaterThanZero", "spatialanalyst_resources");
			IllegalArgumentException ex = new IllegalArgumentException(argumentName);
			throw ex;
		}
		if (sourceRecordset.getDataset().getType() != DatasetType.POINT)
		{
			String argumantName = ResourceMessages.loadMessage("pointDataset", "GlobalUnsportedType", "spatialanalyst_resources");
			IllegalArgumentException ex = new IllegalArgumentException(argumantName);
			throw ex;
		}
		// The result name must already be free; no alternative name is chosen.
		if (resultDatasource.getDatasets().isAvailableDatasetName(resultDatasetName) == false)
		{
			String argumentName = ResourceMessages.loadMessage("resultDatasetName", "GlobalDatasetNameInvalid", "spatialanalyst_resources");
			IllegalArgumentException ex = new IllegalArgumentException(argumentName);
			throw ex;
		}
		// One slot per statistics field is built across three parallel arrays (source name, result
		// name, mode code); for example two fields give arrays of length two with matching
		// indexes.
		int length = statisticsFields.length;
		String[] sourceFieldNames = new String[length];
		String[] resultFieldNames = new String[length];
		int[] types = new int[length];

		FieldInfos fieldInfos = sourceRecordset.getFieldInfos();
		DatasetVector datasetVector = sourceRecordset.getDataset();
		for (int i = 0; i < statisticsFields.length; i++)
		{
			// Each source field must exist among the recordset's fields, otherwise the whole call
			// is refused before native code runs.
			if (fieldInfos.indexOf(statisticsFields[i].getSourceField()) == -1)
			{
				String argumentName = ResourceMessages.loadMessage("SourceField", "FieldInfo_NameIsNotExist", "spatialanalyst_resources");
				IllegalArgumentException ex = new IllegalArgumentException(argumentName);
				throw ex;
			}
			sourceFieldNames[i] = statisticsFields[i].getSourceField();
			// When canOverwrite is true, the result field name must be available in the source
			// dataset as judged by isAvailableFieldName.
			if (canOverwrite == true)
			{
				if (datasetVector.isAvailableFieldName(statisticsFields[i].getResultField()) == false)
				{
					String argumentName = ResourceMessages.loadMessage("ResultField", "FieldInfo_NameIsNotAvaliable", "spatialanalyst_resources");
					IllegalArgumentException ex = new IllegalArgumentException(argumentName);
					throw ex;
				}
			}
			else
			{
				// When canOverwrite is false, the result name must be non-null and must not begin
				// with "sm"; other names are accepted without further checks here.
				if (statisticsFields[i].getResultField() == null || statisticsFields[i].getResultField().startsWith("sm"))
				{
					String argumentName = ResourceMessages.loadMessage("ResultField", "FieldInfo_NameIsNotAvaliable", "spatialanalyst_resources");
					IllegalArgumentException ex = new IllegalArgumentException(argumentName);
					throw ex;
				}
			}
			resultFieldNames[i] = statisticsFields[i].getResultField();
			// The statistics mode is passed to native code as its integer value.
			types[i] = statisticsFields[i].getMode().value();
		}
		long resultDatasetHandle = ProximityAnalystNative.jni_summaryPoints(sourceRecordsetHandle, radius, unit.value(), sourceFieldNames, resultFieldNames, types, resultDatasourceHandle, resultDatasetName, canOverwrite, isNullIncluded);
		DatasetVector resultDataset = null;
		if (resultDatasetHandle != 0)
		{
			resultDataset = DatasetVectorFactory.create(resultDatasetHandle, resultDatasource);
			DatasetRegistrar.register(resultDatasource.getDatasets(), resultDataset);
		}
		return resultDataset;
	}

	/**
	 * Thins weighted points in memory; each input carries a statistics count that native code
	 * combines for the surviving points.
	 */
	public static StatisticsPoint[] rarefyPoints(StatisticsPoint[] statisticsPoints, double radius)
	{
		if (statisticsPoints == null)
		{
			NullPointerException ex = new NullPointerException(ResourceMessages.loadMessage("sourcePoints", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw ex;
		}
		if(statisticsPoints.length ==0)
		{
			IllegalArgumentException ex = new IllegalArgumentException(ResourceMessages.loadMessage("sourcePoints", "Global_ArrayLengthShouldGreaterThanZero", "spatialanalyst_resources"));
			throw ex;
		}
		if (radius < 0 || radius == 0)
		{
			IllegalArgumentException ex = new IllegalArgumentException(ResourceMessages.loadMessage("radius", "GlobalGreaterThanZero", "spatialanalyst_resources"));
			throw ex;
		}
		int pointCount = statisticsPoints.length;

		double[] x = new double[pointCount];
		double[] y = new double[pointCount];
		int[] statisticsCount = new int[pointCount];
		for (int i = 0; i < pointCount; i++)
		{
			// A StatisticsPoint with no point keeps coordinates (0, 0), the array defaults, and
			// gets a count of 0 instead of failing.
			if (statisticsPoints[i].getPoint() != null)
			{
				x[i] = statisticsPoints[i].getPoint().getX();
				y[i] = statisticsPoints[i].getPoint().getY();
				statisticsCount[i] = statisticsPoints[i].getStatisticsCount();
			}
			else
			{
				statisticsCount[i] = 0;
			}
		}
		// Output buffers are sized to the input count, and native code returns how many leading
		// entries it filled; only those entries are read below.
		double[] targetX = new double[pointCount];
		double[] targetY = new double[pointCount];
		int[] targetStatisticsCount = new int[pointCount];
		int targetPointCount = ProximityAnalystNative.jni_RarefyDt2(x, y, statisticsCount, pointCount, radius, targetX, targetY, targetStatisticsCount);
		// A zero or negative count from native code gives null rather than an empty array.
		if (targetPointCount > 0)
		{
			StatisticsPoint[] targetStatisticsPoints = new StatisticsPoint[targetPointCount];
			for (int i = 0; i < targetPointCount; i++)
			{
				targetStatisticsPoints[i] = new StatisticsPoint(new Point2D(targetX[i], targetY[i]), targetStatisticsCount[i]);
			}
			return targetStatisticsPoints;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Dataset-based Thiessen creation that also passes statistic field names and statistic types
	 * to native code for the output polygons.
	 */
	public static DatasetVector createThiessenPolygon(DatasetVector dataset, Datasource datasource, java.lang.String datasetName, GeoRegion clipRegion, java.lang.String[] statisticFields, StatisticsType[] statisticTypes)
	{
		long handle=AnalystHandle.getHandle(dataset);
		if(dataset==null||handle==0)
		{
			NullPointerException exception=new NullPointerException(ResourceMessages.loadMessage("sourcePoint", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		if(!dataset.getType().equals(DatasetType.POINT))
		{
			IllegalArgumentException exception=new IllegalArgumentException(ResourceMessages.loadMessage("sourcePoint", "ProximityAnalystNotPointType", "spatialanalyst_resources"));
			throw exception;
		}
		long datasourceHandle=AnalystHandle.getHandle(datasource);
		if(datasource==null||datasourceHandle==0)
		{
			NullPointerException exception=new NullPointerException(ResourceMessages.loadMessage("outputDatasource", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		if(!datasource.getDatasets().isAvailableDatasetName(datasetName))
		{
			IllegalArgumentException exception=new IllegalArgumentException(ResourceMessages.loadMessage("outputDatasetName", "GlobalDatasetNameInvalid", "spatialanalyst_resources"));
			throw exception;
		}
		// Field and type arrays are validated after the dataset and name checks; see
		// checkStatisticsField for which combinations it checks.
		checkStatisticsField(dataset,statisticFields,statisticTypes);
		long tempHandle=0;
		// Statistic types are converted to their integer values in the same order as
		// statisticFields, so index i of both arrays describes one statistic.
		int len=statisticTypes.length;
		int[] types=new int[len];
		for(int i=0;i<statisticTypes.length;i++)
		{
			types[i]=statisticTypes[i].value();
		}
		if(clipRegion!=null&&AnalystHandle.getHandle(clipRegion)!=0)
		{
			tempHandle=AnalystHandle.getHandle(clipRegion);
		}
		long resultHandle=ProximityAnalystNative.jni_CreateThiessenPolygon2(handle,datasourceHandle, datasetName, tempHandle,statisticFields,types);
		DatasetVector resultDataset=null;
		if(resultHandle!=0)
		{
			resultDataset=DatasetVectorFactory.create(resultHandle,datasource);
			DatasetRegistrar.register(datasource.getDatasets(), resultDataset);
		}
		return resultDataset;
	}

	/**
	 * Recordset-based Thiessen creation with statistics; only the records in sourceRecordset seed
	 * polygons, and the fields are checked against the parent dataset.
	 */
	public static DatasetVector createThiessenPolygon(Recordset sourceRecordset, Datasource datasource, java.lang.String datasetName, GeoRegion clipRegion, java.lang.String[] statisticFields, StatisticsType[] statisticTypes)
	{
		long handle=AnalystHandle.getHandle(sourceRecordset);
		if(sourceRecordset==null||handle==0)
		{
			NullPointerException exception=new NullPointerException(ResourceMessages.loadMessage("sourcePointRecordset", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		if(!sourceRecordset.getDataset().getType().equals(DatasetType.POINT))
		{
			IllegalArgumentException exception=new IllegalArgumentException(ResourceMessages.loadMessage("sourcePointRecordset", "ProximityAnalystNotPointType", "spatialanalyst_resources"));
			throw exception;
		}
		long datasourceHandle=AnalystHandle.getHandle(datasource);
		if(datasource==null||datasourceHandle==0)
		{
			NullPointerException exception=new NullPointerException(ResourceMessages.loadMessage("outputDatasource", "Global_ArgumentNull", "spatialanalyst_resources"));
			throw exception;
		}
		if(!datasource.getDatasets().isAvailableDatasetName(datasetName))
		{
			IllegalArgumentException exception=new IllegalArgumentException(ResourceMessages.loadMessage("outputDatasetName", "GlobalDatasetNameInvalid", "spatialanalyst_resources"));
			throw exception;
		}
		checkStatisticsField(sourceRecordset.getDataset(),statisticFields,statisticTypes);
		long tempHandle=0;
		if(clipRegion!=null&&AnalystHandle.getHandle(clipRegion)!=0)
		{
			tempHandle=AnalystHandle.getHandle(clipRegion);
		}
		int len=statisticTypes.length;
		int[] types=new int[len];
		for(int i=0;i<statisticTypes.length;i++)
		{
			types[i]=statisticTypes[i].value();
		}
		long resultHandle=ProximityAnalystNative.jni_CreateThiessenPolygonByRecordset2(handle, datasourceHandle, datasetName, tempHandle,statisticFields,types);
		DatasetVector resultDataset=null;
		if(resultHandle!=0)
		{
			resultDataset=DatasetVectorFactory.create(resultHandle,datasource);
			DatasetRegistrar.register(datasource.getDatasets(), resultDataset);
		}
		return resultDataset;
	}

	/**
	 * Checks that the statistic field names and types pair up; when either array is null, or the
	 * dataset is null, it returns without checking anything.
	 */
	private static void checkStatisticsField(DatasetVector dataset, java.lang.String[] statiscticsField, StatisticsType[] statisticsType)
	{
		// 仅在统计字段与统计类型都给出时才做检查
		if(statiscticsField != null && statisticsType != null)
		{
			if(dataset==null) 
			{
				return;
			}
			if((statiscticsField == null && statisticsType != null) || (statiscticsField != null && statisticsType == null))
			{
				IllegalArgumentException exception=new IllegalArgumentException(ResourceMessages.loadMessage("statisticFields && statisticTypes", "Global_ArgumentNull", "spatialanalyst_resources"));
				throw exception;
			}
			// Names and types are paired by index, so their lengths must match; for example three
			// fields with two types throw here.
			if (statiscticsField.length != statisticsType.length)
			{
				IllegalArgumentException exception=new IllegalArgumentException(ResourceMessages.loadMessage("statisticFields && statisticTypes", "StatisticsFieldAndStaticsTypeCountMustEqual", "spatialanalyst_resources"));
				throw exception;
			}
			
			// Every field name must be non-null and non-empty; the message names the failing
			// index, for example statisticFields[2].
			for (int i = 0; i < statiscticsField.length; i++)
			{
				if (statiscticsField[i] == null || statiscticsField[i].isEmpty())
				{
					IllegalArgumentException exception=new IllegalArgumentException(ResourceMessages.loadMessage(String.format("statisticFields[%d]", i), "Global_ArgumentNull", "spatialanalyst_resources"));
					throw exception;
				}
			}
			return;
		}
	}

	/**
	 * Runs the nearest-distance form of the projection-point computation into a new table, with no
	 * lower bound; returns whether native code succeeded.
	 */
	public static boolean autoComputeProjectPoint(Recordset sourceRecordset, Recordset referenceRecordset, double maxDistance, Datasource outputDatasource, java.lang.String outputDatasetName)
	{
		AnalystTypeEnum analystType = AnalystTypeEnum.MIN_DISTANCE;
		// Validated as a nearest-distance search with minDistance 0, so maxDistance may be
		// negative but not 0.
		checkParameter(sourceRecordset, referenceRecordset, 0, maxDistance, analystType);
		long[] sourceRecordsetHandle = new long[1];
		sourceRecordsetHandle[0] = AnalystHandle.getHandle(sourceRecordset);
        if (outputDatasource == null)
        {
            NullPointerException argumentNullExcetion = new NullPointerException(ResourceMessages.loadMessage("outputDatasource", "Global_ArgumentNull", "spatialanalyst_resources"));
            throw argumentNullExcetion;
        }
        if (AnalystHandle.getHandle(outputDatasource) == 0)
        {
            NullPointerException argumentNullExcetion = new NullPointerException(ResourceMessages.loadMessage("outputDatasource", "Global_ArgumentNull", "spatialanalyst_resources"));
            throw argumentNullExcetion;
        }
        if (outputDatasetName == null)
        {
            NullPointerException argumentNullExcetion = new NullPointerException(ResourceMessages.loadMessage("outputDatasetName", "Global_ArgumentNull", "spatialanalyst_resources"));
            throw argumentNullExcetion;
        }
        if (!outputDatasource.getDatasets().isAvailableDatasetName(outputDatasetName))
        {
            IllegalArgumentException argumentExcetion = new IllegalArgumentException(ResourceMessages.loadMessage("outputDatasetName", "GlobalDatasetNameInvalid", "spatialanalyst_resources"));
            throw argumentExcetion;
        }
		DatasetVectorInfo datasetVectorInfo = new DatasetVectorInfo();
		datasetVectorInfo.setName(outputDatasetName);
		datasetVectorInfo.setType(DatasetType.TABULAR);
		// As in the distance methods, an empty tabular dataset is created first, and it is deleted
		// again below if native code reports failure.
		DatasetVector vector = outputDatasource.getDatasets().create(datasetVectorInfo);
		boolean result;
		if (vector == null)
		{
			result = false;
		}
		else
		{
			long outputHandle = AnalystHandle.getHandle(vector);
			// The source recordset is passed the same way as in the distance methods: a
			// one-element handle array, count 1 and flag false, with minDistance fixed at 0.
			result = ProximityAnalystNative.jni_autoComputeProjectPoint(sourceRecordsetHandle, 1, false, AnalystHandle.getHandle(referenceRecordset), outputHandle, 0, maxDistance, analystType.value());
			if (!result)
			{
				outputDatasource.getDatasets().delete(outputDatasetName);
			}
		}
		return result;
	}

}
