/*
 * For each plane that passes the filter, converts its centre pose and extents into a quad of two
 * triangles and passes it to the scene control.
 */
package com.torrerio.realspace;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.TrackingState;

import java.util.Collection;
import java.util.Map;

/**
 * 把识别到的平面交给场景绘制。序号与 ARPlanes 一致（跟踪中且未被合并的平面，按原顺序），
 * 可见性按序号取自 visibility，未设置的可见。
 */
class PlaneRenderer {
	void drawPlanes(SceneControl sceneControl, Collection<Plane> planes, Pose cameraPose, Map<Integer, Boolean> visibility) {
		int index = 0;
		for (Plane plane : planes) {
			if (plane.getTrackingState() != TrackingState.TRACKING || plane.getSubsumedBy() != null) {
				continue;
			}
			Pose center = plane.getCenterPose();
			float[] matrix = new float[16];
			center.toMatrix(matrix, 0);
			// Half extents: a 2 by 1 plane gives x 1 and z 0.5, so the corners run from (-1,-0.5)
			// to (1,0.5).
			double x = plane.getExtentX() / 2.0, z = plane.getExtentZ() / 2.0;
			// 平面局部坐标（x, z）下的四个角及两个三角形的顶点序号
			double[] corners = {-x, -z, x, -z, x, z, -x, z};
			int[] triangles = {0, 1, 2, 0, 2, 3};
			Boolean visible = visibility.get(index);
			sceneControl.setARPlane(new double[] {center.tx()}, new double[] {center.ty()}, new double[] {center.tz()},
					new double[] {plane.getExtentX(), plane.getExtentZ()}, matrix, triangles, corners.length / 2, triangles.length,
					corners, visible == null || visible, new float[] {index});
			// Only planes that were not skipped advance the index, which keeps it in step with the
			// visibility keys.
			index++;
		}
	}
}
