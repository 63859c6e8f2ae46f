package com.torrerio.onlineservices;

/**
 * 上传到在线服务的数据类型，名称作为数据的 type 发送
 */
public enum DataType {
	WORKSPACE,
	UDB,
	SHP
}
