/*
 * Wraps a native guide item handle. Its constructor is package-private, so only this package
 * creates items.
 */
package com.torrerio.analyst.networkanalyst;

/**
 * 行驶导引项，由 PathGuide 按索引从内核取得。
 */
public class PathGuideItem extends InternalHandle {
	PathGuideItem(long handle) {
		setHandle(handle);
	}
}
