/*
 * Update time is the only field a service list can sort by.
 */
package com.torrerio.onlineservices.utils;

/**
 * 服务列表的排序字段
 */
public enum ServiceListOderBy {
	UPDATETIME
}
