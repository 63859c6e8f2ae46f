/*
 * Drives a RectifyView inside a Robolectric activity. Two in-memory point datasets become the
 * rectify and reference layers. Taps, index setters and a drag on the splitter then exercise
 * control-point editing, view association and the split ratio. touch and tap build synthetic
 * events. The main looper is idled after layout and after association so posted work runs before
 * the assertions.
 */
package com.torrerio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torrerio.mapping.MapControl;
import com.torrerio.mapping.MapView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class RectifyViewTest {
	/**
	 * Builds a single-pointer event with down time 0, event time now and no meta state.
	 */
	private static MotionEvent touch(int action, float x, float y) {
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
	}

	/**
	 * A down followed at once by an up at the same spot, so it is a short tap and never a long
	 * press.
	 */
	private static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
	}

	@Test
	public void addsMovesAssociatesControlPointsAndPansSplit() {
		Workspace workspace = new Workspace();
		DatasourceConnectionInfo info = new DatasourceConnectionInfo();
		info.setAlias("D");
		info.setServer(":memory:");
		Datasets datasets = workspace.getDatasources().create(info).getDatasets();
		Dataset image = datasets.create(new DatasetVectorInfo("Scan", DatasetType.POINT));
		Dataset refer = datasets.create(new DatasetVectorInfo("Refer", DatasetType.POINT));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RectifyView view = new RectifyView(activity);
		// The view is 400 by 800, and the first map control is expected to take the upper 400 by
		// 400.
		activity.setContentView(view, new ViewGroup.LayoutParams(400, 800));
		shadowOf(Looper.getMainLooper()).idle();
		view.setRectifyDatasets(Arrays.asList(image));
		view.setReferDatasets(Arrays.asList(refer));
		assertEquals("Scan", view.rectifyDatasets().get(0).getName());
		// Children 0 and 1 are the two map views; child 2 is taken as the splitter further down.
		MapControl control1 = ((MapView) view.getChildAt(0)).getMapControl();
		MapControl control2 = ((MapView) view.getChildAt(1)).getMapControl();
		assertEquals(400, control1.getWidth());
		assertEquals(400, control1.getHeight()); // 上半部分

		tap(control1, 100, 100); // 第一次轻点即加点（右下偏移 18dp、10dp）
		// The added point is the touch shifted right 18 and down 10, so a tap at (100,100) becomes
		// pixel (118,110), converted to map coordinates.
		Point2D added = control1.getMap().pixelToMap(new Point(118, 110));
		assertEquals(added.getX(), view.originalControlPoint(0).getX(), 1e-9);
		assertEquals(added.getY(), view.originalControlPoint(0).getY(), 1e-9);
		// With index 0 selected, the second tap targets that point, and the test expects it to
		// stay where it was.
		view.setCurrentControlPointIndex(0);
		tap(control1, 100, 100); // 没有长按：不移动
		assertEquals(added.getX(), view.originalControlPoint(0).getX(), 1e-9);

		// Setting target index 2 on an empty target list pads indices 0 and 1 with invalid points,
		// so the count is 3. isAllPointEffect stays false until both lists hold valid entries at
		// every index.
		view.setTargetControlPoint(new Point2D(5, 6), 2); // 前面补两个无效点
		assertEquals(3, view.targetControlPoints().getCount());
		assertEquals(6, view.targetControlPoint(2).getY(), 0);
		assertFalse(view.isAllPointEffect());
		view.setTargetControlPoint(new Point2D(1, 1), 0);
		view.setTargetControlPoint(new Point2D(2, 2), 1);
		view.setOriginalControlPoint(new Point2D(1, 1), 1);
		view.setOriginalControlPoint(new Point2D(2, 2), 2);
		assertTrue(view.isAllPointEffect());
		// Removing index 0 shifts both lists down. The original count drops to 2, target 0 becomes
		// the former target 1 at (2,2), and index 2 is now out of range and yields null.
		view.removeControlPoint(0);
		assertEquals(2, view.originalControlPoints().getCount());
		assertEquals(2, view.targetControlPoint(0).getX(), 0);
		assertNull(view.targetControlPoint(2));

		control1.getMap().setCenter(new Point2D(300, 400));
		// Association is expected to copy the first map's centre and scale to the second once the
		// looper runs.
		view.setIsAssociatedView(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(300, control2.getMap().getCenter().getX(), 0);
		assertEquals(control1.getMap().getScale(), control2.getMap().getScale(), 0);

		View split = view.getChildAt(2);
		long down = SystemClock.uptimeMillis();
		// The drag starts at y=410, just below the 400 px top half, and ends at 1000, past the 800
		// px bottom. The split ratio is expected to clamp at 0.8.
		split.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 410, 0));
		split.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 200, 500, 0));
		split.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 200, 1000, 0));
		split.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, 200, 1000, 0));
		assertEquals(0.8f, view.m_dSplit, 1e-6); // 拖出下限后停在 80%
	}
}
