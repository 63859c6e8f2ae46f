/*
 * Tests the high-precision measuring view. The session and renderer are read from private fields.
 * Each hit call feeds one tracked frame whose centre hit lands on a floor plane at y -1, then
 * draws it. addNewRecord asks the view to store the next hit, so floor points build a 2D outline
 * whose side lengths and area are checked along with undo, clearing, status reports and distances
 * while aiming. A separate test checks that the location manager follows the device through the
 * shared environment session.
 */
package com.torrerio.ar.highprecision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;
import com.torrerio.data.Point2Ds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeasureViewTest {
	private static Object field(Object owner, String name) throws Exception {
		// Looks only in the object's own class, so a field declared in a superclass is not found.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/**
	 * A 10 by 10 upward-facing floor centred 1 m below the origin.
	 */
	private static final Plane FLOOR = new Plane(Pose.makeTranslation(0, -1, 0), 10, 10, Plane.Type.HORIZONTAL_UPWARD_FACING);

	// one frame: the centre of the screen hits the floor at (x, -1, z)
	private static void hit(Session session, GLSurfaceView.Renderer renderer, float x, float z) {
		// The camera stands 0.5 m up, so every hit is 1.5 m below it.
		Frame frame = new Frame(new Camera(Pose.makeTranslation(0, 0.5f, 0), TrackingState.TRACKING));
		frame.hits.add(new HitResult(FLOOR, Pose.makeTranslation(x, -1, z)));
		frame.trackables.add(FLOOR);
		session.feed(frame);
		renderer.onDrawFrame(null);
	}

	@Test
	public void recordsPointsOnTheFloorWithUndoLengthsAndArea() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MeasureView view = new MeasureView(activity);
		final List<MeasureView.RuntimeStatus> statuses = new ArrayList<MeasureView.RuntimeStatus>();
		view.setOnRuntimeStatusChangedLisener((status, message) -> statuses.add(status));
		Session session = (Session) field(view, "session");
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field(view, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1080, 1920);

		// Aiming only: there are no points yet, and the distance to the surface is 0.5 - (-1) =
		// 1.5.
		hit(session, renderer, 0, 0); // aiming without recording
		assertNull(view.getTotalPoints());
		assertEquals(1.5f, view.getCurrentLengthToSurface(), 1e-5f);
		assertEquals(MeasureView.RuntimeStatus.SEARCHING_SURFACES_SUCCEED, statuses.get(statuses.size() - 1));
		// A unit square on the floor, given as x and z.
		float[][] square = { { 0, 0 }, { 1, 0 }, { 1, -1 }, { 0, -1 } };
		for (float[] p : square) {
			view.addNewRecord();
			view.addNewRecord(); // one record per hit, however often asked
			hit(session, renderer, p[0], p[1]);
		}
		Point2Ds points = view.getTotalPoints();
		assertEquals(4, points.getCount());
		assertEquals(1, points.getItem(2).getY(), 1e-6); // -z is north
		// The three sides of the open outline add to 1 + 1 + 1 = 3, while the area treats the
		// outline as closed and gives 1.
		assertEquals(3f, view.getTotalLengthOfSides(), 1e-5f);
		assertEquals(1f, view.getTotalArea(), 1e-5f);
		// Undo drops (0, -1), leaving two sides of 1 and the triangle (0, 0), (1, 0), (1, -1) with
		// area 0.5.
		view.undo();
		assertEquals(2f, view.getTotalLengthOfSides(), 1e-5f);
		assertEquals(0.5f, view.getTotalArea(), 1e-5f);
		view.cleanAll();
		assertEquals(0f, view.getTotalArea(), 0);

		// A paused camera should be reported as a paused-tracking status.
		session.feed(new Frame(new Camera(Pose.IDENTITY, TrackingState.PAUSED)));
		renderer.onDrawFrame(null);
		assertEquals(MeasureView.RuntimeStatus.RUNTIME_TRACKING_PAUSED, statuses.get(statuses.size() - 1));
	}

	@Test
	public void locationManagerFollowsTheDeviceThroughTheSharedSession() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HPEnvironment.initialize(activity, new GLSurfaceView(activity), null);
		// The manager reads the camera translation from the session the environment created.
		HPLocationManager location = new HPLocationManager(HPEnvironment.session);
		Frame frame = new Frame(new Camera(Pose.makeTranslation(1, 2, 3), TrackingState.TRACKING));
		HPEnvironment.session.feed(frame);
		assertEquals("[1.0, 2.0, 3.0]", java.util.Arrays.toString(location.getTranslation()));
		// Each call appends the current position, so two calls at the same spot give two points.
		location.addPositionData();
		location.addPositionData();
		assertEquals(2, location.getmPositionPoints().getCount());
		// After stopping, no translation is available and the local x reads 0.
		location.stopLocation();
		assertNull(location.getTranslation());
		assertEquals(0f, location.getLocalX(), 0);
	}

	@Test
	public void areaOfTheRecordedOutline() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MeasureView view = new MeasureView(activity);
		Session session = (Session) field(view, "session");
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field(view, "mRenderer");
		renderer.onSurfaceChanged(null, 1080, 1920);
		view.addNewRecord();
		hit(session, renderer, 0, 0);
		// The last record is (0, 0) and the aim is (0, -2), so the distance is 2.
		hit(session, renderer, 0, -2); // aiming 2 m beyond the single record
		assertEquals(2f, view.getCurrentToLastPntDst(), 1e-5f);
		// triangle of legs 2 and 3 -> area 3, either winding
		for (float[] p : new float[][] { { 0, -3 }, { 2, 0 } }) {
			view.addNewRecord();
			hit(session, renderer, p[0], p[1]);
		}
		assertEquals(3f, view.getTotalArea(), 1e-5f);
		// The sides are 3, then sqrt(4 + 9) = sqrt 13 between the last two points; the closing
		// side of 2 is not counted in the length.
		assertEquals(3f + (float) Math.sqrt(13), view.getTotalLengthOfSides(), 1e-5f);
		hit(session, renderer, 2, -4); // aiming 4 m beyond the last record
		assertEquals(4f, view.getCurrentToLastPntDst(), 1e-5f);
	}
}
