/*
 * Holds one process-wide long-press flag, shared by gesture handlers through static accessors.
 */
package com.torrerio.realspace;

class GestureMode {
	/**
	 * Long-touch mode.
	 */
	private static boolean mIsLongPress = false;

	public static void setIsLongPress(boolean value) {
		mIsLongPress = value;
	}
	public static boolean getIsLongPress(){
		return mIsLongPress;
	}
}
