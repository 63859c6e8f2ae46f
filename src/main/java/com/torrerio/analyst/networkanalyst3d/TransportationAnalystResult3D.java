/*
 * Wraps a native result of a 3D transportation analysis and reads its routes, node and edge IDs,
 * stop indexes and weights into Java arrays on first request. Each getter throws
 * IllegalStateException once the handle is 0. Otherwise it fetches from native once, caches the
 * array in a field and returns that same array on later calls. dispose deletes the native result
 * and zeroes the handle; cached arrays stay in the fields but can no longer be reached through the
 * getters.
 */
package com.torrerio.analyst.networkanalyst3d;

import com.torrerio.data.GeoLine3D;
import com.torrerio.data.InternalHandleDisposable;

public class TransportationAnalystResult3D extends InternalHandleDisposable {
  /**
   * Null means not fetched yet; after the first getter call each cache field except stopWeights
   * holds an array, possibly empty.
   */
  private GeoLine3D[] routes = null;

  private int[][] nodes = null;

  private int[][] edges = null;

  private int[][] stopIndexes = null;

  private double[] weights = null;

  private double[][] stopWeights = null;

  /*
   * 构造分析结果对象 参数 handle:分析结果对象句柄
   */
  TransportationAnalystResult3D(long handle) {
    super();
    // Wraps an already created native result; no native call is made here.
    this.setHandle(handle, true);
  }

  /**
   * 
   * 释放对象占用的非托管资源。
   */
  @Override
  public void dispose() {
    // Guarded so calling dispose twice deletes the native result only once.
    if (getHandle() != 0) {
      TransportationAnalystResult3DNative.jni_Delete(getHandle());
      setHandle(0);
    }

  }

  /**
   * 获取分析所得到的路由的描述的数组 每条路由描述使用一个 GeoLine3D 对象表示，并且通过此属性返回。
   * 没有路由时返回一个元素个数为 0 的空数组。
   * 
   * @return 分析所得到的路由的描述的对象的数组
   */
  public GeoLine3D[] getRoutes() {
    // Checked before the cache, so even cached routes aren't returned after dispose.
    if (getHandle() == 0) {
      String message =
          NetworkAnalystResources.getString("getRoutes()", "Handle_ObjectHasBeenDisposed", "networkanalyst3d_resources");
      throw new IllegalStateException(message);
    }

    if (routes == null) {
      int count = TransportationAnalystResult3DNative.jni_GetRouteCount(getHandle());
      if (count > 0) {
        long[] handles = new long[count];
        TransportationAnalystResult3DNative.jni_GetRouteHandles(getHandle(), handles);
        routes = new GeoLine3D[count];
        for (int i = 0; i < count; i++) {
          // A zero handle leaves that entry null, so the array can contain nulls while its length
          // still equals the route count.
          if (handles[i] != 0) {
            routes[i] = (GeoLine3D) GeometryResolver.fromHandle(handles[i]);
            // Each route wrapper is marked not disposable, and the same instances are returned on
            // every later call.
            InternalHandleDisposable.setIsDisposable(routes[i], false);
          }
        }
      } else {
        routes = new GeoLine3D[0];
      }
    }
    return routes;
  }

  /**
   * 获取一个二维数组，数组中每一个数组包含分析结果中一条路由的节点 ID。
   * 此方法只有在查询时设置了需要返回节点 ID（参见 setNodesReturn 方法）的情况下有效。
   * 
   * @return 一个二维数组，数组中每一个数组包含分析结果中一条路由的节点 ID
   */
  public int[][] getNodes() {
    if (getHandle() == 0) {
      String message =
          NetworkAnalystResources.getString("getNodes()", "Handle_ObjectHasBeenDisposed", "networkanalyst3d_resources");
      throw new IllegalStateException(message);
    }

    if (nodes == null) {
      int count = TransportationAnalystResult3DNative.jni_GetNodeCount(getHandle());

      // Two-step fetch: per-route lengths come first, then rows sized from them are allocated for
      // jni_GetNodes to fill; e.g. lengths {3,5} give rows of 3 and 5 IDs.
      if (count > 0) {
        nodes = new int[count][];

        int[] lengths = new int[count];
        TransportationAnalystResult3DNative.jni_GetNodeCounts(getHandle(), lengths);

        for (int i = 0; i < count; i++) {
          nodes[i] = new int[lengths[i]];
        }

        TransportationAnalystResult3DNative.jni_GetNodes(getHandle(), nodes);
      } else {
        // No routes yields an empty outer array, not null.
        nodes = new int[0][0];
      }
    }
    return nodes;
  }

  /**
   * 获取一个二维数组，数组中每一个数组包含分析结果中一条路由的弧段 ID。
   * 此方法只有在查询时设置了需要返回弧段 ID（参见 setEdgesReturn 方法）的情况下有效。
   * 
   * @return 一个二维数组，数组中每一个数组包含分析结果中一条路由的弧段 ID。
   */
  public int[][] getEdges() {
    if (getHandle() == 0) {
      String message =
          NetworkAnalystResources.getString("getEdges()", "Handle_ObjectHasBeenDisposed", "networkanalyst3d_resources");
      throw new IllegalStateException(message);
    }

    // Same count, lengths and fill sequence as getNodes.
    if (edges == null) {
      int count = TransportationAnalystResult3DNative.jni_GetEdgeCount(getHandle());

      if (count > 0) {
        edges = new int[count][];

        int[] lengths = new int[count];
        TransportationAnalystResult3DNative.jni_GetEdgeCounts(getHandle(), lengths);

        for (int i = 0; i < count; i++) {
          edges[i] = new int[lengths[i]];
        }

        TransportationAnalystResult3DNative.jni_GetEdges(getHandle(), edges);
      } else {
        edges = new int[0][0];
      }
    }
    return edges;
  }

  /**
   * 根据用户设置的查询条件（是否需要返回连接弧段的索引信息），返回连接弧段的索引信息。
   * 
   * @return 连接弧段的索引信息
   */
  public int[][] getStopIndexes() {
    if (getHandle() == 0) {
      String message =
          NetworkAnalystResources.getString("getStops()", "Handle_ObjectHasBeenDisposed", "networkanalyst3d_resources");
      throw new IllegalStateException(message);
    }
    if (stopIndexes == null) {
      // Same count, lengths and fill sequence as getNodes, one row per stop entry.
      int count = TransportationAnalystResult3DNative.jni_GetStopCount(getHandle());

      if (count > 0) {
        stopIndexes = new int[count][];

        int[] lengths = new int[count];
        TransportationAnalystResult3DNative.jni_GetStopCounts(getHandle(), lengths);

        for (int i = 0; i < count; i++) {
          stopIndexes[i] = new int[lengths[i]];
        }

        TransportationAnalystResult3DNative.jni_GetStops(getHandle(), stopIndexes);
      } else {
        stopIndexes = new int[0][0];
      }
    }
    return stopIndexes;
  }

  /**
   * 根据用户设置的查询条件（是否需要返回连接弧段权值），返回连接弧段权值的数组。
   */
  public double[][] getStopWeights() {
    if (getHandle() == 0) {
      String message =
          NetworkAnalystResources.getString("getStopWeights()", "Handle_ObjectHasBeenDisposed", "networkanalyst3d_resources");
      throw new IllegalStateException(message);
    }

    if (stopWeights == null) {
      // Taken whole from native; if that returns null the cache stays null and native is asked
      // again on the next call.
      stopWeights = TransportationAnalystResult3DNative.jni_GetStopWeights(getHandle());
    }
    return stopWeights;
  }

  /**
   * 根据用户设置的查询条件（是否需要返回权值），返回权值的数组。
   */
  public double[] getWeights() {
    if (getHandle() == 0) {
      String message =
          NetworkAnalystResources.getString("getWeights()", "Handle_ObjectHasBeenDisposed", "networkanalyst3d_resources");
      throw new IllegalStateException(message);
    }

    if (this.weights == null) {
      // A count of 0 or less caches an empty array instead of calling jni_GetWeights.
      int count = TransportationAnalystResult3DNative.jni_GetWeightCount(getHandle());

      if (count > 0) {
        weights = new double[count];
        TransportationAnalystResult3DNative.jni_GetWeights(getHandle(), weights);
      } else {
        weights = new double[0];
      }
    }
    return this.weights;

  }

}
