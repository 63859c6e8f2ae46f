/*
 * Tests the AR ruler view with JUnit under Robolectric. start builds the view on an activity,
 * reads its renderer by reflection, creates a 1080 by 1920 surface, resumes the view, and takes
 * the session from the helper singleton. Each frame call feeds one tracked frame holding a single
 * hit into that session and then draws it. tap first asks the view to add a point, so the hit in
 * the next drawn frame is the one stored. Prompts and heights reported by the view are collected
 * in lists, so tests can check the latest entry.
 */
package com.torrerio.ar.arcartograph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Point;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ARCartographViewTest {
	private ARCartographView view;
	private GLSurfaceView.Renderer renderer;
	private Session session;
	/**
	 * Every text passed to the two-argument prompt callback, in arrival order; the tests read the
	 * last one.
	 */
	private final List<String> prompts = new ArrayList<String>();
	/**
	 * Every height passed to the height listener, in arrival order.
	 */
	private final List<Double> heights = new ArrayList<Double>();

	/**
	 * Must run first in each test, since frame and tap use the view, renderer and session it sets.
	 */
	private void start() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new ARCartographView(activity);
		view.setArRulerCallBack(new ArRulerCallBack() {
			public void showPrompt(boolean isVision) {
			}

			public void showPrompt(boolean isVision, String text) {
				prompts.add(text);
			}
		});
		view.setHeightChangedListener(h -> heights.add(h));
		// The renderer is read from the private field so the test can call onDrawFrame itself,
		// without a GL thread.
		Field f = ARCartographView.class.getDeclaredField("mArRulerView");
		f.setAccessible(true);
		renderer = (GLSurfaceView.Renderer) f.get(view);
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1080, 1920);
		view.onResume();
		// The session comes from the same singleton helper and the same activity that the view was
		// built on.
		session = SessionHelper.getInstance().getSession(activity);
	}

	// one frame on the stand-in device: the camera at the origin sees a feature point at (x, y, z)
	private void frame(float x, float y, float z) {
		// The camera sits at the identity pose, so the hit pose is also the point's offset from
		// the camera.
		Frame frame = new Frame(new Camera(Pose.IDENTITY, TrackingState.TRACKING));
		frame.hits.add(new HitResult(new Point(), Pose.makeTranslation(x, y, z)));
		session.feed(frame);
		// Drawing is the step that consumes the fed frame; the tests check results straight after
		// this call.
		renderer.onDrawFrame(null);
	}

	private void tap(float x, float y, float z) {
		// addRuler comes before the frame, so the hit in that frame is the one recorded.
		view.addRuler();
		frame(x, y, z);
	}

	@Test
	public void rulerAddsPairedPointsAndUndoesWholeSegments() throws Exception {
		start();
		float[] depth = new float[1];
		view.setSceneDepthListener(d -> depth[0] = d);
		// The point (0.3, 0, -0.4) lies sqrt(0.09 + 0.16) = 0.5 from the camera, and the depth
		// listener should report that value.
		frame(0.3f, 0, -0.4f);
		assertEquals(0.5f, depth[0], 1e-5f);
		assertEquals(0, view.getAnchorList().size()); // aiming only
		// The first two taps make one segment, and the third starts the next segment, which gives
		// three anchors.
		tap(0, 0, -1);
		tap(1, 0, -1);
		tap(2, 0, -1);
		assertEquals(3, view.getAnchorList().size());
		view.redo(); // the pending start point
		assertEquals(2, view.getAnchorList().size());
		view.redo(); // the whole segment
		assertEquals(0, view.getAnchorList().size());

		// A paused camera should make the view show its lost-tracking prompt through the
		// two-argument callback.
		session.feed(new Frame(new Camera(Pose.IDENTITY, TrackingState.PAUSED)));
		renderer.onDrawFrame(null);
		assertEquals("Lost tracking...", prompts.get(prompts.size() - 1));
	}

	@Test
	public void continuousModesKeepSegmentsAndHeightModeReportsTheRise() throws Exception {
		start();
		view.setMeasreMode(ARCartographView.MeasureMode.MEASURE_LENGTH_CONTINUOUS);
		view.addRuler(); // nothing hit yet: no point is stored, and undo has nothing to remove
		// A tracked frame with no hit, so the pending add finds nothing to store.
		session.feed(new Frame(new Camera(Pose.IDENTITY, TrackingState.TRACKING)));
		renderer.onDrawFrame(null);
		view.redo();
		assertEquals(0, view.getAnchorList().size());
		// Two points close the first segment, the break is added once, and one point opens the
		// next segment: three anchors in all.
		tap(0, 0, -1);
		tap(1, 0, -1);
		view.continuousAddRuler(); // end of the first segment
		view.continuousAddRuler(); // a second break is not added
		tap(0, 0, -2);
		assertEquals(3, view.getAnchorList().size());
		view.redo(); // last point of the open segment
		assertEquals(2, view.getAnchorList().size());
		view.redo(); // break, then the whole segment before it
		assertEquals(0, view.getAnchorList().size());

		// In height mode the tap sets the base at y 0, and the next frame, aimed 0.5 higher,
		// should report a rise of 0.5.
		view.setMeasreMode(ARCartographView.MeasureMode.MEASURE_HEIGHT);
		tap(0, 0, -1);
		frame(0, 0.5f, -1);
		assertEquals(0.5, heights.get(heights.size() - 1), 1e-6);
		view.deleteAllRuler();
		assertEquals(0, view.getAnchorList().size());
	}

	@Test
	public void lineColoursAndTriangleAreas() {
		LineRender line = new LineRender();
		// The view and projection matrices are all zeros; the colour checks below do not depend on
		// them.
		line.upData(new float[16], new float[16], new float[] { 0, 0, 0 }, new float[] { 1, 0, 0 });
		line.onDraw(0); // live segment: orange
		// Orange as RGBA in the range 0 to 1, with green at 165 / 255.
		assertArrayEquals(new float[] { 1, 165f / 255f, 0, 1 }, line.colorCorrectionRgba, 1e-6f);
		line.onDraw(3); // height line: red
		assertArrayEquals(new float[] { 1, 0, 0, 1 }, line.colorCorrectionRgba, 0);
		// The legs of 3 along x and 4 along -z meet at a right angle at a, so the area is 3 * 4 /
		// 2 = 6 in either order of b and c.
		Vector3 a = new Vector3(new float[] { 0, 0, 0 }), b = new Vector3(new float[] { 3, 0, 0 }), c = new Vector3(new float[] { 0, 0, -4 });
		assertEquals(6f, MathUtil.getAreaBy2VEctors(a, b, c), 1e-6f);
		assertEquals(6f, MathUtil.getAreaBy2VEctors(a, c, b), 1e-6f);
		// A dot product over the first three values: 1*1 + 2*0 + 3*(-1) = -2; the fourth value, 9,
		// does not count.
		assertEquals(-2f, MathUtil.pointMultiplication(new float[] { 1, 2, 3 }, new float[] { 1, 0, -1, 9 }), 0);
	}
}
