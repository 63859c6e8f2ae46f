/*
 * Lists five query kinds: bounds, distance, nearest, spatial and SQL.
 */
package com.torrerio.services;

/**
 * 查询服务的调用方式。
 */
public enum QueryMode {
	BoundsQuery, DistanceQuery, FindNearest, SpatialQuery, SqlQuery
}
