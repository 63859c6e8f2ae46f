/*
 * Holds the settings for one animation, with these defaults: translation from the zero vector to
 * the zero vector, rotation about Sceneform's up axis (0,1,0), clockwise, 1000 ms duration, no
 * delay, repeat count 0 and RESTART mode. The public setters take the effect's own Point3D and
 * Vector types and convert them to Sceneform Vector3 with PointConvertTool. The package-private
 * getters return those stored vectors.
 */
package com.torrerio.ar.areffect;

import com.google.ar.sceneform.math.Vector3;
import com.torrerio.ar.Point3D;

/**
 * 动画参数：平移的起止点、旋转轴与方向、时长（毫秒）、延时、重复次数与方式。
 */
public class ARAnimationParameter {
	private Vector3 startVector = new Vector3();
	private Vector3 endVector = new Vector3();
	private Vector3 rotation = Vector3.up();
	private boolean clockwise = true;
	/**
	 * Milliseconds; startDelay uses the same unit.
	 */
	private long duration = 1000;
	private long startDelay = 0;
	private int repeatCount = 0;
	private ARAnimationRepeatMode repeatMode = ARAnimationRepeatMode.RESTART;

	Vector3 getStartVertor() {
		return startVector;
	}

	public void setStartPosition(Point3D start) {
		// Replaces the stored vector instead of changing it, so a Vector3 returned earlier by
		// getStartVertor keeps its old value.
		startVector = PointConvertTool.convertToVector3(start);
	}

	Vector3 getEndVerctor() {
		return endVector;
	}

	public void setEndPosition(Point3D end) {
		endVector = PointConvertTool.convertToVector3(end);
	}

	Vector3 getRotation() {
		return rotation;
	}

	/** 旋转轴 */
	public void setRotationAxis(Vector axis) {
		rotation = PointConvertTool.convertToVector3(axis);
	}

	public boolean getClockwise() {
		return clockwise;
	}

	public void setClockwise(boolean clockwise) {
		this.clockwise = clockwise;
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

	public void setStartDelay(long startDelay) {
		this.startDelay = startDelay;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public ARAnimationRepeatMode getRepeatMode() {
		return repeatMode;
	}

	public void setRepeatMode(ARAnimationRepeatMode repeatMode) {
		this.repeatMode = repeatMode;
	}
}
