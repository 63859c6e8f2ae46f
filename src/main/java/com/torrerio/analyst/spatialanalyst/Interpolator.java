/*
 * Turns point samples into a new raster dataset through native interpolation, offered as three
 * static overloads on a class that cannot be instantiated. The dataset overload checks the
 * geometry type, opens a static recordset, delegates to the recordset overload and disposes the
 * recordset in a finally block. The recordset overload validates every argument, then temporarily
 * fills an empty bounds or a non-positive resolution on the caller's parameter. It calls
 * jni_Interpolate and restores both settings afterwards. The array overload splits Point2D values
 * into x and y arrays and calls jni_Interpolate2, leaving the parameter untouched. Both native
 * paths wrap a non-zero result handle as a DatasetGrid registered with the target datasource, and
 * return null when the handle is 0.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetGrid;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;
import com.torrerio.data.InternalResource;
import com.torrerio.data.PixelFormat;
import com.torrerio.data.Point2D;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Toolkit;

/**
 * 空间插值分析工具类。根据具有数据特征值的控制点的数据建立插值函数，用此函数对待分析区域进行插值，从而定量分析整个区域的未知采样点的数据特征值。包括反距离权重插值法、样条插值法、普通克吕格插值法、简单克吕格插值法等多种插值方式。
 * <p>已知一定区域内的山区降雨量的采样数据，利用空间插值法来拟合降雨量数据，获取此区域内任意一点的降雨量数据。
 */
public class Interpolator {
    /**
     * 数据插值分析构造函数
     */
    private Interpolator() {

    }

    /**
     * <p>插值方法，该方法将点数据集中的数据拟合出一个定义范围的面。</p>
     * <table>
     * <p>支持如下类型的点数据集</p>
     * <tr><td>点</td></tr>
     * </table>
     * <table>
     * <p>错误的点数据集，如果算法不支持如下类型的点数据集将返回异常</p>
     * </table>
     *
     * @param parameter     用户需要指定的插值参数，该参数指示了当前使用的插值算法以及算法需要设置的型参数。
     * @param sourceDataset 指定的插值分析点数据集。
     * @param zValueFieldName       插值待处理的点数据集 Z 值字段名称，要求字段类型为 {@link com.torrerio.data.FieldType#DOUBLE}、 {@link com.torrerio.data.FieldType#INT16}、 {@link com.torrerio.data.FieldType#INT32} 、 {@link com.torrerio.data.FieldType#INT64} 或 {@link com.torrerio.data.FieldType#SINGLE} 中的任一种。
     * @param zValueScale           插值待处理的点数据集 Z 值字段放大倍数。
     * @param targetDatasource    保存生成栅格数据集的数据源。
     * @param targetDatasetName      生成栅格数据集的名称。
     * @param pixelFormat           生成的栅格数据集的存储像素格式，除 {@link com.torrerio.data.PixelFormat#BIT64} 外，其它像素格式均受支持，将不支持该像素格式。
     *
     * @return 返回插值生成的栅格数据集。
     */
    public static DatasetGrid interpolate(InterpolationParameter parameter, DatasetVector sourceDataset,
                                          String zValueFieldName, double zValueScale, Datasource targetDatasource,
                                          String targetDatasetName, PixelFormat pixelFormat) {

        // Rejects non-point datasets before a recordset is opened, so nothing needs disposing on
        // this path. The recordset overload repeats the check for callers who reach it directly.
        if (!sourceDataset.getType().equals(DatasetType.POINT)) {
            String message = InternalResource.loadString("interpolatedPoint", "Interpolator_UnsupportedDatasetType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // This recordset belongs to this method alone and is disposed below, whatever the
        // delegated call does.
        Recordset pointRecordset = sourceDataset.getRecordset(false, CursorType.STATIC);

        try {
            return interpolate(parameter,pointRecordset,zValueFieldName,
                    zValueScale,targetDatasource,targetDatasetName, pixelFormat);
        } finally {
            // Runs on success, on a validation exception and on a native failure, so the recordset
            // never outlives this call.
            pointRecordset.dispose();
        }

    }

    /**
     * <p>插值方法，该方法将点记录集中的数据拟合出一个定义范围的面。</p>
     * <table>
     * <p>支持如下类型的点数据集</p>
     * <tr><td>点</td></tr>
     * </table>
     * <table>
     * <p>错误的点数据集，如果算法不支持如下类型的点数据集将返回异常</p>
     * </table>
     *
     * @param parameter      用户需要指定的插值参数，该参数指示了当前使用的插值算法以及算法需要设置的型参数。
     * @param sourceRecordset   指定的插值分析点记录集。
     * @param zValueFieldName        插值待处理的输入点记录集 Z 值字段名称，要求字段类型为 {@link com.torrerio.data.FieldType#DOUBLE}、 {@link com.torrerio.data.FieldType#INT16}、 {@link com.torrerio.data.FieldType#INT32} 、 {@link com.torrerio.data.FieldType#INT64} 或 {@link com.torrerio.data.FieldType#SINGLE} 中的任一种。
     * @param zValueScale            插值待处理的输入点记录集 Z 值字段放大倍数。
     * @param targetDatasource     保存生成栅格数据集的数据源。
     * @param targetDatasetName       生成栅格数据集的名称。
     * @param pixelFormat            生成的栅格数据集的存储像素格式，除 {@link com.torrerio.data.PixelFormat#BIT64} 外，其它像素格式均受支持，将不支持该像素格式。
     *
     * @return 返回插值生成的栅格数据集。
     */
    public static DatasetGrid interpolate(InterpolationParameter parameter, Recordset sourceRecordset,
                                          String zValueFieldName, double zValueScale, Datasource targetDatasource,
                                          String targetDatasetName, PixelFormat pixelFormat) {

        // A null recordset and one whose handle is already 0 are both reported as
        // NullPointerException.
        if (sourceRecordset == null || AnalystHandle.getHandle(sourceRecordset) == 0) {
            String message = InternalResource.loadString("interpolatedPoint", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        DatasetVector interpolatedPointDataset = sourceRecordset.getDataset();

        if (!interpolatedPointDataset.getType().equals(DatasetType.POINT)) {
            String message = InternalResource.loadString("interpolatedPoint", "Interpolator_UnsupportedDatasetType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // BIT64 is the single pixel format refused. A null pixelFormat fails here with a
        // NullPointerException from the equals call.
        if (pixelFormat.equals(PixelFormat.BIT64)) {
            String message = InternalResource.loadString("pixelFormat", "InterPolator_UnsupportedPixelFormat", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }


        // indexOf returns -1 for an unknown name, which gives a clearer message than the field
        // type check that follows.
        if (sourceRecordset.getFieldInfos().indexOf(zValueFieldName) == -1) {
            String message = InternalResource.loadString("zValueFieldName", "GlobalSpecifiedNameNotExists", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        FieldInfo fieldInfo = sourceRecordset.getFieldInfos().get(zValueFieldName);
        // Only numeric field types pass. For example, a text field holding "12.5" is rejected even
        // though its content looks numeric.
        if (fieldInfo == null || ((fieldInfo.getType() != FieldType.DOUBLE) && (fieldInfo.getType() != FieldType.INT16) &&
                (fieldInfo.getType() != FieldType.INT32) && (fieldInfo.getType() != FieldType.INT64) &&
                (fieldInfo.getType() != FieldType.SINGLE))) {
            String message = InternalResource.loadString("zValueFieldName", "InterPolator_UnsupportedFieldType", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }


        if (targetDatasource == null || AnalystHandle.getHandle(targetDatasource) == 0) {
            String message = InternalResource.loadString("targetDatasource", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        if (targetDatasetName == null) {
            String message = InternalResource.loadString("targetDatasetName", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        // The target name must be reported as available by the datasource's dataset collection,
        // checked before any native work starts.
        if (!targetDatasource.getDatasets().isAvailableDatasetName(targetDatasetName)) {
            String message = InternalResource.loadString("targetDatasetName", "GlobalDatasetNameInvalide", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // An empty bounds means "use the data extent". The caller's parameter is changed to the
        // point dataset's bounds for the duration of the native call.
        boolean isBoundsEmpty = parameter.getBounds().isEmpty();

        if (isBoundsEmpty) {
            parameter.setBounds(interpolatedPointDataset.getBounds());
        }

        // The original resolution is saved in dblResolution so it can be written back after the
        // call.
        boolean isResolutionAutoSet = false;
        double dblResolution = parameter.getResolution();

        // Zero, detected with a tolerance through Toolkit.isZero, and negative values both trigger
        // an automatic cell size. For example, bounds 1000 wide and 600 high give min(600, 1000) /
        // 500 = 1.2.
        if (Toolkit.isZero(parameter.getResolution()) || parameter.getResolution() < 0) {
            isResolutionAutoSet = true;
            parameter.setResolution(Math.min(parameter.getBounds().getHeight(), parameter.getBounds().getWidth()) / 500);
        }

        // Passes false as the final flag, whereas the array overload passes true. The pixel format
        // is converted to its native integer code first.
        long lngRet = InterpolationAnalystNative.jni_Interpolate(
                AnalystHandle.getHandle(parameter),
                AnalystHandle.getHandle(sourceRecordset),
                zValueFieldName,
                zValueScale,
                AnalystHandle.getHandle(targetDatasource),
                targetDatasetName,
                EnumValueHelper.getUGCValue(pixelFormat),
                false);

        // Resets the temporary bounds only when this method set them, so bounds the caller
        // supplied are left as they were. The reset is skipped if the native call throws.
        if (isBoundsEmpty) {
            parameter.setBounds(Rectangle2D.getEMPTY());
        }

        // Puts back the caller's own zero or negative resolution, so the parameter reads the same
        // before and after the call.
        if (isResolutionAutoSet) {
            parameter.setResolution(dblResolution);
        }

        DatasetGrid datasetGrid = null;
        // A 0 handle from the native side is returned to the caller as null rather than raised as
        // an exception.
        if (lngRet != 0) {
            datasetGrid = DatasetGridFactory.create(lngRet, targetDatasource);
            // Registering lets the target datasource's dataset collection know about the new grid
            // wrapper.
            DatasetRegistrar.register(targetDatasource.getDatasets(), datasetGrid);
        }
        return datasetGrid;
    }

    /**
     * <p>插值方法，该方法将点坐标数组中的数据拟合成一个定义范围的面。</p>
     *
     * @param parameter      用户需要指定的插值参数，该参数指示了当前使用的插值算法以及算法需要设置的型参数。
     * @param points           Z 值对应的点要素坐标数组。
     * @param zValues          待插值处理的点要素 Z 值数组。
     * @param prjCoordSys      待插值处理的点要素坐标数组所在坐标系。
     * @param zValueScale      待插值处理的点要素 Z 值字段放大倍数。
     * @param targetDatasource 保存生成栅格数据集的数据源。
     * @param targetDatasetName   生成栅格数据集的名称。
     * @param pixelFormat        <p>生成的栅格数据集的存储像素格式，除 {@link com.torrerio.data.PixelFormat#BIT64} 外，其它像素格式均受支持，将不支持该像素格式。</p>
     *
     * @return 返回插值生成的栅格数据集。
     */
    public static DatasetGrid interpolate(InterpolationParameter parameter, Point2D[] points, double[] zValues,
                                          PrjCoordSys prjCoordSys, double zValueScale, Datasource targetDatasource,
                                          String targetDatasetName, PixelFormat pixelFormat) {

        // This overload skips the point-type and field checks and does not fill in bounds or
        // resolution, so the parameter's settings are used as they stand.
        if (pixelFormat.equals(PixelFormat.BIT64)) {
            String message = InternalResource.loadString("pixelFormat", "InterPolator_UnsupportedPixelFormat", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // Empty arrays are rejected with IllegalArgumentException. A null array instead fails with
        // NullPointerException on reading length.
        if (points.length < 1) {
            String message = InternalResource.loadString("points", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        if (zValues.length < 1) {
            String message = InternalResource.loadString("values", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // Each point needs exactly one Z value. For example, 3 points with 2 values are rejected
        // here.
        if (points.length != zValues.length) {
            String message = InternalResource.loadString("points values", "PointsCount_MustEqual_ValuesCount", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        if (targetDatasetName == null) {
            String message = InternalResource.loadString("targetDatasetName", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        if (!targetDatasource.getDatasets().isAvailableDatasetName(targetDatasetName)) {
            String message = InternalResource.loadString("targetDatasetName", "GlobalDatasetNameInvalide", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
        // Only an exact 0 scale is refused, and it is reported as NullPointerException. Negative
        // and fractional scales pass through.
        if (zValueScale == 0) {
            String message = InternalResource.loadString("zValueScale", "CanNotBeZero", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }
        if (prjCoordSys == null || AnalystHandle.getHandle(prjCoordSys) == 0) {
            String message = InternalResource.loadString("prjCoordSys", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // The loop is bounded by zValues.length, which equals points.length after the check above.
        // A null element in points throws NullPointerException here.
        double[] x = new double[points.length];
        double[] y = new double[points.length];
        for (int i = 0; i < zValues.length; i++) {
            x[i] = points[i].getX();
            y[i] = points[i].getY();
        }
        long lngParaHandle = AnalystHandle.getHandle(parameter);
        long lngTargetDS = AnalystHandle.getHandle(targetDatasource);
        long lngRet = InterpolationAnalystNative.jni_Interpolate2(
                lngParaHandle, x, y, zValues,
                AnalystHandle.getHandle(prjCoordSys),
                zValueScale,
                lngTargetDS,
                targetDatasetName,
                EnumValueHelper.getUGCValue(pixelFormat),
                true);
        DatasetGrid datasetGrid = null;
        if (lngRet != 0) {
            datasetGrid = DatasetGridFactory.create(lngRet, targetDatasource);
            DatasetRegistrar.register(targetDatasource.getDatasets(), datasetGrid);
        }
        return datasetGrid;
    }
}
