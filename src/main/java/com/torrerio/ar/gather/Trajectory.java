/*
 * Keeps the recorded route points and their running polyline length, and rebuilds the drawn line
 * strip after every change. addSegmentTo appends a permanent point and discards any preview point.
 * addTempSegmentTo only replaces the preview point, which is drawn after the permanent points but
 * is never counted or saved. The methods that read or change state synchronize on the instance, so
 * the point list, preview and length stay consistent across threads.
 */
package com.torrerio.ar.gather;

import android.opengl.GLES20;

import com.torrerio.data.Point3D;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.Material;
import org.rajawali3d.math.vector.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * 采集的航线：依次记录的位置连成折线，并累计长度。临时点（点击加点时的预览）只显示，不计入长度也不保存。
 */
class Trajectory extends Object3D {
	private final List<Vector3> mPoints = new ArrayList<Vector3>();
	private Vector3 mTempPoint;
	private double mTotalLength;

	Trajectory(int color, float thickness) {
		Material material = new Material();
		material.setColor(color);
		setMaterial(material);
		setDrawingMode(GLES20.GL_LINE_STRIP);
		isContainer(false);
		rebuild();
	}

	synchronized void addSegmentTo(Vector3 point) {
		if (!mPoints.isEmpty()) {
			// Adds only the new segment: a last point (0,0,0) and a new point (3,4,0) raise the
			// total by 5.
			mTotalLength += mPoints.get(mPoints.size() - 1).distanceTo(point);
		}
		// Cloned so that later changes to the caller's vector do not move the stored point.
		mPoints.add(point.clone());
		mTempPoint = null;
		rebuild();
	}

	synchronized void addTempSegmentTo(Vector3 point) {
		mTempPoint = point.clone();
		rebuild();
	}

	/** 把记录的点依次追加到列表（坐标与loadRoute读入的相同） */
	synchronized void savePoseData(ArrayList<Point3D> points) {
		for (Vector3 v : mPoints) {
			points.add(new Point3D(v.x, v.y, v.z));
		}
	}

	synchronized void clearPoseData() {
		mPoints.clear();
		mTempPoint = null;
		mTotalLength = 0;
		rebuild();
	}

	synchronized double getTotalLength() {
		return mTotalLength;
	}

	private void rebuild() {
		List<Vector3> shown = new ArrayList<Vector3>(mPoints);
		if (mTempPoint != null) {
			shown.add(mTempPoint);
		}
		// One-slot minimum, as in PointCloud, so the geometry never receives empty arrays.
		float[] vertices = new float[Math.max(shown.size(), 1) * 3];
		int[] indices = new int[Math.max(shown.size(), 1)];
		for (int i = 0; i < shown.size(); i++) {
			vertices[i * 3] = (float) shown.get(i).x;
			vertices[i * 3 + 1] = (float) shown.get(i).y;
			vertices[i * 3 + 2] = (float) shown.get(i).z;
			indices[i] = i;
		}
		// 点数会变，所以每次换新的缓冲区
		getGeometry().setVertices(vertices, true);
		getGeometry().setIndices(indices, true);
		getGeometry().createBuffers();
		// A line strip needs at least two vertices, so a single point or the placeholder stays
		// hidden.
		setVisible(shown.size() > 1);
	}
}
