package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.Point2D;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.SteppedEvent;
import com.torrerio.data.SteppedListener;
import com.torrerio.data.Unit;

import java.util.List;
import java.util.Vector;

public class Generalization {
    /**
     * The constructor is private and every member is static, so the class is used only through its
     * static methods.
     */
    private Generalization() {

    }

    /**
     * Runs the native dissolve from sourceDatasetVector into a new dataset named targetDatasetName
     * in targetDatasource; the grouping settings travel only as dissolveParameter's handle. It
     * returns the wrapped new dataset, or null when the native call gives back handle 0.
     */
    public static DatasetVector dissolve(DatasetVector sourceDatasetVector, Datasource targetDatasource,
            String targetDatasetName, DissolveParameter dissolveParameter) {
        // A null source and a source whose handle is 0 both raise NullPointerException with the
        // same message key, so callers cannot tell the two cases apart from the exception type.
        if (sourceDatasetVector == null || AnalystHandle.getHandle(sourceDatasetVector) == 0) {
            String message = ResourceMessages.loadMessage("sourceDatasetVector",
                    "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        if (targetDatasource == null || AnalystHandle.getHandle(targetDatasource) == 0) {
            String message = ResourceMessages.loadMessage("targetDatasource",
                    "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        // The name is checked against the target datasource before any native work. A name that is
        // already taken or otherwise unavailable therefore fails here, and nothing is created.
        if (!(targetDatasource.getDatasets().isAvailableDatasetName(targetDatasetName))) {
            String message = ResourceMessages.loadMessage("targetDatasetName",
                    "GlobalDatasetNameInvalide", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        if (targetDatasource == null || AnalystHandle.getHandle(targetDatasource) == 0) {
            String message = ResourceMessages.loadMessage("targetDatasource",
                    "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        if (dissolveParameter == null) {
            String message = ResourceMessages.loadMessage("dissolveParameter",
                    "OverlayAnalyst_DatsetOrRecordsetTypeInvalidShouldBeRegion", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // Argument order to the native side is source handle, datasource handle, name, then
        // parameter handle; featureEnvelope passes the name before the datasource instead.
        long datasetHandle = GeneralizationNative.jni_Dissolve(AnalystHandle.getHandle(sourceDatasetVector),
                AnalystHandle.getHandle(targetDatasource), targetDatasetName,
                AnalystHandle.getHandle(dissolveParameter));

        DatasetVector targetDatasetVector = null;
        // Handle 0 means no dataset came back. The method then returns null instead of throwing,
        // so callers must test the result before using it.
        if (datasetHandle != 0) {
            targetDatasetVector = DatasetVectorFactory.create(datasetHandle,
                    targetDatasource);
            DatasetRegistrar.register(targetDatasource.getDatasets(), targetDatasetVector);
        }
        return targetDatasetVector;
    }

    /**
     * Works on the region dataset in place and reports only a boolean; no new dataset is created
     * or registered. Both tolerances may be 0: 0.0 passes and -0.1 throws. The mode reaches native
     * code as its int value(), and isMainTain is forwarded unchanged.
     */
    public static boolean eliminate(DatasetVector regionDataset, double regionTolerance,
            double vertexTolerance, EliminateMode eliminateMode, boolean isMainTain) {
        // Unlike dissolve, a null or disposed dataset here raises IllegalArgumentException, not
        // NullPointerException.
        if (regionDataset == null || AnalystHandle.getHandle(regionDataset) == 0) {
            String message = ResourceMessages.loadMessage("sourceDatasetVector",
                    "Global_ArgumentNull", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // Only a dataset whose type is exactly REGION is accepted; point, line and every other
        // type are rejected before the tolerances are looked at.
        if (regionDataset.getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("sourceDatasetVector",
                    "GlobalUnsportedType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        if (regionTolerance < 0) {
            String message = ResourceMessages.loadMessage("regionTolerance", "GlobalGreaterThanZero",
                    "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        if (vertexTolerance < 0) {
            String message = ResourceMessages.loadMessage("vertexTolerance", "GlobalGreaterThanZero",
                    "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        if (eliminateMode == null) {
            String message = ResourceMessages.loadMessage("eliminateMode",
                    "Global_ArgumentNull", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        return GeneralizationNative.jni_Eliminate(AnalystHandle.getHandle(regionDataset),
                regionTolerance, vertexTolerance, eliminateMode.value(), isMainTain);
    }

    /**
     * Dataset-producing variant. The checks run in a fixed order: null recordset, disposed
     * recordset, null datasource, disposed datasource, unavailable name, then the width limits.
     * The first one that fails decides the message, and no native call is made.
     */
    public static DatasetVector dualLineToCenterLine(
            Recordset lineRecordset,
            double maxWidth,
            double distanceTolerance,
            Datasource outputDatasource,
            String outputDatasetName) {
        if (lineRecordset == null) {
            String message = ResourceMessages.loadMessage("sourceRecordset",
                    "Global_ArgumentNull", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        long lineset = AnalystHandle.getHandle(lineRecordset);
        if (lineset == 0) {
            String message = ResourceMessages.loadMessage("sourceRecordset",
                    "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        if (outputDatasource == null) {
            String message = ResourceMessages.loadMessage("outputDatasource",
                    "Global_ArgumentNull", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        long datasource = AnalystHandle.getHandle(outputDatasource);
        if (datasource == 0) {
            String message = ResourceMessages.loadMessage("outputDatasource",
                    "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        if (!(outputDatasource.getDatasets().isAvailableDatasetName(outputDatasetName))) {
            String message = ResourceMessages.loadMessage("outputDatasetName",
                    "GlobalDatasetNameInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // maxWidth must be strictly positive, while distanceTolerance may be 0. For example,
        // maxWidth 0 throws, and maxWidth 5 with distanceTolerance 0 passes. Both failures report
        // the same "width" message whichever value caused them.
        if (maxWidth <= 0 || distanceTolerance < 0) {
            String message = ResourceMessages.loadMessage("width", "GlobalGreaterThanZero",
                    "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // Returns the new dataset wrapped and registered with the output datasource, or null when
        // the native call returns handle 0.
        long handle = GeneralizationNative.jni_dualLineToCenterLine(lineset, maxWidth,
                distanceTolerance, datasource, outputDatasetName);
        DatasetVector targetDatasetVector = null;
        if (handle != 0) {
            targetDatasetVector = DatasetVectorFactory.create(handle, outputDatasource);
            DatasetRegistrar.register(outputDatasource.getDatasets(), targetDatasetVector);
        }
        return targetDatasetVector;
    }

    /**
     * In-memory variant. It uses the same recordset and width checks as the dataset overload but
     * needs no datasource or name, and it returns the center lines as geometries.
     */
    public static GeoLine[] dualLineToCenterLine(Recordset lineRecordset,
            double maxWidth, double distanceTolerance) {
        if (lineRecordset == null) {
            String message = ResourceMessages.loadMessage("sourceRecordset",
                    "Global_ArgumentNull", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        long lineset = AnalystHandle.getHandle(lineRecordset);
        if (lineset == 0) {
            String message = ResourceMessages.loadMessage("sourceRecordset",
                    "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        if (maxWidth <= 0 || distanceTolerance < 0) {
            String message = ResourceMessages.loadMessage("width", "GlobalGreaterThanZero",
                    "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        long[] handles = GeneralizationNative.jni_dualLineToCenterLine(lineset, maxWidth,
                distanceTolerance);
        GeoLine[] geoLines = null;
        // A null or zero-length handle array both give null, never an empty GeoLine array, so
        // callers must check for null rather than for length 0.
        if (handles == null || handles.length == 0) {
            return null;
        } else {
            geoLines = new GeoLine[handles.length];
            // Each handle is wrapped separately and cast to GeoLine, so the array keeps the native
            // order; if the factory produced a different geometry type, the cast would throw
            // ClassCastException.
            for (int i = 0; i < handles.length; i++) {
                geoLines[i] = (GeoLine) GeoObjectFactory.create(handles[i]);
            }
        }
        return geoLines;

    }

    /**
     * Dataset-producing variant for regions. The recordset, the datasource and the name are
     * checked in that order, and the recordset's dataset type is checked last.
     */
    public static DatasetVector regionToCenterLine(Recordset recordset,
            Datasource outputDatasource, String outputDatasetName) {
        if (recordset == null) {
            String message = ResourceMessages.loadMessage("regionRecordset",
                    "Global_ArgumentNull", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        long regionset = AnalystHandle.getHandle(recordset);
        if (regionset == 0) {
            String message = ResourceMessages.loadMessage("regionRecordset",
                    "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        if (outputDatasource == null) {
            String message = ResourceMessages.loadMessage("outputDatasource",
                    "Global_ArgumentNull", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        long datasource = AnalystHandle.getHandle(outputDatasource);
        if (datasource == 0) {
            String message = ResourceMessages.loadMessage("outputDatasource",
                    "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        if (!(outputDatasource.getDatasets().isAvailableDatasetName(outputDatasetName))) {
            String message = ResourceMessages.loadMessage("outputDatasetName",
                    "GlobalDatasetNameInvalid", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // The type comes from the recordset's dataset, not from the recordset, so the whole source
        // must be a REGION dataset for any of its records to be accepted.
        if (recordset.getDataset().getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("regionRecordset",
                    "GlobalUnsportedType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        long handle = GeneralizationNative.jni_regionToCenterLine(regionset, datasource,
                outputDatasetName);

        DatasetVector targetDatasetVector = null;
        if (handle != 0) {
            targetDatasetVector = DatasetVectorFactory.create(handle, outputDatasource);
            DatasetRegistrar.register(outputDatasource.getDatasets(), targetDatasetVector);
        }
        return targetDatasetVector;
    }

    /**
     * Geometry variant that also takes two points. Only their coordinates cross to native code, as
     * four doubles in the order x1, y1, x2, y2.
     */
    public static GeoLine regionToCenterLine(GeoRegion geoRegion, Point2D point1,
            Point2D point2) {
        if (geoRegion == null) {
            String message = ResourceMessages.loadMessage("region",
                    "Global_ArgumentNull", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        long geoRegionHandle = AnalystHandle.getHandle(geoRegion);
        if (geoRegionHandle == 0) {
            String message = ResourceMessages.loadMessage("region",
                    "Handle_ObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        long handle = GeneralizationNative.jni_regionToCenterLine(geoRegionHandle,
                point1.getX(), point1.getY(), point2.getX(), point2.getY());

        GeoLine geoline = null;
        // Handle 0 gives null; otherwise the handle is wrapped and cast to GeoLine.
        if (handle != 0) {
            geoline = (GeoLine) GeoObjectFactory.create(handle);
        }
        return geoline;
    }

    /**
     * Geometry variant without points: it checks only the region for null and for a disposed
     * handle, then returns the single line or null when native code returns handle 0.
     */
    public static GeoLine regionToCenterLine(GeoRegion geoRegion) {
        if (geoRegion == null) {
            String message = ResourceMessages.loadMessage("region",
                    "Global_ArgumentNull", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        long geoRegionHandle = AnalystHandle.getHandle(geoRegion);
        if (geoRegionHandle == 0) {
            String message = ResourceMessages.loadMessage("region",
                    "Handle_ObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        long lineHandle = GeneralizationNative.jni_regionToCenterLine(geoRegionHandle);

        GeoLine geoLine = null;
        if (lineHandle != 0) {
            geoLine = (GeoLine) GeoObjectFactory.create(lineHandle);
        }
        return geoLine;
    }

    /**
     * Builds regions from the region dataset and the given line, passing range as four bounds.
     * Checks run in order: null dataset, disposed dataset, non-region type, null line, disposed
     * line. It returns null when no regions come back.
     */
    public static GeoRegion[] autoCompletePolygon(DatasetVector regionDataset, Rectangle2D range, GeoLine geoLine) {
        if (regionDataset == null) {
            String message = ResourceMessages.loadMessage("regionDataset",
                    "Global_ArgumentNull", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        long sourceDataset = AnalystHandle.getHandle(regionDataset);
        if (sourceDataset == 0) {
            String message = ResourceMessages.loadMessage("regionDataset",
                    "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        if (regionDataset.getType() != DatasetType.REGION) {
            String message = ResourceMessages.loadMessage("sourceDatasetVector",
                    "GlobalUnsportedType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        if (geoLine == null) {
            String message = ResourceMessages.loadMessage("geoLine",
                    "Global_ArgumentNull", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        long lineHandle = AnalystHandle.getHandle(geoLine);
        if (lineHandle == 0) {
            String message = ResourceMessages.loadMessage("geoLineHandle",
                    "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // When range is null, a rectangle built from four zeros is passed instead, so the native
        // side always receives four bound values and never a missing range.
        Rectangle2D tempRectangle = new Rectangle2D(0, 0, 0, 0);
        if (range != null) {
            tempRectangle = range;
        }
        // The bounds are passed in the order left, right, top, bottom, matching the native
        // signature rather than the four-number constructor used above.
        long[] handles = GeneralizationNative.jni_autoCompletePolygon(sourceDataset,
                tempRectangle.getLeft(), tempRectangle.getRight(),
                tempRectangle.getTop(), tempRectangle.getBottom(),
                lineHandle);

        GeoRegion[] geoRegions = null;
        // As with dualLineToCenterLine, an empty result gives null, not an empty array; each
        // handle is wrapped in native order and cast to GeoRegion.
        if (handles == null || handles.length == 0) {
            return null;
        } else {
            geoRegions = new GeoRegion[handles.length];
            for (int i = 0; i < handles.length; i++) {
                geoRegions[i] = (GeoRegion) GeoObjectFactory.create(handles[i]);
            }
        }
        return geoRegions;
    }

    /**
     * Distance-based aggregation. At least one output must be requested: a cluster ID field
     * written into the point dataset, a new region dataset, or both. If an output dataset is
     * requested, it is created in Java before the native call and deleted again if the call
     * reports failure.
     */
    public static boolean aggregatePoints(DatasetVector pointDataset, double searchRadius, Unit pileUnit,
            int minPilePointCount, Datasource outDatasource, String outDatasetName, String clusterIDField) {

        if (pointDataset == null) {
            String message = ResourceMessages.loadMessage("pointDataset",
                    "Global_ArgumentNull", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        long pointDt = AnalystHandle.getHandle(pointDataset);
        if (pointDt == 0) {
            String message = ResourceMessages.loadMessage("pointDataset",
                    "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        if (pointDataset.getType() != DatasetType.POINT) {
            String message = ResourceMessages.loadMessage("pointDataset", "GlobalUnsportedType",
                    "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // A pile needs at least two points: minPilePointCount 1 throws and 2 passes. searchRadius
        // must be strictly positive, so 0 throws.
        if (minPilePointCount < 2) {
            String message = ResourceMessages.loadMessage("minPilePointCount", "Must_Larger_Than_One",
                    "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        if (searchRadius <= 0) {
            String message = ResourceMessages.loadMessage("distance", "GlobalGreaterThanZero",
                    "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // Passing null for both clusterIDField and outDatasetName is rejected, because the call
        // would then have nowhere to put its result.
        if (clusterIDField == null && outDatasetName == null) {
            String message = ResourceMessages.loadMessage("resultClassFieldName && resultRegionDatasetName",
                    "ResultClassFieldAndResultRegionDatasetNotNull", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // 处理字段问题
        pointDataset.open();
        // The cluster field is not created here. It must already exist in the point dataset and
        // must not be a system field, and it is passed to native code by name.
        if (clusterIDField != null) {
            FieldInfos fieldInfos = pointDataset.getFieldInfos();
            int index = fieldInfos.indexOf(clusterIDField);
            if (index == -1) {
                String message = ResourceMessages.loadMessage("GlobalSpecifiedNameNotExists",
                        "GlobalSpecifiedNameNotExists", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }
            if (fieldInfos.get(index).isSystemField()) {
                String message = ResourceMessages.loadMessage("FieldNotSystemField",
                        "FieldNotSystemField", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }
        }

        // 判断输入距离参数的单位是不是角度，而数据集的坐标系不是地理坐标系
        if (pointDataset.getPrjCoordSys().getType() != PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE) {
            // With a projected dataset, Unit.METER passes and Unit.DEGREE throws. With a
            // longitude/latitude dataset, any unit passes this check. A null pileUnit passes here
            // too, but fails later when value() is called on it.
            if (pileUnit == Unit.SECOND || pileUnit == Unit.MINUTE || pileUnit == Unit.DEGREE
                    || pileUnit == Unit.RADIAN) {
                String message = ResourceMessages.loadMessage("unit", "CannotBeAngleUnit",
                        "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }

        }

        // 判断输出数据集是否合法
        DatasetVector datasetVector = null;
        // The handle stays 0 when outDatasetName is null; that 0 is how the native call learns
        // that only the cluster field is wanted.
        long datasetHandle = 0;
        if (outDatasetName != null) {
            // outDatasource is required only when an output name is given; with a null name it is
            // never read and may be null.
            if (outDatasource == null) {
                String message = ResourceMessages.loadMessage("outDatasource",
                        "Global_ArgumentNull", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }

            if (!(outDatasource.getDatasets().isAvailableDatasetName(outDatasetName))) {
                String message = ResourceMessages.loadMessage("resultRegionDatasetName",
                        "GlobalDatasetNameInvalide", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }

            // 创建相同坐标系的数据集

            DatasetVectorInfo info = new DatasetVectorInfo();
            info.setName(outDatasetName);
            info.setType(DatasetType.REGION);
            // The output is always a REGION dataset and gets the point dataset's coordinate
            // system. It exists as soon as this call returns, which is why a failed native call
            // must remove it below.
            datasetVector = outDatasource.getDatasets().create(info);
            datasetVector.open();
            datasetVector.setPrjCoordSys(pointDataset.getPrjCoordSys());

            datasetHandle = AnalystHandle.getHandle(datasetVector);
        }

        boolean bsuccess = GeneralizationNative.jni_AggregatePoints(pointDt, searchRadius,
                pileUnit.value(),
                minPilePointCount, datasetHandle, clusterIDField);

        // A nonzero handle means this call created the output dataset, so on failure it is deleted
        // by name. When only a cluster field was requested there is nothing to delete, and the
        // field contents are left as native code left them.
        if (!bsuccess && datasetHandle != 0) {
            outDatasource.getDatasets().delete(outDatasetName);
        }

        return bsuccess;
    }

    /**
     * Count-based aggregation. It takes an aggregate count and an optional weight field instead of
     * a search radius and unit, so it has no angle-unit check. Its output rules and failure
     * cleanup match the distance-based overload.
     */
    public static boolean aggregatePoints(DatasetVector pointDataset, int aggregateCount, String weightField,
            Datasource outDatasource, String outDatasetName, String clusterIDField) {

        if (pointDataset == null) {
            String message = ResourceMessages.loadMessage("pointDataset",
                    "Global_ArgumentNull", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        long pointDt = AnalystHandle.getHandle(pointDataset);
        if (pointDt == 0) {
            String message = ResourceMessages.loadMessage("pointDataset",
                    "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        if (pointDataset.getType() != DatasetType.POINT) {
            String message = ResourceMessages.loadMessage("pointDataset", "GlobalUnsportedType",
                    "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // aggregateCount must be at least 1: 0 and negative values throw.
        if (aggregateCount <= 0) {
            String message = ResourceMessages.loadMessage("aggregateCount", //必须是大于0的自然数
                    "GlobalGreaterThanZero", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // A null or empty weightField skips the existence check and is forwarded to native code as
        // given. A non-empty name must match a field already in the point dataset.
        if (weightField != null && !weightField.isEmpty() && pointDataset.getFieldInfos().indexOf(weightField) == -1) {
            String message = ResourceMessages.loadMessage("weightFieldName", //{0}所指定的名称的字段不存在
                    "GlobalSpecifiedNameNotExists", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // Same rule as the distance-based overload: a cluster field, an output dataset name, or
        // both must be given.
        if (clusterIDField == null && outDatasetName == null) {
            String message = ResourceMessages.loadMessage("resultClassFieldName && resultRegionDatasetName",
                    "ResultClassFieldAndResultRegionDatasetNotNull", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // 处理字段问题
        pointDataset.open();
        if (clusterIDField != null) {
            FieldInfos fieldInfos = pointDataset.getFieldInfos();
            int index = fieldInfos.indexOf(clusterIDField);
            if (index == -1) {
                String message = ResourceMessages.loadMessage("GlobalSpecifiedNameNotExists",
                        "GlobalSpecifiedNameNotExists", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }
            if (fieldInfos.get(index).isSystemField()) {
                String message = ResourceMessages.loadMessage("FieldNotSystemField",
                        "FieldNotSystemField", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }
        }

        // 判断输出数据集是否合法
        DatasetVector datasetVector = null;
        long datasetHandle = 0;
        if (outDatasetName != null) {
            if (outDatasource == null) {
                String message = ResourceMessages.loadMessage("outDatasource",
                        "Global_ArgumentNull", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }

            if (!(outDatasource.getDatasets().isAvailableDatasetName(outDatasetName))) {
                String message = ResourceMessages.loadMessage("resultRegionDatasetName",
                        "GlobalDatasetNameInvalide", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }

            // 创建相同坐标系的数据集

            DatasetVectorInfo info = new DatasetVectorInfo();
            info.setName(outDatasetName);
            info.setType(DatasetType.REGION);
            // The output is again a REGION dataset that takes the point dataset's coordinate
            // system, opened before its handle is taken for the native call.
            datasetVector = outDatasource.getDatasets().create(info);
            datasetVector.open();
            datasetVector.setPrjCoordSys(pointDataset.getPrjCoordSys());

            datasetHandle = AnalystHandle.getHandle(datasetVector);
        }

        // datasetHandle is 0 when only a cluster field was requested; weightField and
        // clusterIDField may be null and are passed as they are.
        boolean bsuccess = GeneralizationNative.jni_AggregatePoints1(pointDt, aggregateCount,
                weightField, datasetHandle, clusterIDField);

        // On failure, a dataset created above is deleted by name so that a failed call leaves no
        // empty output behind.
        if (!bsuccess && datasetHandle != 0) {
            outDatasource.getDatasets().delete(outDatasetName);
        }

        return bsuccess;
    }

    /**
     * Matches the edges of the source dataset against the target dataset using the settings read
     * from edgeMatchParameter. An optional edge line and an optional output link dataset are each
     * passed as handle 0 when absent. The result is only a boolean, and a link dataset created
     * here is deleted again on failure.
     */
    public static boolean edgeMatch(DatasetVector sourceDatasetVector,
        DatasetVector targetDatasetVector,
        EdgeMatchParameter edgeMatchParameter) {

        // 检查参数
        if (sourceDatasetVector == null || AnalystHandle.getHandle(sourceDatasetVector) == 0) {
            String message = ResourceMessages.loadMessage("sourceDatasetVector", "Global_ArgumentNull",
                "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        if (targetDatasetVector == null || AnalystHandle.getHandle(targetDatasetVector) == 0) {
            String message = ResourceMessages.loadMessage("targetDatasetVector", "Global_ArgumentNull",
                "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        if (edgeMatchParameter == null) {
            String message = ResourceMessages.loadMessage("edgeMatchParameter", "Global_ArgumentNull",
                "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        long sourceHandle = AnalystHandle.getHandle(sourceDatasetVector);
        long targetHandle = AnalystHandle.getHandle(targetDatasetVector);

        // A tolerance of 0 is allowed; only negative values throw.
        double tolerance = edgeMatchParameter.getTolerance();
        if (tolerance < 0) {
            String message = ResourceMessages.loadMessage("edgeMatchParameter.getTolerance", "GlobalGreaterThanZero",
                "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        int edgeMatchMode = edgeMatchParameter.getEdgeMatchMode().value();

        long edgeLineHandle = 0;
        GeoLine geoLine = edgeMatchParameter.getEdgeMatchLine();
        // The edge line is optional. It is checked only when present, and a disposed line throws
        // instead of being passed silently as 0.
        if (geoLine != null) {
            if (AnalystHandle.getHandle(geoLine) == 0) {
                String message = ResourceMessages.loadMessage("edgeMatchParameter.getEdgeMatchLine",
                    "Handle_ObjectHasBeenDisposed", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }
            edgeLineHandle = AnalystHandle.getHandle(geoLine);
        }

        long datasetResultHandle = 0;

        Datasource resultDatasource = edgeMatchParameter.getOutputDatasource();

        // Without an output datasource, datasetResultHandle stays 0 and no link dataset is
        // created.
        if (resultDatasource != null) {
            if (AnalystHandle.getHandle(resultDatasource) == 0) {
                String message = ResourceMessages.loadMessage("edgeMatchParameter.getOutputDatasource",
                    "Handle_ObjectHasBeenDisposed", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }

            // This first value is never used as is. Either the name check below throws, or the
            // handle is overwritten with the new dataset's handle before the native call.
            datasetResultHandle = AnalystHandle.getHandle(resultDatasource);
            String datasetName = edgeMatchParameter.getOutputDatasetLinkName();
            if (!resultDatasource.getDatasets().isAvailableDatasetName(datasetName)) {
                String message = ResourceMessages.loadMessage("edgeMatchParameter.getOutputDatasetLinkName",
                    "GlobalDatasetNameInvalide", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }

            // 创建相同坐标系的数据集

            DatasetVectorInfo info = new DatasetVectorInfo();
            info.setName(datasetName);
            info.setType(DatasetType.LINE);
            // The link dataset is a LINE dataset that takes the source dataset's coordinate
            // system, not the target's.
            DatasetVector datasetVector = resultDatasource.getDatasets().create(info);
            datasetVector.open();
            datasetVector.setPrjCoordSys(sourceDatasetVector.getPrjCoordSys());

            datasetResultHandle = AnalystHandle.getHandle(datasetVector);
        }
        boolean bOk = GeneralizationNative.jni_edgeMatch(sourceHandle, targetHandle, tolerance, edgeMatchMode,
            edgeLineHandle, edgeMatchParameter.isUnion(), datasetResultHandle);

        // If the native call fails after a link dataset was created, that dataset is deleted using
        // the same name read from the parameter.
        if (!bOk) {
            if (datasetResultHandle != 0) {
                resultDatasource.getDatasets().delete(edgeMatchParameter.getOutputDatasetLinkName());
            }
        }
        return bOk;
    }

    /**
     * Attaches geoLine1 to geoRegion, optionally against a list of other regions. Native code
     * reports for each listed region whether to keep it, and the Java list is then trimmed to
     * match, disposing each region that is removed. The caller's list is changed in place and only
     * when the call succeeds.
     */
    public static boolean lineAttachRegion(GeoLine geoLine1, GeoRegion geoRegion,
            List<GeoRegion> geoRegions, double toleranceDangle, double toleranceRotate, double toleranceIslet,
            boolean isExtend) {
        // 检查参数
        if (geoLine1 == null) {
            String message = ResourceMessages.loadMessage("geoLine", "Global_ArgumentNull",
                    "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        if (AnalystHandle.getHandle(geoLine1) == 0) {
            String message = ResourceMessages.loadMessage("geoLine", "Global_ArgumentObjectHasBeenDisposed",
                    "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        if (geoRegion == null) {
            String message = ResourceMessages.loadMessage("geoRegion",
                    "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        if (AnalystHandle.getHandle(geoRegion) == 0) {
            String message = ResourceMessages.loadMessage("geoRegion",
                    "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        long[] geoRegionHandles = null;
        int[] geoRegionStates = null;
        // A null or empty list sends null for both the handle array and the state array, and the
        // clean-up loop at the end is then skipped.
        if (geoRegions == null || geoRegions.size() <= 0) {
            geoRegionHandles = null;
        } else {
            geoRegionHandles = new long[geoRegions.size()];
            for (int i = 0; i < geoRegionHandles.length; i++) {
                // A null or disposed element stops the call before anything native runs. The
                // message names the position: the third element reports "listRegionCompare[2]".
                if (geoRegions.get(i) == null || AnalystHandle.getHandle(geoRegions.get(i)) == 0) {
                    String name = String.format("%s[%d]", "listRegionCompare", i);
                    String message = ResourceMessages.loadMessage(name,
                            "Global_ArgumentNull", "spatialanalyst_resources");
                    throw new IllegalArgumentException(message);
                }
                geoRegionHandles[i] = AnalystHandle.getHandle(geoRegions.get(i));
            }

            // Every state starts at 0. The array is passed to the native call and read back
            // afterwards, so an entry left at 0 means the region at that index is removed.
            geoRegionStates = new int[geoRegionHandles.length];
            for (int i = 0; i < geoRegionStates.length; i++) {
                geoRegionStates[i] = 0;
            }
        }

        // toleranceDangle and toleranceRotate may be 0; only negative values throw. These checks
        // run after the list has been converted, so a bad list element is reported first.
        if (toleranceDangle < 0) {
            String message = ResourceMessages.loadMessage("toleranceLineAttachRegion",
                    "GlobalGreaterThanZero", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        if (toleranceRotate < 0) {
            String message = ResourceMessages.loadMessage("toleranceRegionMerge",
                    "GlobalGreaterThanZero", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        long geoRegionHandle = AnalystHandle.getHandle(geoRegion);
        long geoLineHandle = AnalystHandle.getHandle(geoLine1);
        boolean bSuccess = GeneralizationNative.jni_lineAttachRegion(geoLineHandle, geoRegionHandle,
                geoRegionHandles, geoRegionStates, toleranceDangle, toleranceRotate, toleranceIslet, isExtend);

        // Walking from the last index down keeps the remaining indices valid. With states [0, 1,
        // 0], i=2 removes the third region, i=1 keeps the second, and i=0 removes the first;
        // walking forward, the first removal would shift the third region to index 1 and the wrong
        // region would be removed.
        if (bSuccess && geoRegionStates != null) {
            // 0 表示干掉， 1 表示不管，主要是考虑到list 不会随着 c++层的变化而变化，需要进行同步
            for (int i = geoRegionStates.length - 1; i >= 0; i--) {
                if (geoRegionStates[i] == 0) {
                    // C++移出去的，作为一层修改时，需要进行dispose 释放，同时还需要修改他本身的。
                    GeoRegion tempGeoRegion = geoRegions.get(i);
                    geoRegions.remove(i);
                    tempGeoRegion.dispose();
                }
            }
        }
        return bSuccess;
    }

    /**
     * Integrates a dataset in place with the given tolerance and unit, returning the native
     * success flag. The tolerance must be strictly positive, so 0 throws, and the unit follows the
     * same angle rule as aggregatePoints.
     */
    public static boolean integrate(DatasetVector datasetVector, double tolerance, Unit unit) {
        if (datasetVector == null || AnalystHandle.getHandle(datasetVector) == 0) {
            String message = ResourceMessages.loadMessage("sourceDatasetVector", "Global_ArgumentNull",
                    "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        // Only REGION, POINT, LINE and NETWORK datasets are accepted; any other type throws before
        // the tolerance is checked.
        if (datasetVector.getType() != DatasetType.REGION && datasetVector.getType() != DatasetType.POINT &&
                datasetVector.getType() != DatasetType.LINE && datasetVector.getType() != DatasetType.NETWORK) {
            String message = ResourceMessages.loadMessage("sourceDatasetVector",
                    "RecordsetDatasetTypeIsNotSupported", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        if (tolerance <= 0) {
            String message = ResourceMessages.loadMessage("tolerance", "Global_ShouldGreaterThanZero",
                    "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        if (datasetVector.getPrjCoordSys().getType() != PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE) {
            if (unit == Unit.SECOND || unit == Unit.MINUTE || unit == Unit.DEGREE || unit == Unit.RADIAN) {
                String message = ResourceMessages.loadMessage("unit", "CannotBeAngleUnit",
                        "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }
        }
        // unit.value() is called here, so a null unit that got past the angle check above throws
        // NullPointerException at this point.
        return GeneralizationNative.jni_integrate(AnalystHandle.getHandle(datasetVector), tolerance, unit.value());
    }

    /**
     * Writes an envelope dataset for each feature of a region or line dataset into
     * targetDatasource under datasetName. isKeepAttribute is forwarded to native code, and the
     * result is null when native code returns handle 0.
     */
    public static DatasetVector featureEnvelope(DatasetVector sourceDataset, String datasetName,
            Datasource targetDatasource, boolean isKeepAttribute) {
        if (sourceDataset == null || AnalystHandle.getHandle(sourceDataset) == 0) {
            String message = ResourceMessages.loadMessage("sourceDataset", "Global_ArgumentNull",
                    "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        if (sourceDataset.getType() != DatasetType.REGION && sourceDataset.getType() != DatasetType.LINE) {
            String message = ResourceMessages.loadMessage("sourceDataset",
                    "RecordsetDatasetTypeIsNotSupported", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        if (targetDatasource == null || AnalystHandle.getHandle(targetDatasource) == 0) {
            String message = ResourceMessages.loadMessage("targetDatasource",
                    "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        // The name must be available in the target datasource; this is checked after the
        // datasource itself is known to be non-null and live.
        if (!(targetDatasource.getDatasets().isAvailableDatasetName(datasetName))) {
            String message = ResourceMessages.loadMessage("targetDatasetName",
                    "GlobalDatasetNameInvalide", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        long datasetHandle = GeneralizationNative.jni_featureEnvelope(AnalystHandle.getHandle(sourceDataset),
                datasetName, AnalystHandle.getHandle(targetDatasource), isKeepAttribute);

        DatasetVector targetDatasetVector = null;
        if (datasetHandle != 0) {
            targetDatasetVector = DatasetVectorFactory.create(datasetHandle,
                    targetDatasource);
            DatasetRegistrar.register(targetDatasource.getDatasets(), targetDatasetVector);
        }
        return targetDatasetVector;
    }

    /**
     * Convenience overload that always asks for attributes to be kept by passing true.
     */
    public static DatasetVector featureEnvelope(DatasetVector sourceDataset, String datasetName,
            Datasource targetDatasource) {
        return featureEnvelope(sourceDataset, datasetName, targetDatasource, true);
    }

    /**
     * Compares two coordinate systems through native code. Each one is checked in turn: null
     * raises NullPointerException and a disposed handle raises IllegalArgumentException, so the
     * source is always checked before the target.
     */
    public static boolean isPrjCoordSysIdentical(PrjCoordSys sourcePrjCoordSys, PrjCoordSys targetPrjCoordSys) {
        if (sourcePrjCoordSys == null) {
            String message = ResourceMessages.loadMessage("sourcePrjCoordSys", "Global_ArgumentNull",
                    "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        long sourceHandle = AnalystHandle.getHandle(sourcePrjCoordSys);
        if (sourceHandle == 0) {
            String message = ResourceMessages.loadMessage("sourcePrjCoordSys",
                    "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        if (targetPrjCoordSys == null) {
            String message = ResourceMessages.loadMessage("targetPrjCoordSys", "Global_ArgumentNull",
                    "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        long targetHandle = AnalystHandle.getHandle(targetPrjCoordSys);
        if (targetHandle == 0) {
            String message = ResourceMessages.loadMessage("targetPrjCoordSys",
                    "Global_ArgumentObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        return GeneralizationNative.jni_isPrjCoordSysIdentical(sourceHandle, targetHandle);

    }

    /**
     * One list shared by every caller of this class and created lazily on the first add. It stays
     * null until then, which fireStepped and removeSteppedListener both allow for.
     */
    private static transient Vector steppedListeners;

    /**
     * Being static and synchronized, this locks on the class. Adding the same listener twice has
     * no effect, because contains is checked first.
     */
    public static synchronized void addSteppedListener(SteppedListener steppedListener) {
        if (steppedListeners == null) {
            steppedListeners = new Vector();
        }
        if (!steppedListeners.contains(steppedListener)) {
            steppedListeners.add(steppedListener);
        }
    }

    /**
     * Removing a listener that was never added, or removing one before any listener exists, does
     * nothing.
     */
    public static synchronized void removeSteppedListener(SteppedListener steppedListener) {
        if (steppedListeners != null && steppedListeners.contains(steppedListener)) {
            steppedListeners.remove(steppedListener);
        }
    }

    /**
     * Iterates over a clone, so listeners added or removed during firing affect only later events.
     * A listener that throws stops delivery to the listeners after it in the list.
     */
    protected static void fireStepped(SteppedEvent steppedEvent) {
        if (steppedListeners != null) {
            Vector listeners = (Vector) steppedListeners.clone();
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((SteppedListener) listeners.elementAt(i)).stepped(steppedEvent);
            }
        }
    }

    /**
     * Wraps the progress values it is given in a SteppedEvent whose source is a new Object and
     * whose last argument is "Generalization", and delivers it to every registered listener. The
     * cancel argument is a handle to a native boolean.
     */
    static void steppedCallBack(int type, long subTaskProcess, String unit, String remainTime, long cancel) {
        HandleToolkit.getBooleanHandleValue(cancel);
        Object obj = new Object();

        SteppedEvent sptEvent = new SteppedEvent(obj, type, subTaskProcess, unit, remainTime,
                "Generalization");

        fireStepped(sptEvent);
        // A listener may set cancel on the event, and this write-back is the only way that choice
        // reaches the native side. It runs after every listener has been called.
        HandleToolkit.setBooleanHandleValue(cancel, sptEvent.getCancel());
    }

}
