/*
 * Keeps, under one lock, a map from an image URI to the objects waiting for that image's texture;
 * callers add objects, later fetch the waiting list for a URI, then drop it.
 */
package com.torrerio.ar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按图片地址记录等待纹理的对象。
 */
class PendingBitmapsToBeLoaded<T> {
	private final HashMap<String, ArrayList<T>> mPending = new HashMap<String, ArrayList<T>>();

	synchronized void addObject(String uri, T object) {
		ArrayList<T> list = mPending.get(uri);
		if (list == null) {
			list = new ArrayList<T>();
			mPending.put(uri, list);
		}
		// The contains check keeps one object from being queued twice for the same URI.
		if (!list.contains(object)) {
			list.add(object);
		}
	}

	synchronized ArrayList<T> getPendingList(String uri) {
		// Returns the live list, or null when nothing waits for this URI.
		return mPending.get(uri);
	}

	synchronized void removePendingList(String uri) {
		mPending.remove(uri);
	}
}
