/*
 * Describes one transit plan: the start and destination details, the vehicle legs, the walking
 * legs and the number of transfers. The setters are protected, so code in this package fills the
 * fields. Until then the lists and details are null and transferCount is 0.
 */
package com.torrerio.onlineservices;

import java.util.List;

/**
 * 公交换乘方案信息
 * 
 */
public class SolutionItem {

	private DestinationInfo destinationInfo = null; // 终点信息
	private List<LineItems> linesItems = null; // 行车路线
	private StartInfo startInfo = null; // 起点信息
	private int transferCount = 0; // 换乘次数
	private List<WalkInfo> walkInfos = null; // 步行路线

	protected void setDestinationInfo(DestinationInfo destinationInfo) {
		this.destinationInfo = destinationInfo;
	}

	/**
	 * 终点信息
	 * 
	 * @return DestinationInfo
	 */
	public DestinationInfo getDestinationInfo() {
		return this.destinationInfo;
	}

	protected void setLinesItems(List<LineItems> linesItems) {
		this.linesItems = linesItems;
	}

	/**
	 * 行车路线
	 * 
	 * @return List<LineItems>
	 */
	public List<LineItems> getLinesItems() {
		// Returns the stored list itself, so a caller's changes are seen through this item; the
		// result is null if the list was never set.
		return this.linesItems;
	}

	protected void setStartInfo(StartInfo startInfo) {
		this.startInfo = startInfo;
	}

	/**
	 * 起点信息
	 * 
	 * @return StartInfo
	 */
	public StartInfo getStartInfo() {
		return this.startInfo;
	}

	protected void setTransferCount(int transferCount) {
		this.transferCount = transferCount;
	}

	/**
	 * 换乘次数
	 * 
	 * @return int
	 */
	public int getTransferCount() {
		return this.transferCount;
	}

	protected void setWalkInfos(List<WalkInfo> walkInfos) {
		this.walkInfos = walkInfos;
	}

	/**
	 * 步行路线
	 * 
	 * @return List<walkInfo>
	 */
	public List<WalkInfo> getWalkInfos() {
		return this.walkInfos;
	}
}
