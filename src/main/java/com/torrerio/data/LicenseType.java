/*
 * License type constants. Only UUID exists, and getUGCValue returns its kernel value through the
 * Enum helper.
 */
package com.torrerio.data;

/**
 * 许可类型枚举类。
 */
public class LicenseType extends Enum {
	private LicenseType(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final LicenseType UUID = new LicenseType(0, 0);

	public int getUGCValue() {
		return internalGetUGCValue(this);
	}
}
