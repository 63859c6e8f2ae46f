/*
 * Only descending order is defined; there is no ascending constant.
 */
package com.torrerio.onlineservices.utils;

/**
 * 排序方式
 */
public enum OderType {
	DESC
}
