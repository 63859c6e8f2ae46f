/*
 * Wraps a native 3D facility network analysis object, reached through a long handle, and offers
 * source, sink, trace and critical-facility queries over it. A FacilityAnalystSetting3D owned by
 * the analyst holds the network dataset, field names, weight fields, barriers and tolerance, along
 * with a dirty flag. applyAnalystSetting sends those settings to the native side and clears the
 * flag. Callers configure the settings and then call load(), which applies dirty settings and
 * loads the model; queries refuse to run while settings are dirty or before a load has succeeded.
 * Queries unpack flat native int arrays into result objects, and dispose() deletes the native
 * object and zeroes the handle.
 */
package com.torrerio.analyst.networkanalyst3d;

import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.Toolkit;

import java.util.HashMap;

/**
 * Owns one native analyst handle, created in the constructor, that stays non-zero until dispose()
 * clears it. The public methods below check for a zero handle first, so a disposed instance fails
 * with IllegalStateException before any native call is made.
 */
public class FacilityAnalyst3D extends InternalHandleDisposable {

    // //////////////////////////////////////////////////////////////////////////////////////////
    // <构造相关>
    // //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 初始化 FacilityAnalyst3D 类的新实例。
     */

    public FacilityAnalyst3D() {

        // Creates the native analyst. The handle is stored through the base class, so getHandle()
        // returns it for every later native call until clearHandle() sets it back to zero.
        long handle = FacilityAnalyst3DNative.jni_New();
        setHandle(handle, true);
        // 初始化 Analyst setting
        this.analystSetting = new FacilityAnalystSetting3D();
        // Starts unloaded, so isLoadModelNeeded2 reports true and every find, trace and
        // critical-facility query throws until load() succeeds.
        this.modelLoaded = false;
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // </构造相关>
    // //////////////////////////////////////////////////////////////////////////////////////////

    // //////////////////////////////////////////////////////////////////////////////////////////
    // <属性-Settings>
    // //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取分析所需的配置。
     *
     * @return 相应类型的分析所需的配置。
     */

    public FacilityAnalystSetting3D getAnalystSetting() {
        // Once disposed, the handle is zero and access to the settings is refused, even though the
        // Java object and its settings field still exist.
        if (getHandle() == 0) {
            String message = NetworkAnalystResources.getString(
                    "getAnalystSetting()", "Handle_ObjectHasBeenDisposed",
                    "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        // Returns the held instance itself, not a copy, so edits made through it change the object
        // this analyst reads the next time it applies settings.
        return this.analystSetting;
    }

    /**
     * 设置分析所需的配置。
     *
     * @param value 相应类型的分析所需的配置。
     */

    public void setAnalystSetting(FacilityAnalystSetting3D value) {
        // Disposal is checked before the argument, so a disposed analyst reports the disposed
        // state even when value is also null.
        if (getHandle() == 0) {
            String message = NetworkAnalystResources
                    .getString(
                            "setAnalystSetting(FacilityAnalystSetting value)",
                            "Handle_ObjectHasBeenDisposed",
                            "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        // A null setting is rejected with NullPointerException, whereas the critical-facility
        // queries report a null array with IllegalArgumentException.
        if (value == null) {
            String message = NetworkAnalystResources
                    .getString(
                            "setAnalystSetting(FacilityAnalystSetting value)",
                            "Global_ArgumentNull", "networkanalyst3d_resources");
            throw new NullPointerException(message);
        }

        // The caller's object is never stored. Its contents are copied into the held instance, so
        // the reference returned by getAnalystSetting stays the same. When equals reports the two
        // as equal, no copy is made.
        if (!this.getAnalystSetting().equals(value)) {
            this.analystSetting.copyFrom(value);
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // </属性-Settings>
    // //////////////////////////////////////////////////////////////////////////////////////////

    // //////////////////////////////////////////////////////////////////////////////////////////
    // <方法-Load>
    // //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 加载和建立设施网络分析模型。 设施网络分析模型的建立依赖于一些参数的设置，使用分析之前需要首先加载分析模型。
     *
     * @return 返回 True 表示加载成功；加载失败时抛出异常。
     */

    public boolean load() {
        // load() requires a live handle and is the only method that sets modelLoaded to true.
        if (getHandle() == 0) {
            String message = NetworkAnalystResources.getString("load()",
                    "Handle_ObjectHasBeenDisposed", "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        // Dirty settings are applied first so the native model is built from the current dataset,
        // fields, weights and barriers. applyAnalystSetting throws on a missing dataset, a wrong
        // dataset type, an absent field or an empty weight list, and load() then fails before any
        // native load.
        if (this.analystSetting.isDirty()) {
            this.applyAnalystSetting();
        }

        // Starts as true so that, when no reload is flagged, load() succeeds without a native
        // call, for example on a second call after a successful first one.
        boolean result = true;

        // The settings object carries its own reload flag, separate from the dirty flag, and the
        // native model is rebuilt only while that flag is set.
        if (this.analystSetting.isLoadModelNeeded()) {
            // Clears earlier native errors so that getLastError below reports this load's failure
            // and not an older one.
            Toolkit.clearErrors();
            result = FacilityAnalyst3DNative.jni_LoadModel(getHandle());

            if (!result) {
                // On failure the reload flag stays set and modelLoaded is cleared, so queries keep
                // refusing and the next load() call tries the native load again. The native error
                // text becomes the exception message.
                this.analystSetting.setLoadModelNeeded(true);
                this.modelLoaded = false;
                String errorMessage = Toolkit.getLastError();
                throw new IllegalArgumentException(errorMessage);
            }

            // Cleared only after a successful native load, so repeated load() calls skip
            // rebuilding until something sets the flag again.
            this.analystSetting.setLoadModelNeeded(false);
        }

        if (result) {
            // modelLoaded is set only after a successful pass. A failed native load clears
            // modelLoaded and throws above.
            this.modelLoaded = true;

        } else {
            this.modelLoaded = false;
        }

        // Always true when reached, because a failed native load throws instead of returning.
        return result;
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // </方法-Load>
    // //////////////////////////////////////////////////////////////////////////////////////////

    // //////////////////////////////////////////////////////////////////////////////////////////
    // <方法-Check>
    // //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 检查已经加载的设施网络分析模型是否是拓扑正确的，并获取相对应的检查结果。只有通过拓扑正确性检查的设施网络分析模型才可以用于路径分析、资源分配等设施网络的各种分析。
     *
     * @return 返回一个 FacilityAnalystCheckResult 类型的对象，用于获取相应的检查结果。如果底层检查结果为空或不完整，则返回 null。
     */

    public FacilityAnalystCheckResult3D check() {
        // Unlike the queries, check() does not require load(). It needs only a live handle, and it
        // applies dirty settings itself.
        if (getHandle() == 0) {
            String message = NetworkAnalystResources
                    .getString(
                            "Check(List<Integer> arcErrorInfos, List<Integer> nodeErrorInfos)",
                            "Handle_ObjectHasBeenDisposed",
                            "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        if (this.analystSetting.isDirty()) {
            this.applyAnalystSetting();
        }

        // The native result is one flat array. results[0] and results[1] give the lengths of the
        // arc section and the node section, and those two sections follow in that order, each made
        // of (ID, error type) pairs.
        int[] results = FacilityAnalyst3DNative.jni_Check(getHandle());
        // A missing or too-short array gives null rather than an empty result.
        if (results == null || results.length < 2) {
            return null;
        }

        HashMap<Integer, Integer> arcErrorInfos = new HashMap<Integer, Integer>();
        HashMap<Integer, Integer> nodeErrorInfos = new HashMap<Integer, Integer>();

        // Exactly two entries means both sections are empty, so a result with two empty maps is
        // returned.
        if (results.length == 2) {
            return new FacilityAnalystCheckResult3D(arcErrorInfos,
                    nodeErrorInfos);
        }

        // The counts are numbers of array slots, not of pairs, because the loops below step two
        // slots at a time up to the start index plus the count. Example: results {4, 2, 10, 1, 11,
        // 3, 20, 2} gives arcs 10→1 and 11→3 from slots 2 to 5, and node 20→2 from slots 6 and 7.
        int iArcErrorCount = results[0];
        int iNodeErrorCount = results[1];

        final int startIndex = 2;
        int endIndex = startIndex + iArcErrorCount;
        // Each iteration reads an ID at slot i and its error type at slot i + 1, which is why the
        // section length must be even.
        for (int i = startIndex; i < endIndex; i += 2) {
            int iArcID = results[i];
            int iErrorType = results[i + 1];
            // A repeated arc ID overwrites the earlier entry, so only its last error type is kept.
            arcErrorInfos.put(iArcID, iErrorType);
        }

        // The node section starts where the arc section ended, and endIndex grows by the node
        // count to mark its exclusive end.
        final int start = endIndex;
        endIndex += iNodeErrorCount;

        for (int i = start; i < endIndex; i += 2) {
            int iNodeID = results[i];
            int iErrorType = results[i + 1];
            // As with arcs, a repeated node ID keeps only its last error type.
            nodeErrorInfos.put(iNodeID, iErrorType);
        }

        return new FacilityAnalystCheckResult3D(arcErrorInfos, nodeErrorInfos);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // </方法--Check>
    // //////////////////////////////////////////////////////////////////////////////////////////

    // //////////////////////////////////////////////////////////////////////////////////////////
    // <方法-FindSourceFrom>
    // //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 根据指定的参数从给定节点进行权值查找资源中心，最终在资源中心所在的节点结束路径的查找并返回相应的结果。
     *
     * @param id          指定的开始节点的 ID 值。
     * @param weightName  设施网络分析的权值字段名。
     * @param isUncertainDirectionValid 指定是否不确定方向有效，True
     *                    表示依然有效，False 表示无效。当沿某一方向遍历弧段时，如果该方向的通行权重值为非零值，则称该方向的遍历是有效的。
     * @return 返回包含了查找到的资源中心以及路径的边段的 FacilityAnalystResult 类型的对象。如果没有找到该资源中心，则返回 null。
     */

    public FacilityAnalystResult3D findSourceFromNode(int id, String weightName,
                                                      boolean isUncertainDirectionValid) {
        // The handle is checked before the load gate, so a disposed analyst reports disposal
        // rather than a missing model.
        if (getHandle() == 0) {
            String message = NetworkAnalystResources
                    .getString(
                            "findSourceFromNode(int nodeID, String weightName, boolean isUncertainDirectionValid)",
                            "Handle_ObjectHasBeenDisposed",
                            "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        // Queries need both a successful load() and no unapplied setting changes. Otherwise this
        // throws, and the caller must call load() again.
        if (this.isLoadModelNeeded2()) {
            String message = NetworkAnalystResources.getString("",
                    "FacilityAnalyst_LoadModelNeeded",
                    "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        // IDs must be at least 1. Zero and negative IDs are rejected before any native call.
        if (id <= 0) {
            String message = NetworkAnalystResources.getString("nodeID",
                    "Global_IDShouldGreaterThanZero",
                    "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        // A null, empty or whitespace-only name falls back to the first configured weight field.
        // applyAnalystSetting rejects an empty weight list, so the list had at least one entry
        // when it was last applied.
        if (weightName == null || weightName.trim().length() == 0) {
            weightName = this.analystSetting.getWeightFieldInfos().get(0)
                    .getName();

        } else {
            // A given name is rejected when indexOf returns -1 on the configured weight fields, so
            // unknown names never reach the native search.
            if (this.analystSetting.getWeightFieldInfos().indexOf(weightName) == -1) {
                String message = NetworkAnalystResources.getString(
                        "weightName",
                        "FacilityAnalyst_SpecifiedWeightNameNotExist",
                        "networkanalyst3d_resources");
                throw new IllegalArgumentException(message);
            }
        }

        // One native search serves both sources and sinks. isSink 0 asks for a source, and
        // isNodeID, turned into a boolean at the call, marks id as a node ID rather than an edge
        // ID.
        final int isNodeID = 1;
        final int isSink = 0;
        // Barrier edges and nodes are read from the settings on every call and passed with the
        // search, in addition to being sent when the settings are applied.
        int[][] results = FacilityAnalyst3DNative.jni_FindSource(getHandle(),
                id, weightName, isUncertainDirectionValid, isSink,
                this.analystSetting.getBarrierEdges(),
                this.analystSetting.getBarrierNodes(), isNodeID == 1);
        // Row 0 holds the path's edge IDs and row 1 its node IDs. They are passed to the result in
        // that order.
        int[] edgeIDs = results[0];
        int[] nodeIDs = results[1];
        // The cost is read back from the native object in a separate call after the search, so it
        // belongs to this search. It is fetched even when the result turns out to be empty.
        double cost = FacilityAnalyst3DNative.jni_GetCost(getHandle());

        // An empty edge list or an empty node list means nothing was found, and null is returned
        // instead of a result.
        if (edgeIDs.length == 0 || nodeIDs.length == 0) {
            return null;
        }

        return new FacilityAnalystResult3D(edgeIDs, nodeIDs, cost);
    }

    /**
     * 根据指定的参数从给定弧段进行权值查找资源中心，最终在资源中心所在的节点结束路径的查找并返回相应的结果。
     *
     * @param id          指定的开始弧段的 ID 值。
     * @param weightName  设施网络分析的权值字段名。
     * @param isUncertainDirectionValid 指定是否不确定方向有效，True
     *                    表示依然有效，False 表示无效。当沿某一方向遍历弧段时，如果该方向的通行权重值为非零值，则称该方向的遍历是有效的。
     * @return 返回包含了查找到的资源中心以及路径的边段的 FacilityAnalystResult
     *         类型的对象。如果没有找到该资源中心，则返回 null。
     */

    public FacilityAnalystResult3D findSourceFromEdge(int id, String weightName,
                                                      boolean isUncertainDirectionValid) {
        if (getHandle() == 0) {
            String message = NetworkAnalystResources
                    .getString(
                            "findSourceFromNode(int edgeID, String weightName, boolean isUncertainDirectionValid)",
                            "Handle_ObjectHasBeenDisposed",
                            "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        // Same load gate as the node variant: dirty settings or a missing successful load() make
        // this throw.
        if (this.isLoadModelNeeded2()) {
            String message = NetworkAnalystResources.getString("",
                    "FacilityAnalyst_LoadModelNeeded",
                    "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        // The edge ID is validated the same way as a node ID, so it must be 1 or more.
        if (id <= 0) {
            String message = NetworkAnalystResources.getString("edgeID",
                    "Global_IDShouldGreaterThanZero",
                    "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        // Same weight-name fallback and validation as findSourceFromNode.
        if (weightName == null || weightName.trim().length() == 0) {
            weightName = this.analystSetting.getWeightFieldInfos().get(0)
                    .getName();

        } else {
            if (this.analystSetting.getWeightFieldInfos().indexOf(weightName) == -1) {
                String message = NetworkAnalystResources.getString(
                        "weightName",
                        "FacilityAnalyst_SpecifiedWeightNameNotExist",
                        "networkanalyst3d_resources");
                throw new IllegalArgumentException(message);
            }
        }

        // isNodeID 0 makes the native search start from edge id, while isSink 0 still asks for a
        // source.
        final int isNodeID = 0;
        final int isSink = 0;
        int[][] results = FacilityAnalyst3DNative.jni_FindSource(getHandle(),
                id, weightName, isUncertainDirectionValid, isSink,
                this.analystSetting.getBarrierEdges(),
                this.analystSetting.getBarrierNodes(), isNodeID == 1);

        // Same row layout as the node variant: edge IDs first, node IDs second.
        int[] edgeIDs = results[0];
        int[] nodeIDs = results[1];
        double cost = FacilityAnalyst3DNative.jni_GetCost(getHandle());

        // Either list being empty yields null, even though the cost has already been read.
        if (edgeIDs.length == 0 || nodeIDs.length == 0) {
            return null;
        }

        return new FacilityAnalystResult3D(edgeIDs, nodeIDs, cost);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // </方法--FindSourceFrom>
    // //////////////////////////////////////////////////////////////////////////////////////////

    // //////////////////////////////////////////////////////////////////////////////////////////
    // <方法-FindSinkFrom>
    // //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 根据指定的参数从给定节点进行权值查找需求点，最终在需求点所在的节点结束路径的查找并返回相应的结果。
     *
     * @param id          指定的开始节点的 ID 值。
     * @param weightName  设施网络分析的权值字段名。
     * @param isUncertainDirectionValid 指定是否不确定方向有效，True
     *                    表示依然有效，False 表示无效。当沿某一方向遍历弧段时，如果该方向的通行权重值为非零值，则称该方向的遍历是有效的。
     * @return 返回包含了查找到的需求点以及路径的边段的 FacilityAnalystResult
     *         类型的对象。如果没有找到该需求点，则返回 null。
     */

    public FacilityAnalystResult3D findSinkFromNode(int id, String weightName,
                                                    boolean isUncertainDirectionValid) {
        if (getHandle() == 0) {
            String message = NetworkAnalystResources
                    .getString(
                            "findSinkFromNode(int id, String weightName, boolean isUncertainDirectionValid)",
                            "Handle_ObjectHasBeenDisposed",
                            "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        // Sink searches share the load gate of all queries, so they also fail after settings
        // change until load() runs again.
        if (this.isLoadModelNeeded2()) {
            String message = NetworkAnalystResources.getString("",
                    "FacilityAnalyst_LoadModelNeeded",
                    "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        if (id <= 0) {
            String message = NetworkAnalystResources.getString("nodeID",
                    "Global_IDShouldGreaterThanZero",
                    "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        // Same weight-name fallback to entry 0, and the same rejection of names that are not
        // configured.
        if (weightName == null || weightName.trim().length() == 0) {
            weightName = this.analystSetting.getWeightFieldInfos().get(0)
                    .getName();

        } else {
            if (this.analystSetting.getWeightFieldInfos().indexOf(weightName) == -1) {
                String message = NetworkAnalystResources.getString(
                        "weightName",
                        "FacilityAnalyst_SpecifiedWeightNameNotExist",
                        "networkanalyst3d_resources");
                throw new IllegalArgumentException(message);
            }
        }

        // isSink 1 switches the shared jni_FindSource call to a sink search. Everything else
        // matches findSourceFromNode.
        final int isNodeID = 1;
        final int isSink = 1;
        int[][] results = FacilityAnalyst3DNative.jni_FindSource(getHandle(),
                id, weightName, isUncertainDirectionValid, isSink,
                this.analystSetting.getBarrierEdges(),
                this.analystSetting.getBarrierNodes(), isNodeID == 1);
        // Rows keep the find layout, with edge IDs first and node IDs second.
        int[] edgeIDs = results[0];
        int[] nodeIDs = results[1];
        double cost = FacilityAnalyst3DNative.jni_GetCost(getHandle());

        if (edgeIDs.length == 0 || nodeIDs.length == 0) {
            return null;
        }

        return new FacilityAnalystResult3D(edgeIDs, nodeIDs, cost);
    }

    /**
     * 根据指定的参数从给定弧段进行权值查找需求点，最终在需求点所在的节点结束路径的查找并返回相应的结果。
     *
     * @param id          指定的开始弧段的 ID 值。
     * @param weightName  设施网络分析的权值字段名。
     * @param isUncertainDirectionValid 指定是否不确定方向有效，True
     *                    表示依然有效，False 表示无效。当沿某一方向遍历弧段时，如果该方向的通行权重值为非零值，则称该方向的遍历是有效的。
     * @return 返回包含了查找到的需求点以及路径的边段的 FacilityAnalystResult
     *         类型的对象。如果没有找到该需求点，则返回 null。
     */

    public FacilityAnalystResult3D findSinkFromEdge(int id, String weightName,
                                                    boolean isUncertainDirectionValid) {
        if (getHandle() == 0) {
            String message = NetworkAnalystResources
                    .getString(
                            "findSinkFromEdge(int edgeID, String weightName, boolean isUncertainDirectionValid)",
                            "Handle_ObjectHasBeenDisposed",
                            "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        // Requires a successful load() with no unapplied setting changes, like every query.
        if (this.isLoadModelNeeded2()) {
            String message = NetworkAnalystResources.getString("",
                    "FacilityAnalyst_LoadModelNeeded",
                    "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        if (id <= 0) {
            String message = NetworkAnalystResources.getString("edgeID",
                    "Global_IDShouldGreaterThanZero",
                    "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        if (weightName == null || weightName.trim().length() == 0) {
            weightName = this.analystSetting.getWeightFieldInfos().get(0)
                    .getName();

        } else {
            if (this.analystSetting.getWeightFieldInfos().indexOf(weightName) == -1) {
                String message = NetworkAnalystResources.getString(
                        "weightName",
                        "FacilityAnalyst_SpecifiedWeightNameNotExist",
                        "networkanalyst3d_resources");
                throw new IllegalArgumentException(message);
            }
        }

        // Edge start (isNodeID 0) combined with a sink search (isSink 1).
        final int isNodeID = 0;
        final int isSink = 1;
        int[][] results = FacilityAnalyst3DNative.jni_FindSource(getHandle(),
                id, weightName, isUncertainDirectionValid, isSink,
                this.analystSetting.getBarrierEdges(),
                this.analystSetting.getBarrierNodes(), isNodeID == 1);

        int[] edgeIDs = results[0];
        int[] nodeIDs = results[1];
        double cost = FacilityAnalyst3DNative.jni_GetCost(getHandle());

        // An empty path in either list is reported as null, not as an empty result.
        if (edgeIDs.length == 0 || nodeIDs.length == 0) {
            return null;
        }

        return new FacilityAnalystResult3D(edgeIDs, nodeIDs, cost);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // </方法--FindSinkFrom>
    // //////////////////////////////////////////////////////////////////////////////////////////

    // //////////////////////////////////////////////////////////////////////////////////////////
    // <方法-TraceUpFrom>
    // //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 在上游方向上从给定节点进行权值追溯查找，最终在权溯结束的节点结束路径的查找并返回被追溯到的经过的边段集合。
     *
     * @param id          指定的开始节点的 ID 值。
     * @param weightName  设施网络分析的权值字段名。
     * @param isUncertainDirectionValid 指定是否不确定方向有效，True
     *                    表示依然有效，False 表示无效。当沿某一方向遍历弧段时，如果该方向的通行权重值为非零值，则称该方向的遍历是有效的。
     * @return 返回包含了被追溯到的经过的边段集合的 FacilityAnalystResult 类型的对象。如果没有找到结果
     *         内容，则返回 null。
     */

    public FacilityAnalystResult3D traceUpFromNode(int id, String weightName,
                                                   boolean isUncertainDirectionValid) {
        if (getHandle() == 0) {
            String message = NetworkAnalystResources
                    .getString(
                            "traceUpFromNode(int nodeID, String weightName, boolean isUncertainDirectionValid)",
                            "Handle_ObjectHasBeenDisposed",
                            "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        // Traces need the same loaded, non-dirty state as the find methods.
        if (this.isLoadModelNeeded2()) {
            String message = NetworkAnalystResources.getString("",
                    "FacilityAnalyst_LoadModelNeeded",
                    "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        if (id <= 0) {
            String message = NetworkAnalystResources.getString("nodeID",
                    "Global_IDShouldGreaterThanZero",
                    "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        // A blank weight name again resolves to the first configured weight field's name.
        if (weightName == null || weightName.trim().length() == 0) {
            weightName = this.analystSetting.getWeightFieldInfos().get(0)
                    .getName();

        } else {
            if (this.analystSetting.getWeightFieldInfos().indexOf(weightName) == -1) {
                String message = NetworkAnalystResources.getString(
                        "weightName",
                        "FacilityAnalyst_SpecifiedWeightNameNotExist",
                        "networkanalyst3d_resources");
                throw new IllegalArgumentException(message);
            }
        }

        // Upstream and downstream traces share jni_TraceUp. isDown 0 selects the upstream
        // direction, and isNodeID 1 marks a start node.
        final int isNodeID = 1;
        final int isDown = 0;
        int[][] results = FacilityAnalyst3DNative.jni_TraceUp(getHandle(), id,
                weightName, isUncertainDirectionValid, isDown,
                this.analystSetting.getBarrierEdges(),
                this.analystSetting.getBarrierNodes(), isNodeID == 1);

        // For traces, row 0 holds the node IDs and row 1 the edge IDs, the reverse of the find
        // methods' rows.
        int[] nodeIDs = results[0];
        int[] edgeIDs = results[1];
        double cost = FacilityAnalyst3DNative.jni_GetCost(getHandle());

        if (edgeIDs.length == 0 || nodeIDs.length == 0) {
            return null;
        }

        // Node IDs go to the result first and edge IDs second here, whereas the find methods pass
        // edge IDs first.
        return new FacilityAnalystResult3D(nodeIDs, edgeIDs, cost);
    }

    /**
     * 在上游方向上从给定弧段进行权值追溯查找，最终在权溯结束的需求点结束路径的查找并返回被追溯到的经过的边段集合。
     *
     * @param id          指定的开始弧段的 ID 值。
     * @param weightName  设施网络分析的权值字段名。
     * @param isUncertainDirectionValid 指定是否不确定方向有效，True
     *                    表示依然有效，False 表示无效。当沿某一方向遍历弧段时，如果该方向的通行权重值为非零值，则称该方向的遍历是有效的。
     * @return 返回包含了被追溯到的经过的边段集合的 FacilityAnalystResult 类型的对象。如果没有找到结果
     *         内容，则返回 null。
     */

    public FacilityAnalystResult3D traceUpFromEdge(int id, String weightName,
                                                   boolean isUncertainDirectionValid) {
        if (getHandle() == 0) {
            String message = NetworkAnalystResources
                    .getString(
                            "traceUpFromNode(int edgeID, String weightName, boolean isUncertainDirectionValid)",
                            "Handle_ObjectHasBeenDisposed",
                            "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        // Load gate: throws while the settings are dirty or no load has succeeded.
        if (this.isLoadModelNeeded2()) {
            String message = NetworkAnalystResources.getString("",
                    "FacilityAnalyst_LoadModelNeeded",
                    "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        if (id <= 0) {
            String message = NetworkAnalystResources.getString("edgeID",
                    "Global_IDShouldGreaterThanZero",
                    "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        if (weightName == null || weightName.trim().length() == 0) {
            weightName = this.analystSetting.getWeightFieldInfos().get(0)
                    .getName();

        } else {
            if (this.analystSetting.getWeightFieldInfos().indexOf(weightName) == -1) {
                String message = NetworkAnalystResources.getString(
                        "weightName",
                        "FacilityAnalyst_SpecifiedWeightNameNotExist",
                        "networkanalyst3d_resources");
                throw new IllegalArgumentException(message);
            }
        }

        // Upstream trace from an edge: isNodeID 0 and isDown 0.
        final int isNodeID = 0;
        final int isDown = 0;
        int[][] results = FacilityAnalyst3DNative.jni_TraceUp(getHandle(), id,
                weightName, isUncertainDirectionValid, isDown,
                this.analystSetting.getBarrierEdges(),
                this.analystSetting.getBarrierNodes(), isNodeID == 1);

        // Same trace layout as traceUpFromNode: row 0 nodes, row 1 edges.
        int[] nodeIDs = results[0];
        int[] edgeIDs = results[1];
        double cost = FacilityAnalyst3DNative.jni_GetCost(getHandle());

        if (edgeIDs.length == 0 || nodeIDs.length == 0) {
            return null;
        }

        // The result again receives node IDs before edge IDs.
        return new FacilityAnalystResult3D(nodeIDs, edgeIDs, cost);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // </方法--TraceUpFrom>
    // //////////////////////////////////////////////////////////////////////////////////////////

    // //////////////////////////////////////////////////////////////////////////////////////////
    // <方法-TraceDownFrom>
    // //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 在下游方向上从给定节点进行权值追溯查找，最终在权溯结束的节点结束路径的查找并返回被追溯到的经过的边段集合。
     *
     * @param id          指定的开始节点的 ID 值。
     * @param weightName  设施网络分析的权值字段名。
     * @param isUncertainDirectionValid 指定是否不确定方向有效，True
     *                    表示依然有效，False 表示无效。当沿某一方向遍历弧段时，如果该方向的通行权重值为非零值，则称该方向的遍历是有效的。
     * @return 返回包含了被追溯到的经过的边段集合的 FacilityAnalystResult 类型的对象。如果没有找到结果
     *         内容，则返回 null。
     */

    public FacilityAnalystResult3D traceDownFromNode(int id, String weightName,
                                                     boolean isUncertainDirectionValid) {
        if (getHandle() == 0) {
            String message = NetworkAnalystResources
                    .getString(
                            "traceDownFromNode(int nodeID, String weightName, boolean isUncertainDirectionValid)",
                            "Handle_ObjectHasBeenDisposed",
                            "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        // Downstream traces are gated by the same loaded, non-dirty check.
        if (this.isLoadModelNeeded2()) {
            String message = NetworkAnalystResources.getString("",
                    "FacilityAnalyst_LoadModelNeeded",
                    "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        if (id <= 0) {
            String message = NetworkAnalystResources.getString("nodeID",
                    "Global_IDShouldGreaterThanZero",
                    "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        if (weightName == null || weightName.trim().length() == 0) {
            weightName = this.analystSetting.getWeightFieldInfos().get(0)
                    .getName();

        } else {
            if (this.analystSetting.getWeightFieldInfos().indexOf(weightName) == -1) {
                String message = NetworkAnalystResources.getString(
                        "weightName",
                        "FacilityAnalyst_SpecifiedWeightNameNotExist",
                        "networkanalyst3d_resources");
                throw new IllegalArgumentException(message);
            }
        }

        final int isNodeID = 1;
        // isDown 1 turns the same jni_TraceUp call into a downstream trace from a node.
        final int isDown = 1;
        int[][] results = FacilityAnalyst3DNative.jni_TraceUp(getHandle(), id,
                weightName, isUncertainDirectionValid, isDown,
                this.analystSetting.getBarrierEdges(),
                this.analystSetting.getBarrierNodes(), isNodeID == 1);
        // Row order follows the other traces, with nodes first and edges second.
        int[] nodeIDs = results[0];
        int[] edgeIDs = results[1];
        double cost = FacilityAnalyst3DNative.jni_GetCost(getHandle());

        // An empty node list or an empty edge list returns null.
        if (edgeIDs.length == 0 || nodeIDs.length == 0) {
            return null;
        }

        return new FacilityAnalystResult3D(nodeIDs, edgeIDs, cost);
    }

    /**
     * 在下游方向上从给定弧段进行权值追溯查找，最终在权溯结束的需求点结束路径的查找并返回被追溯到的经过的边段集合。
     *
     * @param id          指定的开始弧段的 ID 值。
     * @param weightName  设施网络分析的权值字段名。
     * @param isUncertainDirectionValid 指定是否不确定方向有效，True
     *                    表示依然有效，False 表示无效。当沿某一方向遍历弧段时，如果该方向的通行权重值为非零值，则称该方向的遍历是有效的。
     * @return 返回包含了被追溯到的经过的边段集合的 FacilityAnalystResult 类型的对象。如果没有找到结果
     *         内容，则返回 null。
     */

    public FacilityAnalystResult3D traceDownFromEdge(int id, String weightName,
                                                     boolean isUncertainDirectionValid) {
        if (getHandle() == 0) {
            String message = NetworkAnalystResources
                    .getString(
                            "traceDownFromNode(int id, String weightName, boolean isUncertainDirectionValid, boolean isNodeID)",
                            "Handle_ObjectHasBeenDisposed",
                            "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        // Throws while a reload is needed, as with every query.
        if (this.isLoadModelNeeded2()) {
            String message = NetworkAnalystResources.getString("",
                    "FacilityAnalyst_LoadModelNeeded",
                    "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        if (id <= 0) {
            String message = NetworkAnalystResources.getString("edgeID",
                    "Global_IDShouldGreaterThanZero",
                    "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        if (weightName == null || weightName.trim().length() == 0) {
            weightName = this.analystSetting.getWeightFieldInfos().get(0)
                    .getName();

        } else {
            if (this.analystSetting.getWeightFieldInfos().indexOf(weightName) == -1) {
                String message = NetworkAnalystResources.getString(
                        "weightName",
                        "FacilityAnalyst_SpecifiedWeightNameNotExist",
                        "networkanalyst3d_resources");
                throw new IllegalArgumentException(message);
            }
        }

        // Downstream trace from an edge: isNodeID 0 and isDown 1.
        final int isNodeID = 0;
        final int isDown = 1;

        int[][] results = FacilityAnalyst3DNative.jni_TraceUp(getHandle(), id,
                weightName, isUncertainDirectionValid, isDown,
                this.analystSetting.getBarrierEdges(),
                this.analystSetting.getBarrierNodes(), isNodeID == 1);

        // Rows are read in trace order, nodes then edges, and passed to the result the same way.
        int[] nodeIDs = results[0];
        int[] edgeIDs = results[1];
        double cost = FacilityAnalyst3DNative.jni_GetCost(getHandle());

        if (edgeIDs.length == 0 || nodeIDs.length == 0) {
            return null;
        }

        return new FacilityAnalystResult3D(nodeIDs, edgeIDs, cost);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // </方法--TraceDownFrom>
    // //////////////////////////////////////////////////////////////////////////////////////////

    // //////////////////////////////////////////////////////////////////////////////////////////
    // <方法-FindCriticalFacilitiesUpFrom>
    // //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 在上游方向上，从给定节点出发，查找与指定资源中心节点相关的关键设施节点，如果没有找到则返回 null。
     *
     * @param sourceNodeIDs 指定的资源中心每一个节点的 ID。
     * @param id            指定的开始节点的 ID 值。
     * @param isUncertainDirectionValid 指定是否不确定方向有效，True
     *                      表示依然有效，False 表示无效。当沿某一方向遍历弧段时，如果该方向的通行权重值为非零值，则称该方向的遍历是有效的。
     * @return 返回包含了关键设施节点的 FacilityAnalystResult
     *         类型的对象。如果没有找到结果内容，则返回 null。
     */

    public FacilityAnalystResult3D findCriticalFacilitiesUpFromNode(
            int[] sourceNodeIDs, int id, boolean isUncertainDirectionValid) {
        if (getHandle() == 0) {
            String message = NetworkAnalystResources
                    .getString(
                            "findCriticalFacilitiesUpFromNode(int[] nodeIDs, int nodeID, boolean isUncertainDirectionValid)",
                            "Handle_ObjectHasBeenDisposed",
                            "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        // Null source IDs are reported with IllegalArgumentException. These argument checks run
        // before the load gate, so a bad array is reported even on an unloaded analyst.
        if (sourceNodeIDs == null) {
            String message = NetworkAnalystResources.getString(
                    "sourceNodeIDs", "Global_ArgumentNull",
                    "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        // At least one source node is required, so an empty array is rejected before the native
        // call.
        if (sourceNodeIDs.length == 0) {
            String strProperty = NetworkAnalystResources.getString(
                    "sourceNodeIDs", "Global_ArrayLengthShouldGreaterThanZero",
                    "networkanalyst3d_resources");
            throw new IllegalArgumentException(strProperty);
        }

        if (this.isLoadModelNeeded2()) {
            String message = NetworkAnalystResources.getString("",
                    "FacilityAnalyst_LoadModelNeeded",
                    "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        // The start ID is validated after the load gate, so an unloaded analyst reports the
        // missing model first.
        if (id <= 0) {
            String message = NetworkAnalystResources.getString("nodeID",
                    "Global_IDShouldGreaterThanZero",
                    "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        // No weight field is involved here. Only the start element type and the direction are
        // sent, together with the source nodes and barriers.
        final int isNodeID = 1;
        final int isDown = 0;

        int[] result = FacilityAnalyst3DNative.jni_FindCriticalFacilities(
                getHandle(), id, sourceNodeIDs,
                this.analystSetting.getBarrierEdges(),
                this.analystSetting.getBarrierNodes(),
                isUncertainDirectionValid, isNodeID == 1, isDown);

        // The native array is [upCount, downCount, up IDs..., down IDs...]. Two entries or fewer
        // means no critical facility was found, and null is returned. Example: {2, 1, 5, 7, 9}
        // yields up nodes {5, 7} and down node {9}.
        if (result.length > 2) {
            int countUpNodeIDs = result[0];
            int countDownNodeIDs = result[1];

            int[] upNodeIDs = new int[countUpNodeIDs];
            int[] downNodeIDs = new int[countDownNodeIDs];

            // upEndIndex and downEndIndex are exclusive bounds into result. With counts 2 and 1
            // they are 4 and 5.
            int upEndIndex = 2 + countUpNodeIDs;
            int downEndIndex = upEndIndex + countDownNodeIDs;

            int j = 2;
            while (j < upEndIndex) {
                // The up section is copied from slot 2 onward, so slot j lands at index j - 2.
                upNodeIDs[j - 2] = result[j];
                j++;
            }

            // j carries on from upEndIndex, and subtracting 2 plus the up count rebases the down
            // section to index 0. In the example, slot 4 lands at 4 - 2 - 2 = 0.
            while (j < downEndIndex) {
                downNodeIDs[j - 2 - countUpNodeIDs] = result[j];
                j++;
            }

            // The up and down node arrays take the argument positions that the find methods use
            // for edge and node IDs. The cost is always 0 for this analysis.
            return new FacilityAnalystResult3D(upNodeIDs, downNodeIDs, 0);
        }

        return null;
    }

    /**
     * 在上游方向上，从给定弧段出发，查找与指定资源中心节点相关的关键设施节点，如果没有找到则返回 null。
     *
     * @param sourceNodeIDs 指定的资源中心每一个节点的 ID。
     * @param id            指定的开始弧段的 ID 值。
     * @param isUncertainDirectionValid 指定是否不确定方向有效，True
     *                      表示依然有效，False 表示无效。当沿某一方向遍历弧段时，如果该方向的通行权重值为非零值，则称该方向的遍历是有效的。
     * @return 返回包含了关键设施节点的 FacilityAnalystResult
     *         类型的对象。如果没有找到结果内容，则返回 null。
     */

    public FacilityAnalystResult3D findCriticalFacilitiesUpFromEdge(
            int[] sourceNodeIDs, int id, boolean isUncertainDirectionValid) {
        if (getHandle() == 0) {
            String message = NetworkAnalystResources
                    .getString(
                            "findCriticalFacilitiesUpFromEdge(int[] nodeIDs, int nodeID, boolean isUncertainDirectionValid)",
                            "Handle_ObjectHasBeenDisposed",
                            "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        // Same null and empty checks on the source array as the node variant, both before the load
        // gate.
        if (sourceNodeIDs == null) {
            String message = NetworkAnalystResources.getString("nodeIDs",
                    "Global_ArgumentNull", "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        if (sourceNodeIDs.length == 0) {
            String message = NetworkAnalystResources.getString("nodeIDs",
                    "Global_ArrayLengthShouldGreaterThanZero",
                    "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        // Load gate: settings must be applied and a load must have succeeded.
        if (this.isLoadModelNeeded2()) {
            String message = NetworkAnalystResources.getString("",
                    "FacilityAnalyst_LoadModelNeeded",
                    "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        if (id <= 0) {
            String message = NetworkAnalystResources.getString("edgeID",
                    "Global_IDShouldGreaterThanZero",
                    "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        // Edge start (isNodeID 0), upstream (isDown 0).
        final int isNodeID = 0;
        final int isDown = 0;
        int[] result = FacilityAnalyst3DNative.jni_FindCriticalFacilities(
                getHandle(), id, sourceNodeIDs,
                this.analystSetting.getBarrierEdges(),
                this.analystSetting.getBarrierNodes(),
                isUncertainDirectionValid, isNodeID == 1, isDown);

        // Same [upCount, downCount, up..., down...] layout, with null when only the two counts or
        // fewer come back.
        if (result.length > 2) {
            int countUpNodeIDs = result[0];
            int countDownNodeIDs = result[1];

            int[] upNodeIDs = new int[countUpNodeIDs];
            int[] downNodeIDs = new int[countDownNodeIDs];

            int upEndIndex = 2 + countUpNodeIDs;
            int downEndIndex = upEndIndex + countDownNodeIDs;

            int j = 2;
            while (j < upEndIndex) {
                upNodeIDs[j - 2] = result[j];
                j++;
            }

            while (j < downEndIndex) {
                downNodeIDs[j - 2 - countUpNodeIDs] = result[j];
                j++;
            }

            // Returns up and down node arrays with a cost of 0.
            return new FacilityAnalystResult3D(upNodeIDs, downNodeIDs, 0);
        }

        return null;
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // </方法--FindCriticalFacilitiesUpFrom>
    // //////////////////////////////////////////////////////////////////////////////////////////

    // //////////////////////////////////////////////////////////////////////////////////////////
    // <方法-FindCriticalFacilitiesDownFrom>
    // //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 在下游方向上，从给定节点出发，查找与指定资源中心节点相关的关键设施节点，如果没有找到则返回 null。
     *
     * @param sourceNodeIDs 指定的资源中心每一个节点的 ID。
     * @param id            指定的开始节点的 ID 值。
     * @param isUncertainDirectionValid 指定是否不确定方向有效，True 表示依然有效，False
     *                      表示无效。当沿某一方向遍历弧段时，如果该方向的通行权重值为非零值，则称该方向的遍历是有效的。
     * @return 返回包含了关键设施节点的 FacilityAnalystResult
     *         类型的对象。如果没有找到结果内容，则返回 null。
     */

    public FacilityAnalystResult3D findCriticalFacilitiesDownFromNode(
            int[] sourceNodeIDs, int id, boolean isUncertainDirectionValid) {
        if (getHandle() == 0) {
            String message = NetworkAnalystResources
                    .getString(
                            "findCriticalFacilitiesUpFromNode(int[] nodeIDs, int nodeID, boolean isUncertainDirectionValid)",
                            "Handle_ObjectHasBeenDisposed",
                            "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        // Argument checks come first, as in the upstream variants.
        if (sourceNodeIDs == null) {
            String message = NetworkAnalystResources.getString(
                    "sourceNodeIDs", "Global_ArgumentNull",
                    "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        if (sourceNodeIDs.length == 0) {
            String message = NetworkAnalystResources.getString(
                    "sourceNodeIDs", "Global_ArrayLengthShouldGreaterThanZero",
                    "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        if (this.isLoadModelNeeded2()) {
            String message = NetworkAnalystResources.getString("",
                    "FacilityAnalyst_LoadModelNeeded",
                    "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        if (id <= 0) {
            String message = NetworkAnalystResources.getString("nodeID",
                    "Global_IDShouldGreaterThanZero",
                    "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        // Node start (isNodeID 1), downstream (isDown 1). The returned layout does not depend on
        // direction.
        final int isNodeID = 1;
        final int isDown = 1;
        int[] result = FacilityAnalyst3DNative.jni_FindCriticalFacilities(
                getHandle(), id, sourceNodeIDs,
                this.analystSetting.getBarrierEdges(),
                this.analystSetting.getBarrierNodes(),
                isUncertainDirectionValid, isNodeID == 1, isDown);

        // Unpacked exactly as in the upstream variants: counts in slots 0 and 1, IDs from slot 2.
        if (result.length > 2) {
            int countUpNodeIDs = result[0];
            int countDownNodeIDs = result[1];

            int[] upNodeIDs = new int[countUpNodeIDs];
            int[] downNodeIDs = new int[countDownNodeIDs];
            int upEndIndex = 2 + countUpNodeIDs;
            int downEndIndex = upEndIndex + countDownNodeIDs;

            int j = 2;
            while (j < upEndIndex) {
                upNodeIDs[j - 2] = result[j];
                j++;
            }

            while (j < downEndIndex) {
                downNodeIDs[j - 2 - countUpNodeIDs] = result[j];
                j++;
            }

            // Cost 0, up and down node arrays in the first two positions.
            return new FacilityAnalystResult3D(upNodeIDs, downNodeIDs, 0);
        }

        return null;
    }

    /**
     * 在下游方向上，从给定弧段出发，查找与指定资源中心节点相关的关键设施节点，如果没有找到则返回 null。
     *
     * @param sourceNodeIDs 指定的资源中心每一个节点的 ID。
     * @param id            指定的开始弧段的 ID 值。
     * @param isUncertainDirectionValid 指定是否不确定方向有效，True
     *                      表示依然有效，False 表示无效。当沿某一方向遍历弧段时，如果该方向的通行权重值为非零值，则称该方向的遍历是有效的。
     * @return 返回包含了关键设施节点的 FacilityAnalystResult
     *         类型的对象。如果没有找到结果内容，则返回 null。
     */

    public FacilityAnalystResult3D findCriticalFacilitiesDownFromEdge(
            int[] sourceNodeIDs, int id, boolean isUncertainDirectionValid) {
        if (getHandle() == 0) {
            String message = NetworkAnalystResources
                    .getString(
                            "findCriticalFacilitiesUpFromEdge(int[] nodeIDs, int nodeID, boolean isUncertainDirectionValid)",
                            "Handle_ObjectHasBeenDisposed",
                            "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        if (sourceNodeIDs == null) {
            String message = NetworkAnalystResources.getString("nodeIDs",
                    "Global_ArgumentNull", "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        if (sourceNodeIDs.length == 0) {
            String message = NetworkAnalystResources.getString("nodeIDs",
                    "Global_ArrayLengthShouldGreaterThanZero",
                    "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        // The load gate runs after the source-array checks.
        if (this.isLoadModelNeeded2()) {
            String message = NetworkAnalystResources.getString("",
                    "FacilityAnalyst_LoadModelNeeded",
                    "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        if (id <= 0) {
            String message = NetworkAnalystResources.getString("edgeID",
                    "Global_IDShouldGreaterThanZero",
                    "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        // Edge start (isNodeID 0), downstream (isDown 1).
        final int isNodeID = 0;
        final int isDown = 1;
        int[] result = FacilityAnalyst3DNative.jni_FindCriticalFacilities(
                getHandle(), id, sourceNodeIDs,
                this.analystSetting.getBarrierEdges(),
                this.analystSetting.getBarrierNodes(),
                isUncertainDirectionValid, isNodeID == 1, isDown);

        // More than two entries is needed for a non-null result.
        if (result.length > 2) {
            int countUpNodeIDs = result[0];
            int countDownNodeIDs = result[1];

            int[] upNodeIDs = new int[countUpNodeIDs];
            int[] downNodeIDs = new int[countDownNodeIDs];

            int upEndIndex = 2 + countUpNodeIDs;
            int downEndIndex = upEndIndex + countDownNodeIDs;

            int j = 2;
            while (j < upEndIndex) {
                upNodeIDs[j - 2] = result[j];
                j++;
            }
            while (j < downEndIndex) {
                downNodeIDs[j - 2 - countUpNodeIDs] = result[j];
                j++;
            }

            // Same result shape as the other critical-facility queries.
            return new FacilityAnalystResult3D(upNodeIDs, downNodeIDs, 0);
        }
        // Only the two counts, or fewer entries, mean nothing was found.
        return null;
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // </方法--FindCriticalFacilitiesDownFrom>
    // //////////////////////////////////////////////////////////////////////////////////////////

    // <内存管理>

    @Override
    public void dispose() {

        // An analyst that is not disposable refuses disposal with UnsupportedOperationException
        // and keeps its handle.
        if (this.getIsDisposable() == false) {
            String message = NetworkAnalystResources.getString("dispose()",
                    "Handle_UndisposableObject", "networkanalyst3d_resources");
            throw new UnsupportedOperationException(message);
        }

        // The native object is deleted before the handle is zeroed. A second dispose() finds a
        // zero handle and does nothing, and the public methods above then throw
        // IllegalStateException.
        if (getHandle() != 0) {
            FacilityAnalyst3DNative.jni_Delete(getHandle());
            clearHandle();
        }
    }

    // </内存管理>

    /**
     * 将分析配置传递到底层分析对象（仅在配置有变动时执行）。
     */
    void applyAnalystSetting() {
        // Returns at once when nothing changed, so load() and check() can call it freely. The
        // dirty flag is the only signal that the native side is out of date.
        if (!(this.analystSetting.isDirty())) {
            return;
        }

        // The network dataset must be set and must still hold a native handle.
        DatasetVector dataset = this.analystSetting.getNetworkDataset();

        if (dataset == null
                || InternalHandle.getHandle(dataset) == 0) {
            String message = NetworkAnalystResources.getString(
                    "m_analystSetting.getNetworkDataset()",
                    "FacilityAnalyst_NetworkDatasetHasNotBeenSet",
                    "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        // A closed dataset is opened here so its type and fields can be read.
        if (!dataset.isOpen()) {
            dataset.open();
        }

        // Only 3D network datasets are accepted. Any other type fails before the native settings
        // are touched.
        if (dataset.getType() != DatasetType.NETWORK3D ) {
            String message = NetworkAnalystResources
                    .getString(
                            "m_analystSetting.getNetworkDataset().getType()",
                            "FacilityAnalyst_DatasetTypeMustBeNetwork",
                            "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }

        // This dataset handle is what the native analyst is bound to.
        long handle = InternalHandle.getHandle(dataset);

        // Field names are passed to native code in a fixed order: node ID, edge ID, from-node ID,
        // to-node ID. isNetworkFieldsAllRight relies on entry 0 being the node field.
        String[] networkFields = new String[4];
        networkFields[0] = this.analystSetting.getNodeIDField();
        networkFields[1] = this.analystSetting.getEdgeIDField();
        networkFields[2] = this.analystSetting.getFNodeIDField();
        networkFields[3] = this.analystSetting.getTNodeIDField();

        // A missing field stops the apply with IllegalArgumentException and leaves the settings
        // dirty.
        if (!isNetworkFieldsAllRight(networkFields, dataset)) {
            String message = NetworkAnalystResources
                    .getString(
                            "fields",
                            "FacilityAnalystSetting_FieldIsNotInNetworkDataset",
                            "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        WeightFieldInfos3D weightFieldInfos = this.analystSetting
                .getWeightFieldInfos();

        // At least one weight field is required. This is also what gives the query methods'
        // fallback to entry 0 something to read.
        if (weightFieldInfos == null || weightFieldInfos.getCount() <= 0) {
            String message = NetworkAnalystResources
                    .getString(
                            "m_analystSetting.getWeightFieldInfos()",
                            "FacilityAnalystSetting_WeightFieldInfoCountShouldGreaterThanZero",
                            "networkanalyst3d_resources");
            throw new IllegalArgumentException(message);
        }

        int weightCount = weightFieldInfos.getCount();
        String[] passWeightFiledNames = new String[weightCount];
        String[] fTWeightFieldNames = new String[weightCount];
        String[] tFWeightFieldNames = new String[weightCount];

        // Three parallel arrays keep one weight field per index: its name, its from-to field and
        // its to-from field. Index i in each array therefore describes the same weight field.
        for (int i = 0; i < weightCount; i++) {
            passWeightFiledNames[i] = weightFieldInfos.get(i).getName();
            fTWeightFieldNames[i] = weightFieldInfos.get(i).getFTWeightField();
            tFWeightFieldNames[i] = weightFieldInfos.get(i).getTFWeightField();
        }

        // Barriers, tolerance and the direction field are read at this point, so the native call
        // receives the settings as they stand now.
        int[] barrierEdge = this.analystSetting.getBarrierEdges();
        int[] barrierNode = this.analystSetting.getBarrierNodes();
        double tolerance = this.analystSetting.getTolerance();
        String directionField = this.analystSetting.getDirectionField();

        // The native analyst handle and the dataset handle are passed together with all fields,
        // weights, barriers and tolerance in a single call.
        FacilityAnalyst3DNative.jni_SetAnalystSettingToUGC(  getHandle(),handle,
                 networkFields,  directionField,  passWeightFiledNames,
                 fTWeightFieldNames,  tFWeightFieldNames,  barrierNode,  barrierEdge,
                 tolerance);

        // Dirty is cleared only after the native call returns. Any throw above leaves it set, so
        // the next load() or check() tries again and queries keep refusing.
        this.analystSetting.setDirty(false);
    }

    /**
     * Only zeroes the stored handle. Deleting the native object is left to dispose(), which calls
     * jni_Delete first.
     */
    @Override
    protected void clearHandle() {
        setHandle(0L);

    }

    /**
     * Queries are allowed only when the settings carry no unapplied changes and a load() has
     * succeeded. If the settings are dirty after a successful load, queries throw until load()
     * applies them again.
     */
    private boolean isLoadModelNeeded2() {
        if (getHandle() == 0) {
            String message = NetworkAnalystResources.getString(
                    "isLoadModelNeeded()", "Handle_ObjectHasBeenDisposed",
                    "networkanalyst3d_resources");
            throw new IllegalStateException(message);
        }
        // Either condition alone is enough. For example, clean settings with modelLoaded false
        // after a failed load still return true.
        return this.analystSetting.isDirty() || !this.modelLoaded;
    }

    private static boolean isNetworkFieldsAllRight(String[] networkFields,
                                                   DatasetVector dataset) {
        // Calls open(), and calls it once more if the first call returns false.
        if (!dataset.open()) {
            dataset.open();
        }

        // The node ID field is looked up on the child dataset, and the other three fields on the
        // network dataset itself.
        DatasetVector dtVector = dataset.getChildDataset();
        boolean result = false;
        // 字段名“可用”表示数据集中尚无该字段，即该网络字段不存在
        if (dtVector.isAvailableFieldName(networkFields[0])) {
            return false;
        }

        int length = networkFields.length;
        // Starts at 1 because entry 0 was already checked on the child dataset, and the first
        // absent field returns false. Example: if the from-node field is absent, i = 2 returns
        // false and applyAnalystSetting throws.
        for (int i = 1; i < length; i++) {
            if (dataset.isAvailableFieldName(networkFields[i])) {
                return result;
            }
        }

        // Reached only when all four names exist as fields in their respective datasets.
        return true;
    }

    /**
     * Replaced by the constructor with a fresh instance and kept for the analyst's lifetime, since
     * setAnalystSetting copies into it rather than replacing it.
     */
    private FacilityAnalystSetting3D analystSetting = null;
    /**
     * Set to true only by a successful load(), and cleared when a native load fails. It is not
     * reset when settings change; the dirty flag covers that case in isLoadModelNeeded2.
     */
    private boolean modelLoaded = false;
}
