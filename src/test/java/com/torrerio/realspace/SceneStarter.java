/*
 * Test helper that starts a SceneControl: it waits for the render thread's handler, calls
 * surfaceCreated on each fake-holder callback, polls until the control's handle is nonzero, then
 * idles the main looper so tasks queued there have run.
 */
package com.torrerio.realspace;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.SurfaceHolder;

/**
 * 测试中启动场景控件：创建后由系统建立绘制面，渲染线程建出内核控件；等渲染线程做完已交给它的任务。
 */
public class SceneStarter {
	public static SceneControl started(Context context) throws InterruptedException {
		SceneControl control = new SceneControl(context);
		while (SceneControl.mRenderThread.handler == null) {
			Thread.sleep(5);
		}
		for (SurfaceHolder.Callback callback : shadowOf(control).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(control.getHolder());
		}
		while (control.getHandle() == 0) {
			Thread.sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return control;
	}

	/** 渲染线程仍在运行时，等它做完已交给它的任务 */
	public static void drain() throws InterruptedException {
		final boolean[] done = {false};
		// The marker runs after every task posted before it, because the handler runs tasks in
		// order; 1000 sleeps of 5 ms allow it about five seconds.
		SceneControl.mRenderThread.handler.post(() -> done[0] = true);
		for (int i = 0; i < 1000 && !done[0]; i++) {
			Thread.sleep(5);
		}
		assertTrue("render thread alive", done[0]);
	}
}
