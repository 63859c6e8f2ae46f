/*
 * Camera modes used by TouchViewHandler; TOP_DOWN and TOUCH_ADD share the same overhead camera
 * placement.
 */
package com.torrerio.ar.gather;

/**
 * 采集视图的观察方式：第一人称、俯视、第三人称、点击加点（俯视）。
 */
enum ViewMode {
	FIRST_PERSON, TOP_DOWN, THIRD_PERSON, TOUCH_ADD
}
