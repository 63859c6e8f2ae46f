/*
 * Holds the user's geographic position, a bitmap cache and the AR objects grouped into one list
 * per integer type. Adding an object or setting a default image goes straight into the type's
 * list, which is created on first use, while remove only queues the object.
 * forceProcessRemoveQueue applies the queue by stripping each queued object from every list and
 * then clearing it. Ray picking and distance sorting work over these lists.
 */
package com.torrerio.ar;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * AR世界：用户所在的经纬度和按类型分组的AR对象。移除在一帧绘制完成后才生效。
 */
public class World {
	private final Context mContext;
	private final BitmapCache mBitmapCache;
	private final List<ArObjectList> mLists = new ArrayList<ArObjectList>();
	/**
	 * Objects waiting for forceProcessRemoveQueue; they stay in their lists until it runs.
	 */
	private final List<ArObject> mRemoveQueue = new ArrayList<ArObject>();
	private double mLongitude;
	private double mLatitude;
	private double mAltitude;

	public World(Context context) {
		mContext = context;
		mBitmapCache = new BitmapCache(context);
	}

	public Context getContext() {
		return mContext;
	}

	public void setGeoPosition(double latitude, double longitude, double altitude) {
		mLatitude = latitude;
		mLongitude = longitude;
		mAltitude = altitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getAltitude() {
		return mAltitude;
	}

	BitmapCache getBitmapCache() {
		return mBitmapCache;
	}

	List<ArObjectList> getArObjectLists() {
		return mLists;
	}

	/** 加入指定类型的列表（没有则新建） */
	public synchronized void addArObject(ArObject object, int type) {
		listOf(type).add(object);
	}

	/** 指定类型的对象共用的默认图片 */
	public synchronized void setDefaultImageUri(int type, String uri) {
		listOf(type).setDefaultImageUri(uri);
	}

	/**
	 * Linear search by type that creates the list if none matches; both callers are synchronized,
	 * so it runs under the World lock.
	 */
	private ArObjectList listOf(int type) {
		ArObjectList list = null;
		for (ArObjectList l : mLists) {
			if (l.getType() == type) {
				list = l;
			}
		}
		if (list == null) {
			list = new ArObjectList(type);
			mLists.add(list);
		}
		return list;
	}

	/** 排队移除，下一帧绘制后生效 */
	public synchronized void remove(ArObject object) {
		mRemoveQueue.add(object);
	}

	synchronized void forceProcessRemoveQueue() {
		for (ArObject object : mRemoveQueue) {
			for (ArObjectList list : mLists) {
				// Each list is tried because the queue does not record the object's type.
				list.remove(object);
			}
		}
		mRemoveQueue.clear();
	}

	/** 视线穿过（距其中心不超过半个方块）且距离不超过maxDistance米的对象 */
	void getArObjectsCollideRay(Ray ray, ArrayList<ArObject> result, float maxDistance) {
		for (ArObjectList list : mLists) {
			for (ArObject object : list) {
				// All three tests must pass: visible, within maxDistance metres, and within 0.5 of
				// the ray; a point 0.4 off the line at 10 m qualifies when maxDistance is 20.
				if (object.isVisible() && object.getDistanceFromUser() <= maxDistance && ray.distanceTo(object.getPosition()) <= 0.5) {
					result.add(object);
				}
			}
		}
	}

	/** 按与用户的距离由近到远排序 */
	static List<ArObject> sortGeoObjectByDistanceFromCenter(List<ArObject> list) {
		// Sorts the given list in place, nearest first, and returns the same list.
		Collections.sort(list, new Comparator<ArObject>() {
			public int compare(ArObject a, ArObject b) {
				return Double.compare(a.getDistanceFromUser(), b.getDistanceFromUser());
			}
		});
		return list;
	}
}
