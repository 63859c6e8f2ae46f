/*
 * Holds the inputs for a 3D transportation network analysis in Java fields, and pushes them into a
 * paired native object only when getHandle is called. The constructors create the native object
 * with jni_New and reset it. After that, setters change only Java state and copy arrays on the way
 * in, and getters hand back copies. Nodes and points are two exclusive ways to give the stops:
 * setting a non-empty one clears the other. Barriers and the return flags are sent on every sync,
 * and dispose deletes the native object, after which getHandle returns 0 without syncing.
 */
package com.torrerio.analyst.networkanalyst3d;

import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.Point3Ds;

public class TransportationAnalystParameter3D extends InternalHandleDisposable {
	/**
	 * Node IDs of the stops; null means unset. The two setters keep this exclusive with points.
	 */
	private int nodes[] = null;

	/**
	 * Stop coordinates, held in this object's own Point3Ds instance that setPoints reuses, never
	 * in the caller's collection.
	 */
	private Point3Ds points = null;

	/**
	 * Passed to native as is on every sync, so the empty default is sent when the name was never
	 * set.
	 */
	private String weightName = "";

	/**
	 * Null and empty both reach native as an empty array; the same holds for barrierEdges and
	 * barrierPoints.
	 */
	private int barrierNodes[] = null;

	private int barrierEdges[] = null;

	private Point3Ds barrierPoints = null;

	private String turnWeightField = "";

	/**
	 * The five return flags default to false and are written to native on every getHandle call,
	 * whatever their value.
	 */
	private boolean routesReturn = false;

	private boolean nodesReturn = false;

	private boolean edgesReturn = false;

	private boolean pathGuidesReturn = false;

	private boolean stopIndexesReturn = false;

	public TransportationAnalystParameter3D() {
		super();
		// The native object must exist before reset, since reset does nothing while the handle is
		// 0.
		this.setHandle(TransportationAnalystParameter3DNative.jni_New(), true);
		this.reset();
	}

	public TransportationAnalystParameter3D(TransportationAnalystParameter3D parameter) {
		// A null source is rejected with a localized message before any native object is created.
		if (parameter == null) {
			String message = NetworkAnalystResources.getString("transportationAnalystParameter", "Global_ArgumentNull",
					"networkanalyst3d_resources");
			throw new NullPointerException(message);
		}
		this.setHandle(TransportationAnalystParameter3DNative.jni_New(), true);
		this.reset();
		// Reset first so the new native object starts from defaults, then copy the Java-side
		// values; nothing reaches native until getHandle runs.
		this.copyFrom(parameter);
	}

	void reset() {
		// Calls super.getHandle, not the override, so resetting never triggers a sync of the Java
		// fields.
		long handle = super.getHandle();
		if (handle != 0) {
			TransportationAnalystParameter3DNative.jni_Reset(handle);
		}
	}

	void copyFrom(TransportationAnalystParameter3D parameter) {
		// A null source leaves this object unchanged. Every value goes through its setter, so
		// arrays are copied again and the nodes/points rule still applies: setNodes runs first,
		// and setPoints then clears nodes only if the source's points are non-empty.
		if (parameter != null) {
			this.setNodes(parameter.getNodes());
			this.setPoints(parameter.getPoints());
			this.setWeightName(parameter.getWeightName());
			this.setBarrierNodes(parameter.getBarrierNodes());
			this.setBarrierEdges(parameter.getBarrierEdges());
			this.setBarrierPoints(parameter.getBarrierPoints());
			this.setTurnWeightField(parameter.getTurnWeightField());
			this.setNodesReturn(parameter.isNodesReturn());
			this.setEdgesReturn(parameter.isEdgesReturn());
			this.setPathGuidesReturn(parameter.getPathGuidesReturn());
			this.setRoutesReturn(parameter.isRoutesReturn());
			this.setStopIndexesReturn(parameter.isStopIndexesReturn());
		}
	}

	/**
	 * 将当前参数同步到本地对象后返回句柄
	 */
	@Override
	public long getHandle() {
		// Every call rewrites the native state from the Java fields, so setter changes take effect
		// only when this runs, and each call rebuilds the coordinate arrays. With a handle of 0,
		// after dispose, nothing is sent and 0 is returned.
		long handle = super.getHandle();
		if (handle != 0) {
			TransportationAnalystParameter3DNative.jni_SetIsRoutesReturn(handle, this.routesReturn);
			TransportationAnalystParameter3DNative.jni_SetIsNodesReturn(handle, this.nodesReturn);
			TransportationAnalystParameter3DNative.jni_SetIsEdgesReturn(handle, this.edgesReturn);
			TransportationAnalystParameter3DNative.jni_SetIsPathGuidesReturn(handle, this.pathGuidesReturn);
			TransportationAnalystParameter3DNative.jni_SetIsStopsReturn(handle, this.stopIndexesReturn);

			// No jni_SetNodes call is made for null or empty nodes; points below follow the same
			// rule.
			if (this.nodes != null && this.nodes.length != 0) {
				TransportationAnalystParameter3DNative.jni_SetNodes(handle, this.nodes);
			}

			if (this.points != null && this.points.getCount() != 0) {
				// Points are flattened into three parallel arrays indexed by point, e.g. (1,2,3)
				// and (4,5,6) give x={1,4}, y={2,5}, z={3,6}.
				int count = this.points.getCount();
				double x[] = new double[count];
				double y[] = new double[count];
				double z[] = new double[count];
				for (int i = 0; i < count; i++) {
					x[i] = this.points.getItem(i).getX();
					y[i] = this.points.getItem(i).getY();
					z[i] = this.points.getItem(i).getZ();
				}
				TransportationAnalystParameter3DNative.jni_SetPoints(handle, x, y, z);
			}

			TransportationAnalystParameter3DNative.jni_SetWeightName(handle, this.weightName);

			// Unlike nodes, barrier node and edge arrays are always sent, with null turned into an
			// empty array.
			if (this.barrierNodes != null) {
				TransportationAnalystParameter3DNative.jni_SetBarrierNodes(handle, this.barrierNodes);
			} else {
				TransportationAnalystParameter3DNative.jni_SetBarrierNodes(handle, new int[0]);
			}

			if (this.barrierEdges != null) {
				TransportationAnalystParameter3DNative.jni_SetBarrierEdges(handle, this.barrierEdges);
			} else {
				TransportationAnalystParameter3DNative.jni_SetBarrierEdges(handle, new int[0]);
			}

			// Barrier points are also always sent; null or empty sends empty arrays.
			if (this.barrierPoints != null && this.barrierPoints.getCount() != 0) {
				int count = this.barrierPoints.getCount();
				double x[] = new double[count];
				double y[] = new double[count];
				double z[] = new double[count];
				for (int i = 0; i < count; i++) {
					x[i] = this.barrierPoints.getItem(i).getX();
					y[i] = this.barrierPoints.getItem(i).getY();
					z[i] = this.barrierPoints.getItem(i).getZ();
				}
				TransportationAnalystParameter3DNative.jni_SetBarrierPoints(handle, x, y, z);
			} else {
				TransportationAnalystParameter3DNative.jni_SetBarrierPoints(handle, new double[0], new double[0],
						new double[0]);
			}
			TransportationAnalystParameter3DNative.jni_SetTurnWeightField(handle, this.turnWeightField);

		}
		return handle;
	}

	/**
	 * 释放对象占用的非托管资源
	 */
	@Override
	public void dispose() {
		// Uses super.getHandle so fields are not synced into an object about to be deleted;
		// zeroing the handle makes a second call do nothing.
		if (super.getHandle() != 0) {
			TransportationAnalystParameter3DNative.jni_Delete(super.getHandle());
			this.setHandle(0);
		}
	}

	/**
	 * 获取一个布尔值，表示是否返回线资源数组。
	 * 
	 * @return 是否返回线资源数组。
	 */
	public boolean isRoutesReturn() {
		return this.routesReturn;
	}

	/**
	 * 设置一个布尔值，表示是否返回线资源数组。
	 * 
	 * @param routesReturn
	 *            是否返回线资源数组。
	 */
	public void setRoutesReturn(boolean routesReturn) {
		this.routesReturn = routesReturn;
	}

	/**
	 * 获取一个布尔值，表示是否返回节点资源数组。
	 * 
	 * @return 是否返回节点资源数组。
	 */
	public boolean isNodesReturn() {
		return this.nodesReturn;
	}

	/**
	 * 设置一个布尔值，表示是否返回节点资源数组。
	 * 
	 * @param nodesReturn
	 *            是否返回节点资源数组。
	 */
	public void setNodesReturn(boolean nodesReturn) {
		this.nodesReturn = nodesReturn;
	}

	/**
	 * 获取一个布尔值，表示是否返回弧段资源数组。
	 * 
	 * @return 是否返回弧段资源数组。
	 */
	public boolean isEdgesReturn() {
		return this.edgesReturn;
	}

	/**
	 * 设置一个布尔值，表示是否返回弧段资源数组。
	 * 
	 * @param edgesReturn
	 *            是否返回弧段资源数组。
	 */
	public void setEdgesReturn(boolean edgesReturn) {
		this.edgesReturn = edgesReturn;
	}

	/** 表示是否返回路径的方向
	 * @return 是否返回路径的方向
	 */
	private boolean getPathGuidesReturn() {
		// The getter and setter are private, so code outside this class can't change this flag,
		// which starts false.
		return pathGuidesReturn;
	}

	/** 设置表示是否返回路径的方向的值
	 * @param pathGuidesReturn 表示是否返回路径的方向
	 */
	private void setPathGuidesReturn(boolean pathGuidesReturn) {
		this.pathGuidesReturn = pathGuidesReturn;
	}

	/**表示是否返回连接弧段
	 * @return 表示是否返回连接弧段
	 */
	public boolean isStopIndexesReturn() {
		return stopIndexesReturn;
	}

	/** 设置表示是否返回连接弧段的值
	 * @param stopIndexesReturn 表示是否返回连接弧段
	 */
	public void setStopIndexesReturn(boolean stopIndexesReturn) {
		this.stopIndexesReturn = stopIndexesReturn;
	}

	/**
	 * 获取分析参与的节点资源数组
	 * 
	 * @return 分析参与的节点资源数组
	 */
	public int[] getNodes() {
		if (nodes != null) {
			// Returns a copy, so editing the result doesn't change what getHandle sends; null
			// stays null.
			return nodes.clone();
		} else {
			return null;
		}

	}

	/**
	 * 设置分析参与的节点资源数组
	 * 
	 * @param nodes
	 *            分析参与的节点资源数组
	 */
	public void setNodes(int nodes[]) {
		// The input is copied element by element. Only a non-empty array clears points:
		// setNodes(new int[0]) keeps existing points, while setNodes(new int[]{5,9}) drops them.
		if (nodes == null) {
			this.nodes = null;
		} else {
			int count = nodes.length;

			this.nodes = new int[count];
			for (int i = 0; i < count; i++) {
				this.nodes[i] = nodes[i];
			}

			// 如果已经设置了节点 ID 数组，清除已经设置的三维坐标点数组
			if (count > 0) {
				points = null;
			}
		}
	}

	/**
	 * 获取分析中参与的三维坐标点数组
	 * 
	 * @return 分析中参与的三维坐标点数组 如果没有设置，则返回 null 。
	 */
	public Point3Ds getPoints() {
		if (points != null) {
			// Returns a clone of the stored collection, or null when unset.
			return points.clone();
		} else {
			return null;
		}

	}

	/**
	 * 设置分析中参与的三维坐标点数组
	 * 
	 * @param points
	 *            分析中参与的三维坐标点数组
	 */
	public void setPoints(Point3Ds points) {
		// Null clears the field. Otherwise the stored instance is created on first use, emptied
		// and refilled from points.toArray(), so the caller's collection itself is not held. An
		// empty input leaves nodes in place.
		if (points == null) {
			this.points = null;
		} else {
			if (this.points == null) {
				this.points = new Point3Ds();
			}

			this.points.clear();
			this.points.addRange(points.toArray());

			// 如果已经设置了三维坐标点数组，清除已经设置的节点id数组
			if (points.getCount() > 0) {
				this.nodes = null;
			}
		}
	}

	/**
	 * 获取在分析中设定用来表示阻力的字段名称。
	 * 
	 * @return 表示阻力的字段名称
	 */
	public String getWeightName() {
		// Returns whatever was last set, including null; getHandle passes it to native unchanged.
		return weightName;
	}

	/*
	 * 设置在分析中设定用来表示阻力的字段名称。
	 */
	public void setWeightName(String weightName) {
		this.weightName = weightName;
	}

	/**
	 * 获取分析中设定的阻力节点资源数组
	 * 
	 * @return 分析中设定的阻力节点资源数组
	 */
	public int[] getBarrierNodes() {
		if (barrierNodes != null) {
			return barrierNodes.clone();
		} else {
			return null;
		}

	}

	/**
	 * 设置分析中设定的阻力节点资源数组
	 * 
	 * @param barrierNodes
	 *            分析中设定的阻力节点资源数组
	 */
	public void setBarrierNodes(int[] barrierNodes) {
		if (barrierNodes == null) {
			// Copied so later edits to the caller's array don't reach this object; empty stays
			// distinct from null here, but both are sent as empty.
			this.barrierNodes = null;
		} else {
			int count = barrierNodes.length;

			this.barrierNodes = new int[count];

			for (int i = 0; i < count; i++) {
				this.barrierNodes[i] = barrierNodes[i];
			}
		}
	}

	/**
	 * 获取分析中设定的阻力弧段资源
	 * 
	 * @return 分析中设定的阻力弧段资源
	 */
	public int[] getBarrierEdges() {
		if (barrierEdges != null) {
			return barrierEdges.clone();
		} else {
			return null;
		}

	}

	/**
	 * 获取分析中设定的阻力三维坐标点数组
	 * 
	 * @return 分析中设定的阻力三维坐标点数组
	 */
	public Point3Ds getBarrierPoints() {
		if (barrierPoints != null) {
			return barrierPoints.clone();
		} else {
			return null;
		}

	}

	/**
	 * 设置分析中设定的阻力三维坐标点数组
	 * 
	 * @param barrierPoints
	 *            分析中设定的阻力三维坐标点数组
	 */
	public void setBarrierPoints(Point3Ds barrierPoints) {
		if (barrierPoints == null) {
			// Same reuse-and-refill pattern as setPoints, without touching nodes or points.
			this.barrierPoints = null;
		} else {
			if (this.barrierPoints == null) {
				this.barrierPoints = new Point3Ds();
			}

			this.barrierPoints.clear();
			this.barrierPoints.addRange(barrierPoints.toArray());
		}
	}

	/**
	 * 设置分析中设定的阻力弧段资源数组
	 * 
	 * @param barrierEdges
	 *            分析中设定的阻力弧段资源数组
	 */
	public void setBarrierEdges(int[] barrierEdges) {
		if (barrierEdges == null) {
			// Copied element by element; null and empty both sync as an empty array.
			this.barrierEdges = null;
		} else {
			int count = barrierEdges.length;

			this.barrierEdges = new int[count];

			for (int i = 0; i < count; i++) {
				this.barrierEdges[i] = barrierEdges[i];
			}
		}
	}

	/**
	 * 获取在分析中设定用来表示转向阻力的字段名称
	 * 
	 * @return the turnWeightField
	 */
	protected String getTurnWeightField() {
		// Protected; copyFrom reads and writes this field too, and getHandle sends it on every
		// sync.
		return turnWeightField;
	}

	/**
	 * 设置在分析中设定用来表示转向阻力的字段名称
	 * 
	 * @param turnWeightField
	 *            the turnWeightField to set
	 */
	protected void setTurnWeightField(String turnWeightField) {
		this.turnWeightField = turnWeightField;
	}
}
