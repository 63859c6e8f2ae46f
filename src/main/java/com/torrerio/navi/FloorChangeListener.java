/*
 * Callback that receives the former and current floor identifiers, in that order.
 */
package com.torrerio.navi;

public interface FloorChangeListener {
	void floorChange(String formerFloorId, String currentFloorId);
}
