/*
 * Tests the AR layer. The layer view refuses to build without a licence. A location scene takes
 * markers given in metres east and north of the current position and, when it processes a frame,
 * anchors nodes for them relative to the camera pose. clearMarkers empties the list, disables the
 * nodes and stops their anchors. A second test walks the camera toward a marker in city mode and
 * forces the once-a-second arrival check.
 */
package com.torrerio.ar.arlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Vector3;
import com.torrerio.ar.arlocation.LocationMarker;
import com.torrerio.ar.arlocation.LocationNode;
import com.torrerio.ar.arlocation.LocationScene;
import com.torrerio.data.Point2D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ARLayerViewTest {
	@Test
	public void layerIsRefusedWithoutLicence() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// No licence is set up here, so the constructor should throw with exactly this message.
		try {
			new ARLayerView(activity);
			fail("AR layer built without a licence");
		} catch (IllegalStateException e) {
			assertEquals("AR layer: no valid license", e.getMessage());
		}
	}

	@Test
	public void markersAreAnchoredByBearingAndDistanceFromTheCurrentPosition() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArSceneView sceneView = new ArSceneView(activity);
		Session session = ARLayerUtils.createArSession(activity, false);
		sceneView.setupSession(session);
		LocationScene scene = new LocationScene(activity, sceneView);
		// The current position is the origin, so marker x and y are plain offsets in metres.
		scene.setCurrentPostion(new Point2D(0, 0));
		LocationMarker north = new LocationMarker(0, 10, 1, new Node()); // x east, y north, in metres
		LocationMarker east = new LocationMarker(10, 0, 1, new Node());
		scene.mLocationMarkers.add(north);
		scene.mLocationMarkers.add(east);
		// With the camera at (2, 1.5, 3), the north marker lies 10 m along -z: x = 2, z = 3 - 10 =
		// -7.
		scene.processFrame(new Frame(new Camera(Pose.makeTranslation(2, 1.5f, 3), TrackingState.TRACKING)));
		// 2 m below the marker height, straight ahead (-z) or to the right (+x) of the camera
		assertEquals("[x=2.0, y=-1.0, z=-7.0]", north.mLocationNode.getWorldPosition().toString());
		// The east marker lies 10 m along +x: x = 2 + 10 = 12, and z stays at the camera's 3.
		Vector3 e = east.mLocationNode.getWorldPosition();
		assertEquals(12, e.x, 1e-4);
		assertEquals(3, e.z, 1e-4);
		// Each marker gets a location node at the scene root, with the marker's own node as its
		// child.
		assertTrue(sceneView.getScene().getChildren().contains(north.mLocationNode));
		assertTrue(north.mLocationNode.getChildren().contains(north.node));

		// The node is kept here because clearMarkers sets the marker's field to null.
		LocationNode node = north.mLocationNode;
		scene.clearMarkers();
		assertTrue(scene.mLocationMarkers.isEmpty() && north.mLocationNode == null);
		assertFalse(node.isEnabled());
		assertEquals(TrackingState.STOPPED, node.getAnchor().getTrackingState());
	}

	@Test
	public void markersCountAsReachedWithinTheArrivalRange() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArSceneView sceneView = new ArSceneView(activity);
		sceneView.setupSession(ARLayerUtils.createArSession(activity, false));
		LocationScene scene = new LocationScene(activity, sceneView);
		// City mode with a refresh requested and a 5 m arrival range; all three settings are
		// needed before the dynamic check marks arrivals.
		scene.setIsARCity(true);
		scene.flagNeedRefreshInARCity = true;
		scene.setPoiArriveRange(5);
		scene.setCurrentPostion(new Point2D(0, 0));
		// Both markers are due north, at 10 and 20 m; the first frame places them at z -10 and
		// -20.
		LocationMarker first = new LocationMarker(0, 10, 1, new Node());
		scene.mLocationMarkers.add(first);
		scene.mLocationMarkers.add(new LocationMarker(0, 20, 1, new Node()));
		scene.processFrame(new Frame(new Camera(Pose.makeTranslation(0, 1.5f, 0), TrackingState.TRACKING)));
		// walk 8 m towards the first marker: 2 m short of it, inside the 5 m range
		scene.processFrame(new Frame(new Camera(Pose.makeTranslation(0, 1.5f, -8), TrackingState.TRACKING)));
		Field last = LocationScene.class.getDeclaredField("preTimestamp"); // the once-a-second check is due
		last.setAccessible(true);
		last.setLong(scene, 0);
		// The first marker is 2 m away, inside the 5 m range, so it is flagged as reached and its
		// node is disabled.
		scene.processDynamicScene();
		assertTrue(first.bHasArrived);
		assertFalse(first.mLocationNode.isEnabled());
	}
}
