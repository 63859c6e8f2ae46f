/*
 * Tests route recording in the Rajawali point-cloud renderer under Robolectric, with a shadowed GL
 * so that materials can be made. The surface is created before any update. update then appends
 * camera positions to the current route, but only after a route has been started and not while a
 * point is flagged as a temporary preview. The test checks saving, loading, clearing and the
 * running length total, then the axis change from an ARCore pose to an (x, north, up) point.
 */
package com.torrerio.ar.gather;

import static org.junit.Assert.assertEquals;

import android.opengl.GLES20;

import com.google.ar.core.Pose;
import com.torrerio.data.Point3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PointCloudRajawaliRendererTest.ShadowGL.class)
public class PointCloudRajawaliRendererTest {
	// Rajawali reads the GL extension list when a material is made; this GL has none
	@Implements(GLES20.class)
	public static class ShadowGL extends ShadowGLES20 {
		@Implementation
		protected static String glGetString(int name) {
			return "";
		}
	}

	@Test
	public void recordsSavesAndLoadsRoutesWithTheirLength() {
		// Both surface calls run before any update, in the order a GL thread would make them.
		PointCloudRajawaliRenderer renderer = new PointCloudRajawaliRenderer(RuntimeEnvironment.getApplication());
		renderer.onRenderSurfaceCreated(null, null, 1080, 1920); // the GL thread sets up the scene (initScene)
		renderer.onRenderSurfaceSizeChanged(null, 1080, 1920);
		Quaternion q = new Quaternion();
		renderer.update(new Vector3(9, 9, 9), q); // before a route is started nothing is recorded
		renderer.addNewRoute();
		// Two recorded points 5 apart: sqrt(3² + 4²) = 5.
		renderer.update(new Vector3(0, 0, 0), q);
		renderer.update(new Vector3(3, 0, 4), q);
		// With isTouchAddTemp set, the next point is only a preview, so the length stays 5 and the
		// point is not saved.
		renderer.isTouchAddTemp = true;
		renderer.update(new Vector3(30, 0, 40), q); // a preview point only
		assertEquals(5, renderer.getTotalLength(), 1e-9);
		ArrayList<Point3D> saved = new ArrayList<Point3D>();
		// Only the two recorded points are saved, and the second has x 3.
		renderer.saveCurrentRoute(saved);
		assertEquals(2, saved.size());
		assertEquals(3, saved.get(1).getX(), 0);

		// The loaded route adds 1 + 2 = 3, making the total 5 + 3 = 8.
		renderer.loadRoute(new ArrayList<Point3D>(Arrays.asList(new Point3D(0, 0, 0), new Point3D(0, 0, 1), new Point3D(0, 2, 1))));
		assertEquals(8, renderer.getTotalLength(), 1e-9);
		ArrayList<Point3D> all = new ArrayList<Point3D>();
		// All routes together hold 2 + 3 = 5 points.
		renderer.saveAllRoutes(all);
		assertEquals(5, all.size());
		renderer.clearAllRoutes();
		assertEquals(0, renderer.getTotalLength(), 0);

		// ARCore y-up pose -> (x, north, up)
		renderer.updateCameraPoseFromMatrix(new Pose(new float[] { 1, 2, -3 }, new float[] { 0, 0, 0, 1 }));
		Point3D position = renderer.getCurrentPosition();
		assertEquals("1.0 3.0 2.0", position.getX() + " " + position.getY() + " " + position.getZ());
	}
}
