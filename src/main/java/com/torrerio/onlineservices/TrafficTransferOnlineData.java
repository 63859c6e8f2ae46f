/*
 * Wraps the list of transit plans from one query. The list is null until package code sets it, and
 * the getter returns it as stored.
 */
package com.torrerio.onlineservices;

import java.util.List;

/**
 * 公交换乘方案集合
 * 
 */
public class TrafficTransferOnlineData {

	private List<SolutionItem> solutionItems = null; // 公交换乘方案集合

	protected void setSolutionItems(
			List<SolutionItem> solutionItems) {
		this.solutionItems = solutionItems;
	}

	/**
	 * 公交换乘方案集合
	 * 
	 * @return List<SolutionItem>
	 */
	public List<SolutionItem> getSolutionItems() {
		return this.solutionItems;
	}
}
