/*
 * Holds one list of line items. It stays null until setLineItems is called, and the getter returns
 * that same list.
 */
package com.torrerio.onlineservices;

import java.util.List;

/**
 * 公交换乘方案中的一组乘车路段
 */
public class LineItems {

	private List<LineItem> lineItems = null; // 乘车路段

	protected void setLineItems(List<LineItem> lineItems) {
		this.lineItems = lineItems;
	}

	/**
	 * 乘车路段
	 * 
	 * @return List<LineItem>
	 */
	public List<LineItem> getLineItems() {
		return this.lineItems;
	}
}
