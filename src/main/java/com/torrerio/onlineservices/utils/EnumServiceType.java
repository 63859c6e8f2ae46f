package com.torrerio.onlineservices.utils;

/**
 * 在线数据发布的服务类型，名称作为 serviceType 发送
 */
public enum EnumServiceType {
	RESTMAP,
	RESTDATA
}
