/*
 * Declares no fields; an instance serves only as an argument to CoordSysTranslator.convert.
 */
package com.torrerio.data;

/**
 * 投影转换参数（平移、旋转、比例），默认全为 0。
 */
public class CoordSysTransParameter {
	public CoordSysTransParameter() {
	}
}
