package com.torrerio.onlineservices;

/**
 * POI查询结果类
 */
public class POIQueryResult {

	/**
	 * POI查询结果类
	 */
	public POIQueryResult() {

	}

	/**
	 * The server's totalHits value, kept apart from poiInfos.length. It is 0 until set.
	 */
	private int count = 0;
	private POIInfo[] poiInfos;

	/**
	 * @return The count of poiInfos.
	 */
	public int getPOIInfoCount() {
		return count;
	}

	/**
	 * @param count
	 *            The count to set.
	 */
	void setPOIInfoCount(int count) {
		this.count = count;
	}

	/**
	 * 
	 * @return The POIInfo array.
	 */
	public POIInfo[] getPOIInfos() {
		// Returns the stored array itself, so changes made through it are visible here.
		return poiInfos;
	}

	/**
	 * 
	 * @param poiInfos
	 *            The POIInfo array to set.
	 */
	void setPOIInfos(POIInfo[] poiInfos) {
		this.poiInfos = poiInfos;
	}
}
