/*
 * The only history type. EditHistory replays items only when their type is CUSTOM.
 */
package com.torrerio.mapping;

/**
 * 编辑历史记录的类型
 */
public enum EditHistoryType {
	CUSTOM
}
