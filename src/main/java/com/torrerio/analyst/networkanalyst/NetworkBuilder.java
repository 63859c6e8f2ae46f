/*
 * Builds network datasets from line and point datasets, creates turn tables on a network dataset,
 * and appends datasets to an existing network. Each public entry point checks its arguments in
 * Java, turns each dataset, datasource or query parameter into a native handle through
 * InternalHandle, and hands the work to NetworkBuilderNative. A nonzero handle from the native
 * call is wrapped by DatasetVectorFactory and registered with the output datasource's dataset
 * collection; a zero handle makes the method return null. Progress flows the other way:
 * steppedCallBack builds a SteppedEvent, fireStepped passes it to the listeners in one static list
 * shared by every build, and the event's cancel flag is written back through the bridge handle.
 */
package com.torrerio.analyst.networkanalyst;

import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;
import com.torrerio.data.QueryParameter;
import com.torrerio.data.SteppedEvent;
import com.torrerio.data.SteppedListener;
import com.torrerio.data.Toolkit;

import java.util.Vector;

/**
 * 网络数据集构建器。
 * <p>
 * 用户可以通过 NetworkBuilder 类的 buildNetwork 方法将线数据集构建为网络数据集。
 * <p>
 * 通过 addSteppedListener 方法可获取进度事件，若 event.getCancel() 为 true ，则终止操作。
 */
public class NetworkBuilder {

    /**
     * The constructor is private and every member is static, so the class is used only through its
     * static methods and its one shared listener list.
     */
    private NetworkBuilder() {
    }

    /**
     * 使用点线分割模式由线数据集创建网络数据集。
     *
     * @param lineDataset DatasetVector 提供的线几何网络的数据集。
     * @param outputDatasource Datasource 输出数据集所在的数据源。
     * @param datasetName String 网络数据集的名称。
     * @param tolerance double 判断点和线的关系的容限。
     * @return DatasetVector 网络数据集中的数据集指针。
     */
    @Deprecated
    public static DatasetVector buildNetwork(DatasetVector lineDataset, Datasource outputDatasource, String datasetName,
            double tolerance) {
        // Wraps the single line dataset in a one-element array and passes null for the point
        // datasets. The split mode is fixed to LINE_SPLIT_BY_POINT_AND_LINE, so this call gets the
        // same checks and native call as the array overload below.
        return buildNetwork(new DatasetVector[] { lineDataset }, null, outputDatasource, datasetName,
                NetworkSplitMode.LINE_SPLIT_BY_POINT_AND_LINE, tolerance);
    }

    /**
     * 由线、点数据集创建网络数据集。
     *
     * 通过指定线数据集、关联的点数据集、输出结果数据源、数据集名称、分割模式以及容限值建立网络数据集。
     * 如果网络数据集创建失败，则返回 null。
     *
     * @param lineDatasets 创建网络数据集的数据集数组，目前只支持线数据集。
     * @param pointDatasets 创建网络数据集的数据集数组，目前只支持点数据集。
     * @param outputDatasource 输出数据集所在的数据源。
     * @param networkDatasetName 网络数据集的名称。
     * @param networkSplitMode 网络的分割模式
     * @param tolerance 判断点和线的关系的容限。
     * @return DatasetVector 网络数据集中的数据集指针。
     */
    @Deprecated
    public static DatasetVector buildNetwork(DatasetVector[] lineDatasets, DatasetVector[] pointDatasets,
            Datasource outputDatasource, String networkDatasetName, NetworkSplitMode networkSplitMode, double tolerance) {

        // A null array and an empty array are both rejected, each with its own resource message.
        if (lineDatasets == null) {
            String message = ResourceStrings.getString("lineDatasets", //$NON-NLS-1$
                    "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new NullPointerException(message);
        }
        if (lineDatasets.length == 0) {
            String message = ResourceStrings.getString("lineDatasets", //$NON-NLS-1$
                    "Global_ArrayLengthShouldGreaterThanZero", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new NullPointerException(message);
        } else {
            // Validation and handle collection happen in one pass. The first bad entry stops the
            // loop, so a later bad entry is not reported until the earlier one is corrected.
            int count = lineDatasets.length;
            long[] lineHandles = new long[count];
            for (int i = 0; i < count; i++) {
                // A dataset whose native handle is zero is reported like a null entry, because
                // there is no native object left to pass on.
                if (lineDatasets[i] == null || InternalHandle.getHandle(lineDatasets[i]) == 0L) {
                    String message = ResourceStrings.getString("lineDataset[" + i + "]", //$NON-NLS-1$ //$NON-NLS-2$
                            "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
                    throw new NullPointerException(message);
                }
                // Every entry must be a LINE dataset. For example, passing a point dataset at
                // index 1 fails here with the index in the message.
                if (lineDatasets[i].getType() != DatasetType.LINE) {
                    String message = ResourceStrings.getString("lineDataset[" + i + "]", //$NON-NLS-1$ //$NON-NLS-2$
                            "NetworkBuilder_DatasetTypeMustBeLine", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
                    throw new IllegalArgumentException(message);
                }
                // The handle array keeps the same order as lineDatasets, so index i on the native
                // side matches lineDatasets[i].
                lineHandles[i] = InternalHandle.getHandle(lineDatasets[i]);
            }
            long[] pointHandles;
            // A null point array becomes an empty handle array, so the native call always receives
            // an array. An empty pointDatasets array is accepted as well and gives the same
            // result.
            if (pointDatasets == null) {
                pointHandles = new long[0];
            } else {
                int len = pointDatasets.length;
                pointHandles = new long[len];

                for (int i = 0; i < len; i++) {
                    if (pointDatasets[i] == null || InternalHandle.getHandle(pointDatasets[i]) == 0L) {
                        String message = ResourceStrings.getString("pointDataset[" + i + "]", //$NON-NLS-1$ //$NON-NLS-2$
                                "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
                        throw new NullPointerException(message);
                    }
                    // Each point entry must be of type POINT and have a nonzero handle, checked in
                    // the same order as the line entries.
                    if (pointDatasets[i].getType() != DatasetType.POINT) {
                        String message = ResourceStrings.getString("pointDataset[" + i + "]", //$NON-NLS-1$ //$NON-NLS-2$
                                "NetworkBuilder_DatasetTypeMustBePoint", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
                        throw new IllegalArgumentException(message);
                    }
                    pointHandles[i] = InternalHandle.getHandle(pointDatasets[i]);
                }
            }
            // The node name is the network name plus the suffix "_Node"; for example "Roads" gives
            // "Roads_Node". Both this derived name and the network name itself must be available
            // in the output datasource before anything is built.
            String nodeDatasetName = networkDatasetName + "_Node"; //$NON-NLS-1$
            if (!outputDatasource.getDatasets().isAvailableDatasetName(nodeDatasetName)) {
                String message = ResourceStrings.getString("networkDatasetName", //$NON-NLS-1$
                        "NetworkBuilder_DatasetNameNameLengthMoreThanThirty", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
                throw new IllegalArgumentException(message);
            }

            // A name that is empty after trimming is rejected, so "   " fails here just like null.
            if (networkDatasetName == null || networkDatasetName.trim().length() == 0
                    || !outputDatasource.getDatasets().isAvailableDatasetName(networkDatasetName)) {
                String message = ResourceStrings.getString("networkDatasetName", //$NON-NLS-1$
                        "NetworkBuilder_DatasetNameIsNotAvailabe", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
                throw new IllegalArgumentException(message);
            }
            if (networkSplitMode == null) {
                String message = ResourceStrings.getString("networkSplitMode", //$NON-NLS-1$
                        "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
                throw new NullPointerException(message);
            }
            // Only negative tolerances are rejected; a tolerance of exactly 0 is passed to the
            // native build.
            if (tolerance < 0) {
                String message = ResourceStrings.getString("tolerance", //$NON-NLS-1$
                        "NetworkBuilder_ToleranceShouldGreaterThanZero", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
                throw new NullPointerException(message);
            }
            // This overload sends null for both constant arrays, and the split mode is sent as its
            // int value from value().
            long handle = NetworkBuilderNative.jni_BuildNetwork3(lineHandles, pointHandles, null, null,
                    InternalHandle.getHandle(outputDatasource),
                    networkDatasetName, networkSplitMode.value(), tolerance);
            DatasetVector returnValue = null;
            // A zero handle means the native build produced nothing. The method then returns null
            // instead of throwing, so callers must check the result.
            if (handle != 0L) {
                returnValue = DatasetVectorFactory.create(handle, outputDatasource);
                // The new wrapper is added to the output datasource's dataset collection right
                // after creation, as every result in this class is.
                DatasetRegistry.register(outputDatasource.getDatasets(), returnValue);
            }
            return returnValue;
        }
    }

    /**
     * 由线数据集和点数据集创建网络数据集。
     *
     * @param lineDataset DatasetVector 提供的需要构建网络数据集的线数据集。
     * @param pointDataset DatasetVector 提供的需要构建网络数据集的点数据集。
     * @param edgeIdField String 线数据集中的弧段 ID 字段名称，为 null 时使用 SMID。
     * @param fromNodeField String 线数据集中的起始节点 ID 字段名称。
     * @param toNodeField String 线数据集中的终止节点 ID 字段名称。
     * @param nodeIdField String 点数据集中的节点 ID 字段名称。
     * @param outputDatasource Datasource 输出数据集所在的数据源。
     * @param networkDatasetName String 新生成的网络数据集的名称。
     * @return DatasetVector 网络数据集中的数据集指针。
     */
    public static DatasetVector buildNetwork(DatasetVector lineDataset, DatasetVector pointDataset, String edgeIdField,
            String fromNodeField, String toNodeField, String nodeIdField, Datasource outputDatasource,
            String networkDatasetName) {
        // Checks run in a fixed order: the line dataset, the point dataset, their coordinate
        // systems, the output datasource, the name, then each field. The first failure throws, and
        // nothing reaches the native side until every check has passed.
        if (lineDataset == null) {
            String message = ResourceStrings.getString("lineDataset", //$NON-NLS-1$
                    "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new NullPointerException(message);
        }
        if (lineDataset.getType() != DatasetType.LINE) {
            String message = ResourceStrings.getString("lineDataset", //$NON-NLS-1$
                    "NetworkBuilder_DatasetTypeMustBeLine", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(message);
        }
        if (pointDataset == null) {
            String message = ResourceStrings.getString("pointDataset", //$NON-NLS-1$
                    "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new NullPointerException(message);
        }
        if (pointDataset.getType() != DatasetType.POINT) {
            String message = ResourceStrings.getString("pointDataset", //$NON-NLS-1$
                    "NetworkBuilder_DatasetTypeMustBePoint", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(message);
        }
        // 判断点数据集和线数据集坐标系统是否一致
        if (pointDataset.getPrjCoordSys().getType() != lineDataset.getPrjCoordSys().getType()) {
            String message = ResourceStrings.getString("pointDataset & lineDataset", //$NON-NLS-1$
                    "ProjectionNotSame", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(message);
        }
        if (outputDatasource == null) {
            String message = ResourceStrings.getString("outputDatasource", //$NON-NLS-1$
                    "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new NullPointerException(message);
        }
        // A null name throws IllegalArgumentException here, while the other null arguments in this
        // method throw NullPointerException.
        if (networkDatasetName == null) {
            String message = ResourceStrings.getString("networkDatasetName", //$NON-NLS-1$
                    "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(message);
        }
        // In this overload only the derived "_Node" name is checked for availability. The network
        // name goes to the native call as given.
        String nodeDatasetName = networkDatasetName + "_Node"; //$NON-NLS-1$
        if (!outputDatasource.getDatasets().isAvailableDatasetName(nodeDatasetName)) {
            String message = ResourceStrings.getString("networkDatasetName", //$NON-NLS-1$
                    "NetworkBuilder_DatasetNameIsNotAvailabe", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(message);
        }
        if (fromNodeField == null) {
            String message = ResourceStrings.getString("fromNodeField", //$NON-NLS-1$
                    "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(message);
        }
        // The from-node field must exist in the line dataset and be a 16, 32 or 64 bit integer
        // field. The to-node and node ID fields below follow the same pattern.
        FieldInfo curFieldInfo = lineDataset.getFieldInfos().get(fromNodeField);
        if (curFieldInfo == null) {
            String message = ResourceStrings.getString("fromNodeField", //$NON-NLS-1$
                    "DatasetFieldNameIsInvalid", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(message);
        }
        // Floating point, text and all other field types are rejected, even when their values look
        // like whole numbers.
        if (curFieldInfo.getType() != FieldType.INT16 && curFieldInfo.getType() != FieldType.INT32
                && curFieldInfo.getType() != FieldType.INT64) {
            String message = ResourceStrings.getString("fromNodeField", //$NON-NLS-1$
                    "FieldType_UnSupport", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(message);
        }
        if (toNodeField == null) {
            String message = ResourceStrings.getString("toNodeField", //$NON-NLS-1$
                    "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(message);
        }
        curFieldInfo = lineDataset.getFieldInfos().get(toNodeField);
        if (curFieldInfo == null) {
            String message = ResourceStrings.getString("toNodeField", //$NON-NLS-1$
                    "DatasetFieldNameIsInvalid", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(message);
        }
        if (curFieldInfo.getType() != FieldType.INT16 && curFieldInfo.getType() != FieldType.INT32
                && curFieldInfo.getType() != FieldType.INT64) {
            String message = ResourceStrings.getString("toNodeField", //$NON-NLS-1$
                    "FieldType_UnSupport", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(message);
        }
        if (nodeIdField == null) {
            String message = ResourceStrings.getString("nodeIDField", //$NON-NLS-1$
                    "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(message);
        }
        // The node ID field is looked up in the point dataset, not in the line dataset like the
        // three edge-related fields.
        curFieldInfo = pointDataset.getFieldInfos().get(nodeIdField);
        if (curFieldInfo == null) {
            String message = ResourceStrings.getString("nodeIDField", //$NON-NLS-1$
                    "DatasetFieldNameIsInvalid", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(message);
        }
        if (curFieldInfo.getType() != FieldType.INT16 && curFieldInfo.getType() != FieldType.INT32
                && curFieldInfo.getType() != FieldType.INT64) {
            String message = ResourceStrings.getString("nodeIDField", //$NON-NLS-1$
                    "FieldType_UnSupport", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(message);
        }
        // A null edge ID field falls back to "SMID" without any lookup. A field name that is given
        // must exist in the line dataset and be an integer field.
        if (edgeIdField == null) {
            edgeIdField = "SMID"; //$NON-NLS-1$
        } else {
            curFieldInfo = lineDataset.getFieldInfos().get(edgeIdField);
            if (curFieldInfo == null) {
                String message = ResourceStrings.getString("edgeIDField", //$NON-NLS-1$
                        "DatasetFieldNameIsInvalid", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
                throw new IllegalArgumentException(message);
            }
            if (curFieldInfo.getType() != FieldType.INT16 && curFieldInfo.getType() != FieldType.INT32
                    && curFieldInfo.getType() != FieldType.INT64) {
                String message = ResourceStrings.getString("edgeIDField", //$NON-NLS-1$
                        "FieldType_UnSupport", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
                throw new IllegalArgumentException(message);
            }
        }
        // Handles are read only after all checks have passed, and the field names go to the native
        // call as plain strings.
        long outputDatasourceHandle = InternalHandle.getHandle(outputDatasource);
        long lineDatasetHandle = InternalHandle.getHandle(lineDataset);
        long pointDatasetHandle = InternalHandle.getHandle(pointDataset);
        long handle = NetworkBuilderNative.jni_BuildNetwork2(lineDatasetHandle, pointDatasetHandle, edgeIdField,
                fromNodeField, toNodeField, nodeIdField, outputDatasourceHandle, networkDatasetName);
        DatasetVector returnValue = null;
        // As in the other builders, a zero handle leads to a null result instead of an exception.
        if (handle != 0L) {
            returnValue = DatasetVectorFactory.create(handle, outputDatasource);
            DatasetRegistry.register(outputDatasource.getDatasets(), returnValue);
        }
        return returnValue;
    }

    /**
     * 建立交通转向表。
     * 利用设定的查询参数，在指定的网络数据集上创建交通转向表。
     *
     * @param networkDataset DatasetVector 指定构建交通转向表的网络数据集。
     * @param queryParameter QueryParameter 查询参数。
     * @param outputDatasource Datasource 输出数据集所在的数据源。
     * @param turnTableName String 建立的交通转向表的名称。
     * @return DatasetVector 新建立的交通转向表，失败时返回 null。
     */
    public static DatasetVector createTurnTable(DatasetVector networkDataset, QueryParameter queryParameter,
            Datasource outputDatasource, String turnTableName) {
        // The network dataset is checked in order for null, for NETWORK type, and then for a
        // nonzero native handle. The query parameter and output datasource follow, each checked
        // for null and then for a disposed handle.
        if (networkDataset == null) {
            String message = ResourceStrings.getString("networkDataset", //$NON-NLS-1$
                    "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new NullPointerException(message);
        }

        // The type is compared with equals here, where the other methods use !=. For these
        // constants both give the same result.
        if (!networkDataset.getType().equals(DatasetType.NETWORK)) {
            String message = ResourceStrings.getString("networkDataset", //$NON-NLS-1$
                    "NetworkBuilder_CreateTurnTableDatasetTypeMustBeNetwor", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new java.lang.IllegalArgumentException(message);
        }

        long handle = InternalHandle.getHandle(networkDataset);
        if (handle == 0L) {
            String message = ResourceStrings.getString("networkDataset", //$NON-NLS-1$
                    "Handle_ObjectHasBeenDisposed", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new java.lang.IllegalArgumentException(message);
        }
        if (queryParameter == null) {
            String message = ResourceStrings.getString("queryParameter", //$NON-NLS-1$
                    "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new NullPointerException(message);
        }

        // The query parameter is passed to the native call only as its handle, so it must still be
        // alive at this point.
        long queryHandle = InternalHandle.getHandle(queryParameter);

        if (queryHandle == 0L) {
            String message = ResourceStrings.getString("queryParameter", //$NON-NLS-1$
                    "Handle_ObjectHasBeenDisposed", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new java.lang.IllegalArgumentException(message);
        }

        if (outputDatasource == null) {
            String message = ResourceStrings.getString("outputDatasource", //$NON-NLS-1$
                    "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new NullPointerException(message);
        }
        long datasourceHandle = InternalHandle.getHandle(outputDatasource);
        if (datasourceHandle == 0L) {
            String message = ResourceStrings.getString("outputDatasource", //$NON-NLS-1$
                    "Handle_ObjectHasBeenDisposed", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException(message);
        }
        // The turn table name is rejected only when a dataset of that name already exists. Unlike
        // buildNetwork, isAvailableDatasetName is not consulted here.
        if (outputDatasource.getDatasets().contains(turnTableName)) {
            String message = ResourceStrings.getString("outputDatasource", //$NON-NLS-1$
                    "Datasource_DatasetNameIsInvalid", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new NullPointerException(message);
        }

        // The native call receives the network, query and datasource handles and the table name. A
        // zero result becomes a null return value.
        long resultHandle = NetworkBuilderNative.jni_CreateTurnTable(handle, queryHandle, datasourceHandle,
                turnTableName);
        DatasetVector dataset = null;
        if (resultHandle != 0L) {
            dataset = DatasetVectorFactory.create(resultHandle, outputDatasource);
            DatasetRegistry.register(outputDatasource.getDatasets(), dataset);
        }
        return dataset;
    }

    private static boolean isLongName(String name){
        if(("sm_seq_" + name + "_node").length() > 30)
            return true ;
        else
            return false ;
    }

    /**
     * 由线、点数据集创建网络数据集。
     *
     * 通过指定线数据集数组、关联的点数据集数组、输出结果数据源、数据集名称、分割模式以及容限值建立网络数据集。
     * 如果网络数据集创建失败，则返回 null。
     *
     * @param lineDatasets 创建网络数据集的数据集数组，目前只支持线数据集。
     * @param pointDatasets 创建网络数据集的数据集数组，目前只支持点数据集。
     * @param constants 字段常量数组，可为 null。
     * @param weightConstants 权重字段常量数组，可为 null。
     * @param outputDatasource 输出数据集所在的数据源。
     * @param networkDatasetName 网络数据集的名称。
     * @param networkSplitMode 网络的分割模式
     * @param tolerance 判断点和线的关系的容限。
     * @return DatasetVector 网络数据集中的数据集指针。
     */
    public static DatasetVector buildNetwork(DatasetVector[] lineDatasets, DatasetVector[] pointDatasets, String[] constants,
                                      String[] weightConstants,Datasource outputDatasource, String networkDatasetName,
                                      NetworkSplitMode networkSplitMode, double tolerance) {

        // The checks are the same as in the deprecated array overload. The only difference is that
        // constants and weightConstants are passed through to the native build, and either may be
        // null.
        if (lineDatasets == null) {
            String message = ResourceStrings.getString("lineDatasets", //$NON-NLS-1$
                    "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new NullPointerException(message);
        }
        if (lineDatasets.length == 0) {
            String message = ResourceStrings.getString("lineDatasets", //$NON-NLS-1$
                    "Global_ArrayLengthShouldGreaterThanZero", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new NullPointerException(message);
        } else {
            int count = lineDatasets.length;
            long[] lineHandles = new long[count];
            for (int i = 0; i < count; i++) {
                if (lineDatasets[i] == null || InternalHandle.getHandle(lineDatasets[i]) == 0L) {
                    String message = ResourceStrings.getString("lineDataset[" + i + "]", //$NON-NLS-1$ //$NON-NLS-2$
                            "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
                    throw new NullPointerException(message);
                }
                if (lineDatasets[i].getType() != DatasetType.LINE) {
                    String message = ResourceStrings.getString("lineDataset[" + i + "]", //$NON-NLS-1$ //$NON-NLS-2$
                            "NetworkBuilder_DatasetTypeMustBeLine", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
                    throw new IllegalArgumentException(message);
                }
                lineHandles[i] = InternalHandle.getHandle(lineDatasets[i]);
            }
            // A null point array again becomes an empty handle array, so the native side always
            // gets an array and never null.
            long pointHandles[] ;
            if (pointDatasets == null) {
                pointHandles = new long[0];
            } else {
                int len = pointDatasets.length;
                pointHandles = new long[len];

                for (int i = 0; i < len; i++) {
                    if (pointDatasets[i] == null || InternalHandle.getHandle(pointDatasets[i]) == 0L) {
                        String message = ResourceStrings.getString("pointDataset[" + i + "]", //$NON-NLS-1$ //$NON-NLS-2$
                                "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
                        throw new NullPointerException(message);
                    }
                    if (pointDatasets[i].getType() != DatasetType.POINT) {
                        String message = ResourceStrings.getString("pointDataset[" + i + "]", //$NON-NLS-1$ //$NON-NLS-2$
                                "NetworkBuilder_DatasetTypeMustBePoint", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
                        throw new IllegalArgumentException(message);
                    }
                    pointHandles[i] = InternalHandle.getHandle(pointDatasets[i]);
                }
            }
            // As above, both the derived "_Node" name and the network name must be free in the
            // output datasource.
            String nodeDatasetName = networkDatasetName + "_Node"; //$NON-NLS-1$
            if (!outputDatasource.getDatasets().isAvailableDatasetName(nodeDatasetName)) {
                String message = ResourceStrings.getString("networkDatasetName", //$NON-NLS-1$
                        "NetworkBuilder_DatasetNameNameLengthMoreThanThirty", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
                throw new IllegalArgumentException(message);
            }

            if (networkDatasetName == null || networkDatasetName.trim().length() == 0
                    || !outputDatasource.getDatasets().isAvailableDatasetName(networkDatasetName)) {
                String message = ResourceStrings.getString("networkDatasetName", //$NON-NLS-1$
                        "NetworkBuilder_DatasetNameIsNotAvailabe", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
                throw new IllegalArgumentException(message);
            }
            if (networkSplitMode == null) {
                String message = ResourceStrings.getString("networkSplitMode", //$NON-NLS-1$
                        "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
                throw new NullPointerException(message);
            }
            // A tolerance of zero is allowed; only values below zero are rejected.
            if (tolerance < 0) {
                String message = ResourceStrings.getString("tolerance", //$NON-NLS-1$
                        "NetworkBuilder_ToleranceShouldGreaterThanZero", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
                throw new NullPointerException(message);
            }
            // Unlike the deprecated overload, the caller's constant arrays reach the native build
            // unchanged.
            long handle = NetworkBuilderNative.jni_BuildNetwork3(lineHandles, pointHandles, constants, weightConstants,
                    InternalHandle.getHandle(outputDatasource), networkDatasetName,
                    networkSplitMode.value(), tolerance);
            DatasetVector returnValue = null;
            if (handle != 0L) {
                returnValue = DatasetVectorFactory.create(handle, outputDatasource);
                DatasetRegistry.register(outputDatasource.getDatasets(), returnValue);
            }
            return returnValue;
        }
    }

    /** 
     * 将新增的数据集合并到网络数据集
     *
     * @param networkDataset  需要增量的网络数据集
     * @param datasets        要追加的数据集，支持点、线数据集及以点数据集为子数据集的网络数据集。
     *
     * @return 成功返回 true,失败返回 false。
     */
    public static boolean appendToNetwork(DatasetVector networkDataset, DatasetVector[] datasets){
        // A null network dataset and one with a zero handle are both reported as a null argument.
        if(networkDataset == null || InternalHandle.getHandle(networkDataset) == 0L){
            String message = ResourceStrings.getString("networkDataset", //$NON-NLS-1$
                    "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new NullPointerException(message);
        }
        
        // The target must be a NETWORK dataset. A wrong type throws IllegalStateException, not
        // IllegalArgumentException.
        if (networkDataset.getType() != DatasetType.NETWORK) {
            String message = ResourceStrings.getString("networkDataset.getType()", // $NON-NLS-1$
                    "TransportationAnalyst_DatasetTypeMustBeNetwork", "networkanalyst_resources"); // $NON-NLS-1$
            throw new IllegalStateException(message);
        }
        //不支持三维网络数据集
        if(networkDataset.getChildDataset().getType() == DatasetType.POINT3D){
        	String message = ResourceStrings.getString("networkDataset", // $NON-NLS-1$
                    "NotSupport3DNetworkDataset", "networkanalyst_resources"); // $NON-NLS-1$
            throw new IllegalStateException(message);
        }
        if(datasets == null){
            String message = ResourceStrings.getString("datasets", //$NON-NLS-1$
                    "Global_ArgumentNull", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new NullPointerException(message);
        }
        // An empty array is rejected up front. An array whose entries are all dropped by the
        // filter below is rejected later with the same message.
        if(datasets.length == 0){
            String message = ResourceStrings.getString("datasets", //$NON-NLS-1$
                    "Global_ArrayLengthShouldGreaterThanZero", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new NullPointerException(message);
        }
        
        long networkDatasetHandle = InternalHandle.getHandle(networkDataset);

        // Kept handles are collected in input order, and the order is preserved into the array
        // sent to the native side.
        Vector<Long> handles = new Vector<>();
        long[] datasetHandles;
        for(int i = 0; i < datasets.length; i++){
            // Entries that fail this filter are dropped silently instead of raising an error. Kept
            // entries are non-null point, line or network datasets in the network's coordinate
            // system, and a network is kept only if its child dataset is a point dataset.
            if(datasets[i] != null && (datasets[i].getPrjCoordSys().getType() == networkDataset.getPrjCoordSys().getType()) &&
                    (datasets[i].getType() == DatasetType.POINT
                    || datasets[i].getType() == DatasetType.LINE || datasets[i].getType() == DatasetType.NETWORK) && !(datasets[i].getType() == DatasetType.NETWORK && datasets[i].getChildDataset().getType() != DatasetType.POINT)){
                    handles.add(InternalHandle.getHandle(datasets[i]));
            }
        }
        // If every entry was dropped, the method throws instead of calling the native side. For
        // example, [null, a line dataset in another coordinate system type] keeps nothing and ends
        // here.
        if (handles.size() == 0) {
            String message = ResourceStrings.getString("datasets", //$NON-NLS-1$
                    "Global_ArrayLengthShouldGreaterThanZero", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new NullPointerException(message);
        }

        // The boxed handles are copied into a primitive long array, which is the form the native
        // signature takes.
        datasetHandles = new long[handles.size()];
        for (int i = 0; i < handles.size(); i++) {
            datasetHandles[i] = handles.get(i);
        }
        // The native boolean is returned as is: true on success, false on failure, with no
        // exception for a failed append.
        return NetworkBuilderNative.jni_AppendToNetwork(networkDatasetHandle, datasetHandles);
    }

	/**
	 * One listener list shared by every call in the process. It is null until the first listener
	 * is added, and add and remove update it under the class lock.
	 */
	private static transient Vector steppedListeners;

	/**
	 * 添加进度事件监听器。
	 * @param listener SteppedListener 指定的进度事件监听器。
	 */
	public static synchronized void addSteppedListener(SteppedListener listener)
	{
        // The list is created on first use, so fireStepped must handle a list that was never
        // created.
        if (steppedListeners == null)
        {
        	steppedListeners= new Vector();
        }
        // Duplicates, judged by equals, are ignored. A listener added twice is still called only
        // once for each event.
        if (!steppedListeners.contains(listener))
        {
        	steppedListeners.add(listener);
        }
	}

	/**
     * 移除进度事件监听器。
     * @param listener SteppedListener 指定的进度事件监听器。
     */
	public static synchronized void removeSteppedListener(SteppedListener listener)
    {
    	 // Removing a listener that was never added does nothing. The list stays allocated even
    	 // after it becomes empty.
    	 if (steppedListeners != null && steppedListeners.contains(listener))
         {
         	steppedListeners.remove(listener);
         }
    }

    /**
     * Listeners are called one after another on the calling thread, in the order they were added.
     * A listener that throws stops delivery to the listeners after it.
     */
    protected static void fireStepped(SteppedEvent evt)
    {
    	if (steppedListeners != null)
    	{
    		// A copy of the list is taken once. A listener added while events are
    		// being dispatched is not called until the next event.
    		Vector listeners = (Vector) steppedListeners.clone();
    		// The count is taken from the copy, so removals made during dispatch do not shorten
    		// this loop.
    		int count = listeners.size();
    		for (int i = 0; i < count; i++)
    		{
    			((SteppedListener)listeners.elementAt(i)).stepped(evt);
    		}
    	}
    }

    /**
     * Builds the progress event from the percent, parameter, message and caption, with
     * "NetworkBuilder" as its source name. It dispatches the event, then stores the event's cancel
     * flag in the bridge handle.
     */
    static void steppedCallBack(int percent, final long lParam, String message, String caption, final long bridgeHandle)
    {
    	Toolkit.getHandleBooleanValue(bridgeHandle);
    	// A fresh Object serves as the event source, so listeners cannot use the source to tell
    	// which build sent the event.
    	Object object = new Object();
    	SteppedEvent evt = new SteppedEvent(object, percent, lParam, message, caption, "NetworkBuilder");

        fireStepped(evt);

    	// All listeners share one event object, so the cancel value stored here is whatever is
    	// left after the last listener returns; true asks for the operation to stop.
    	Toolkit.setHandleBooleanValue(bridgeHandle, evt.getCancel());
    }
}
