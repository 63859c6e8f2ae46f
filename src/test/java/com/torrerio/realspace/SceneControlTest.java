/*
 * Checks the scene control's life cycle around its static render thread: construction starts the
 * thread, surface creation builds the kernel control and posts an init message back to the UI
 * thread, a size change starts rendering, touch events split between UI and render threads, and
 * dispose ends the thread. The second test covers the rules when no kernel control exists, the
 * single tracking listener, the AR control's license check and how AR plane wrappers keep their
 * index.
 */
package com.torrerio.realspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SceneControlTest {
	private final Context context = RuntimeEnvironment.getApplication();

	// 作业 1：控件建在上下文上，渲染线程建出内核控件并通知初始化完成；触摸经渲染线程交给内核；设置动作
	@Test
	public void sceneControlStartsRendersForwardsTouchesAndSetsAction() throws Exception {
		SceneControl control = new SceneControl(context);
		List<String> inited = new ArrayList<String>();
		control.sceneControlInitedComplete(inited::add);
		control.setStatusBarVisible(true); // 初始化前只记下
		// Spins until the render thread has published its handler; the surface callbacks are fired
		// only after that.
		while (SceneControl.mRenderThread.handler == null) {
			Thread.sleep(5);
		}
		// Robolectric's fake surface holder exposes the control's registered callback, which the
		// test drives by hand.
		SurfaceHolder.Callback callback = shadowOf(control).getFakeSurfaceHolder().getCallbacks().iterator().next();
		callback.surfaceCreated(control.getHolder());
		// Waits up to 400 × 5 ms, about 2 seconds, idling the main looper so the init message
		// posted to the UI thread is delivered.
		for (int i = 0; i < 400 && inited.isEmpty(); i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(List.of("控件初始化成功"), inited);
		assertNotEquals(0, control.getHandle());
		assertTrue(control.m_isInit);
		assertFalse(control.m_isStatusBarVisibleChange); // 建出内核控件时已交给内核
		Scene scene = control.getScene();
		assertSame(scene, control.getScene());

		// A 320 × 240 surface change switches rendering on; isRender then toggles the flag
		// directly.
		callback.surfaceChanged(control.getHolder(), 0, 320, 240);
		assertTrue(control.m_isRendering);
		control.isRender(false);
		assertFalse(control.m_isRendering);
		control.isRender(true);
		assertTrue(control.m_isRendering);

		List<String> touches = new ArrayList<String>();
		control.setOnTouchListener((v, e) -> touches.add(e.getActionMasked() + "@" + Thread.currentThread().getName()));
		long t = SystemClock.uptimeMillis();
		// true for the down event means the control consumes it.
		assertTrue(control.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0)));
		control.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 12, 22, 0));
		// 按下在界面线程上报，抬起在渲染线程交给内核之后上报
		assertEquals(2, touches.size());
		assertEquals(MotionEvent.ACTION_DOWN + "@" + Thread.currentThread().getName(), touches.get(0));
		assertEquals(MotionEvent.ACTION_UP + "@" + SceneControl.mRenderThread.getName(), touches.get(1));

		control.setAction(Action3D.PAN3D);
		assertSame(Action3D.PAN3D, control.getAction());
		callback.surfaceDestroyed(control.getHolder());
		// 销毁控件后其渲染线程在排队的任务之后退出
		Thread renderThread = SceneControl.mRenderThread;
		control.dispose();
		// join waits at most 2 seconds; isAlive then tells whether the thread exited.
		renderThread.join(2000);
		assertFalse(renderThread.isAlive());
	}

	@Test
	public void controlRulesBeforeInitAndTrackingEvents() throws Exception {
		SceneControl control = new SceneControl(context);
		// None of these calls has a kernel control to work with before surface creation, so each
		// one must throw.
		for (Runnable call : new Runnable[] {control::getScene, control::getAction, () -> control.setAction(Action3D.PAN3D), control::isStatusBarVisible}) {
			try {
				call.run();
				fail();
			} catch (IllegalStateException e) {
				assertTrue(e.getMessage().endsWith("\nThe scene control has not been created yet or has been disposed."));
			}
		}
		// 只保留一个监听器：已有时再加被忽略，移除时不论传入什么都清掉
		List<Object> events = new ArrayList<Object>();
		Tracking3DListener first = events::add;
		control.addTrackingListener(first);
		control.addTrackingListener(e -> fail());
		// Eight values then a final 0; x comes from the first and current height from the fourth.
		SceneControl.trackingCallBack(control, 1, 2, 3, 4, 5, 6, 7, 8, 0);
		Tracking3DEvent event = (Tracking3DEvent) events.get(0);
		assertEquals(1, event.getX(), 0);
		assertEquals(4, event.getCurrentHeight(), 0); // 方位角按事件构造的顺序落在当前高度上
		// Passing null still clears the listener, so the next callback adds nothing.
		control.removeTrackingListener(null);
		SceneControl.trackingCallBack(control, 1, 2, 3, 4, 5, 6, 7, 8, 0);
		assertEquals(1, events.size());
		control.addTrackedListener(events::add);
		// getArea reads 20, the third numeric argument of the tracked callback.
		SceneControl.trackedCallBack(control, 0, 10, 20, 30);
		assertEquals(20, ((Tracked3DEvent) events.get(1)).getArea(), 0);
		// 没有三维效果运行许可时不建 AR 控制
		try {
			// With a null first argument construction fails, and the message names the required
			// runtime module.
			new ARControl(null, control);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("ARControl init faild,need MOBILE_MODULE_3D_Effect_Runtime\nThe argument is null or missing.", e.getMessage());
		}
		// 已不在平面列表中的 AR 平面：取、设可见性都报错
		ARPlane stale = new ARPlane();
		for (Runnable call : new Runnable[] {() -> stale.setVisible(false), stale::getVisible}) {
			try {
				call.run();
				fail();
			} catch (IllegalStateException e) {
				assertNotEquals(-1, e.getMessage().indexOf("ARPlaneVisible"));
			}
		}
		// 先取出的平面在再取其他平面后仍对应原序号
		Plane floor = new Plane(Pose.makeTranslation(0, 0, 0), 1, 1, Plane.Type.HORIZONTAL_UPWARD_FACING);
		// Both entries are the same Plane object, so wrappers must tell them apart by index rather
		// than identity.
		SceneControl.allPlanes = List.of(floor, floor);
		ARPlanes planes = new ARPlanes();
		ARPlane taken = planes.get(0);
		planes.get(1).setVisible(true);
		// Index 1 was set visible first; hiding the earlier wrapper must still affect index 0
		// only.
		taken.setVisible(false);
		assertFalse(taken.getVisible());
	}
}
