/*
 * Each constant stores its turn angle, which getAngle returns; LEFT uses -90 rather than 270.
 */
package com.torrerio.mapping.arRender;

/**
 * AR导航箭头的转向：箭头在路线方向上再转过的角度（度，顺时针为正）。
 */
public enum Direction {
	STRAIGHT(0), RIGHT(90), BACK(180), LEFT(-90);

	private final float angle;

	Direction(float angle) {
		this.angle = angle;
	}

	public float getAngle() {
		return angle;
	}
}
