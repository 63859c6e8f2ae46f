/*
 * Enum subtype for licensed product types, where each instance holds its own value and a second
 * value that getUGCValue reads back through the Enum base. Name lookup turns the base class's
 * IllegalArgumentException into an empty string.
 */
package com.torrerio;

import com.torrerio.data.Enum;

/**
 * 许可的产品（功能）类型：value 为其值，ugcValue 为连接许可时用的功能 ID。
 */
public class ProductType extends Enum {
	public ProductType(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public int getUGCValue() {
		return internalGetUGCValue(this);
	}

	// 许可文件中的功能 ID 不一定有具名常量，此时名称为 ""
	public static String getNameByValue(Class type, int value) {
		try {
			return Enum.getNameByValue(type, value);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}
