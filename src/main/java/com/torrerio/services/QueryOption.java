package com.torrerio.services;

/**
 * 查询结果的内容：只有属性、只有几何对象、或两者都有；toString 即服务端的 queryOption 值。
 */
public enum QueryOption {
	ATTRIBUTE, GEOMETRY, ATTRIBUTEANDGEOMETRY
}
