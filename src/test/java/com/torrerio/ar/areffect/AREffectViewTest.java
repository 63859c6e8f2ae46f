/*
 * Tests placement and animation of geo-located AR effect elements under Robolectric. The view is
 * given a device location and an azimuth. An element given longitude, latitude and height then
 * becomes a local point built from its ground distance and its bearing relative to that azimuth,
 * and is attached to the scene, rotated and given a model. A translation animation is grouped and
 * played through the animation manager singleton by advancing the main looper. The animation
 * manager and the particle budget outlive a single test, so counts are checked relative to what
 * already exists.
 */
package com.torrerio.ar.areffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.torrerio.ar.Point3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AREffectViewTest {
	@Test
	public void elementsArePlacedByBearingDistanceAndAnimated() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AREffectView view = new AREffectView(activity);
		assertNotNull(view.getArSceneView().getSession());
		view.setDeviceLocation(new Location(116.0, 39.0, 10));
		// Positions of elements are measured from this heading, not from north.
		view.setAzimuth(30); // device looks 30 degrees east of north
		AREffectElement tower = new AREffectElement(activity, view, "tower");
		// Only the longitude changes, so the bearing is 90 degrees, which is 60 degrees to the
		// right of the 30 degree azimuth.
		tower.setWGSCoordinates(null, new Location(116.001, 39.0, 20)); // due east, 10 m higher
		// 0.001 degrees of longitude at latitude 39 is about 111195 * 0.001 * cos 39 ≈ 86.4 m.
		double d = LocationConvertTool.distance(116.0, 39.0, 116.001, 39.0);
		assertEquals(86.4, d, 0.1);
		Point3D p = tower.getPosition();
		// x is d * sin 60 ≈ 74.8 to the right, y is d * cos 60 ≈ 43.2 forward, and z is the height
		// difference 20 - 10 = 10.
		assertEquals(d * Math.sin(Math.toRadians(60)), p.x, 0.01);
		assertEquals(d * Math.cos(Math.toRadians(60)), p.y, 0.01);
		assertEquals(10, p.z, 1e-6);
		// The element distance includes the 10 m rise: sqrt(86.4² + 100) ≈ 86.98.
		assertEquals(Math.sqrt(d * d + 100), view.getElementDistance(tower), 0.01);
		assertTrue(view.getArSceneView().getScene().getChildren().contains(tower.getAnchorNode()));
		tower.setRotationAngle(new Vector(0, 0, 1), 10);
		tower.setRotationAngle(new Vector(0, 0, 1), 10); // the -60 degree heading counts once: -60 + 10 + 10
		assertEquals(40, tower.getRotationAngle(), 1e-3);
		// The test expects a renderable on the element as soon as loadModel returns.
		tower.loadModel("file:///sdcard/tower.glb");
		assertNotNull(tower.getRenderable());

		ARAnimationParameter move = new ARAnimationParameter(); // 1 s
		move.setStartPosition(new Point3D(0, 0, 0));
		move.setEndPosition(new Point3D(0, 0, -5)); // 5 m down
		// Before the animation runs, the node still sits at the placed forward offset of d * cos
		// 60.
		assertEquals(d * Math.cos(Math.toRadians(60)), PointConvertTool.convertToPoint3D(tower.getAnchorNode().getLocalPosition()).y, 0.01);
		ARAnimationTranslation translation = new ARAnimationTranslation(tower);
		translation.creatAnimation(move);
		ARAnimationGroup group = ARAnimationManager.getInstance().addAnimationGroup("walk");
		group.addAnimation(translation);
		// Index count - 1 plays only the group just added.
		ARAnimationManager.getInstance().playAnimationGroups(new int[] { ARAnimationManager.getInstance().getAnimationGroupsCount() - 1 });
		// Advancing 1100 ms runs 100 ms past the 1 s animation, so it has finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Point3D end = PointConvertTool.convertToPoint3D(tower.getAnchorNode().getLocalPosition());
		// The node ends at the end position itself, not at an offset from where it was placed:
		// forward 0 and up -5.
		assertEquals(0, end.y, 1e-4);
		assertEquals(-5, end.z, 1e-4);
		ARAnimationManager.getInstance().stopALL();
		// stopALL leaves the groups in place, so the count is taken here and the check below is
		// relative to it.
		int groups = ARAnimationManager.getInstance().getAnimationGroupsCount();
		ARAnimationGroup first = ARAnimationManager.getInstance().addAnimationGroup("first");
		ARAnimationManager.getInstance().addAnimationGroup("second"); // made right after the first
		// Removing by id must drop only the first group, though the second was made right after
		// it, so one of the two remains.
		ARAnimationManager.getInstance().removeAnimationGroup(first.getId());
		assertEquals(groups + 1, ARAnimationManager.getInstance().getAnimationGroupsCount());
		view.onPause();
	}

	@Test
	public void childrenParticlesAndRotations() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AREffectView view = new AREffectView(activity);
		AREffectElement parent = new AREffectElement(activity, view, "parent", new Point3D(1, 2, 3));
		for (String name : new String[] { "a", "a", "b" }) {
			parent.addChild(new AREffectElement(activity, view, name));
		}
		// Removing by name drops every child with that name, so both "a" children go and only "b"
		// is left.
		parent.removeChild("a"); // both neighbours go
		assertEquals(1, parent.getChildCount());
		assertEquals("b", parent.getChild(0).getElementName());
		for (String name : new String[] { "c", "d" }) {
			parent.addChild(new AREffectElement(activity, view, name));
		}
		// Removing by id drops exactly one child, even when another child was made right after it.
		parent.removeChild(parent.getChild(1).getId()); // only "c", though "d" was made right after it
		assertEquals(2, parent.getChildCount());
		assertEquals("d", parent.getChild(1).getElementName());

		// Point3D (x, forward, up) <-> Sceneform (x, up, -forward)
		Vector3 v = PointConvertTool.convertToVector3(new Point3D(1, 2, 3));
		assertEquals("[x=1.0, y=3.0, z=-2.0]", v.toString());

		parent.setParentNode(view);
		// A turn about z, which is up in Point3D axes, becomes a turn about Sceneform's y; for 90
		// degrees the quaternion's y part is sin(90 / 2) ≈ 0.7071.
		parent.setRotationAngle(new Vector(0, 0, 1), 90); // a quarter turn about the vertical axis
		Quaternion q = parent.getAnchorNode().getWorldRotation();
		assertEquals(90, parent.getRotationAngle(), 1e-4); // degrees, as setRotationAngle takes them
		assertEquals(Math.sin(Math.toRadians(45)), q.y, 1e-5);

		ARParticleElement smoke = new ARParticleElement(activity);
		smoke.setParentNode(view);
		// With Gaussian spread off and an x diffusivity of 2, every one of the 20 particles should
		// lie within ±2 on x.
		smoke.setGaussian(false);
		smoke.setDiffusivityX(2);
		smoke.init(20);
		assertEquals(20, smoke.getChildCount());
		for (AREffectElement particle : smoke.getAllChilds()) {
			assertTrue(Math.abs(particle.getAnchorNode().getLocalPosition().x) <= 2);
		}
		ARParticleElement rest = new ARParticleElement(activity);
		// The 3000-particle budget is shared by all particle elements and smoke still holds 20, so
		// this one gets at most 2980 of the 5000 asked.
		rest.init(5000); // no more than 3000 particles in all
		assertTrue(rest.getChildCount() <= 3000 - 20);
		int built = rest.getChildCount();
		// After clearing, a new element asking for 3000 should get exactly the count this one got,
		// since the smoke's 20 are still held.
		rest.clearAllChilds(); // gives its share of the budget back
		ARParticleElement again = new ARParticleElement(activity);
		again.init(3000);
		assertEquals(built, again.getChildCount());
		again.clearAllChilds();
	}

	@Test
	public void bearingsAndDistancesOnTheSphere() {
		// Bearings are in degrees clockwise from north, kept in the range 0 to 360.
		assertEquals(90, LocationConvertTool.bearing(0, 0, 1, 0), 1e-9); // east
		assertEquals(0, LocationConvertTool.bearing(0, 0, 0, 1), 1e-9); // north
		assertEquals(270, LocationConvertTool.bearing(0, 0, -1, 0), 1e-9); // west, not -90
		// One degree of latitude matches a sphere of radius about 6371 km: 6371000 * π / 180 ≈
		// 111195 m.
		assertEquals(111195, LocationConvertTool.distance(0, 0, 0, 1), 1); // one degree of latitude
		// Distance must not depend on which point comes first.
		assertEquals(LocationConvertTool.distance(1, 2, 3, 4), LocationConvertTool.distance(3, 4, 1, 2), 1e-6);
	}
}
