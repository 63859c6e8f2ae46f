/*
 * Nine positions: the four corners, the four edge midpoints and the centre.
 */
package com.torrerio.mapping;

/**
 * 气泡箭头指向（箭头尖即气泡在地图上的位置）
 */
public enum CalloutAlignment {
	LEFT_TOP, TOP, RIGHT_TOP, LEFT, RIGHT, LEFT_BOTTOM, BOTTOM, RIGHT_BOTTOM, CENTER
}
