/*
 * Wraps a native path guide handle and gives access to its guide items by index. The item count is
 * read once in the constructor, and each item is wrapped on first request and then cached in an
 * array of that size.
 */
package com.torrerio.analyst.networkanalyst;

/**
 * 行驶导引信息。
 * <p>
 * PathGuide 类提供了行驶的导引信息，包括导引项的个数和每个导引项的详细信息。
 */
public class PathGuide extends InternalHandle {

	/**
	 * The cache slots stay null until get fills them, so each index makes at most one native
	 * lookup.
	 */
	PathGuideItem[] items = null;
	int itemCount = 0;

	PathGuide(long handle) {
		setHandle(handle);
		// The count is fixed at construction, so the cache size and the bounds check both rely on
		// this single native read.
		itemCount = PathGuideNative.jni_GetItemCount(handle);
		items = new PathGuideItem[itemCount];
	}

	/**
	 * 获取指定索引号的导引项。
	 * 
	 * @param index
	 *            int 的指定索引号。
	 * @return 指定索引号对应的行驶导引项。
	 */
	public PathGuideItem get(int index) {
		// getCount throws IllegalStateException once the handle is disposed, so even an index that
		// would be in range fails on a disposed guide.
		if (index < 0 || index >= this.getCount()) {
			String message = ResourceStrings.getString("index", //$NON-NLS-1$
					"Global_IndexOutOfBounds", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IndexOutOfBoundsException(message);
		}
		PathGuideItem tempItem = items[index];
		// On first access the item handle is fetched and wrapped, and later calls with the same
		// index return that same wrapper.
		if (tempItem == null) {
			long handle = PathGuideNative.jni_GetItemHandle(getHandle(), index);
			tempItem = new PathGuideItem(handle);
			items[index] = tempItem;
		}
		return tempItem;
	}

	/**
	 * 返回行驶导引对象中的导引项的个数。
	 * 
	 * @return 行驶导引对象中的导引项的个数。
	 */
	public int getCount() {
		if (getHandle() == 0L) {
			String message = ResourceStrings.getString("getCount()", //$NON-NLS-1$
					"Handle_ObjectHasBeenDisposed", "networkanalyst_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(message);
		}
		return this.itemCount;
	}

}
