/*
 * Builds axis-aligned rotation poses from a half-angle quaternion: for angle θ about axis k, the
 * quaternion has sin(θ/2) at index k and cos(θ/2) as w, so π about y gives (0, 1, 0, 0).
 */
package com.torrerio.ar.highprecision;

import com.google.ar.core.Pose;

/**
 * 位姿计算工具。
 */
class MathHelpers {
	/** 绕指定轴（0 x，1 y，2 z）旋转angle弧度的位姿 */
	static Pose axisRotation(int axis, float angle) {
		float[] q = new float[] { 0, 0, 0, (float) Math.cos(angle / 2) };
		q[axis] = (float) Math.sin(angle / 2);
		return Pose.makeRotation(q[0], q[1], q[2], q[3]);
	}
}
