/*
 * Carries the naming values for one floor: the floor and network dataset names, floor id, floor
 * index and layer name, all plain strings set and read through paired accessors.
 */
package com.torrerio.navi;

/**
 * 用于楼层数据集和网络数据命名
 */

public class FloorNetworkSetting {

	/**
	 * Fields start null and setters store values as given, with no checks, so the floor index
	 * stays text.
	 */
	private String m_StrFloorName;
	private String m_StrNetworkName;
	private String m_floorID;
	private String m_floorIndex;
	private String m_strLayerName;
	public String getFloorName() {
		return m_StrFloorName;
	}

	public void setFloorName(String m_StrFloorName) {
		this.m_StrFloorName = m_StrFloorName;
	}
	public String getFloorID() {
		return m_floorID;
	}

	public void setFloorID(String m_floorID) {
		this.m_floorID = m_floorID;
	}
	public String getNetworkName() {
		return m_StrNetworkName;
	}

	public void setNetworkName(String m_StrNetworkName) {
		this.m_StrNetworkName = m_StrNetworkName;
	}
	public String getfloorIndex() {
		return m_floorIndex;
	}

	public void setfloorIndex(String m_floorIndex) {
		this.m_floorIndex = m_floorIndex;
	}
	public String getstrLayerName() {
		return m_strLayerName;
	}

	public void setstrLayerName(String m_strLayerName) {
		this.m_strLayerName = m_strLayerName;
	}
}
