package com.torrerio.ar.areffect;

import com.google.ar.sceneform.math.Vector3;

/**
 * 动画参数：平移的起止点、旋转轴与方向、时长（毫秒）、延时、重复次数与方式。
 */
public class ARAnimationParameter {
	private Vector3 startVector = new Vector3();
	private Vector3 endVector = new Vector3();
	private Vector3 rotation = Vector3.up();
	private boolean clockwise = true;
	private long duration = 1000;
	private long startDelay = 0;
	private int repeatCount = 0;
	private ARAnimationRepeatMode repeatMode = ARAnimationRepeatMode.RESTART;

	Vector3 getStartVertor() {
		return startVector;
	}

	Vector3 getEndVerctor() {
		return endVector;
	}

	Vector3 getRotation() {
		return rotation;
	}

	public boolean getClockwise() {
		return clockwise;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getStartDelay() {
		return startDelay;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public ARAnimationRepeatMode getRepeatMode() {
		return repeatMode;
	}
}
