/*
 * The only available ordering field is the last modified time.
 */
package com.torrerio.onlineservices.utils;

/**
 * 我的数据列表的排序字段
 */
public enum MyContentOderBy {
	LASTMODIFIEDTIME
}
