/*
 * Manages the ruler's anchor points and the ARCore session for an activity view. start builds the
 * point list, a tap helper and a synthetic ACTION_UP event at the screen centre; addRuler feeds
 * that event to the tap helper, so that a hit test on the next frame can place a point there. Undo
 * and delete detach anchors from the end of the list under its lock. The session comes from the
 * shared SessionHelper and is created lazily on resume.
 */
package com.torrerio.ar.arcartograph;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.google.ar.core.Anchor;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;

import java.util.ArrayList;
import java.util.List;

/**
 * 尺子的点位管理：打点请求、撤销、删除，以及会话的生命周期。打点与命中测试都在屏幕中心。
 */
class ArRulerPresenter extends BasePresenter<Activity> implements ArRulerContract.Presenter<ArRulerContract.View> {
	// 在start()中赋值：父类构造时即调用start()，此时本类的字段初始化尚未执行
	private List<Anchor> mPointList;
	private TapHelper mTapHelper;
	private Point mPoint;
	private MotionEvent mMotionEvent;
	private Session mSession;

	ArRulerPresenter(Activity activity) {
		super(activity);
	}

	@Override
	public void start() {
		mPointList = new ArrayList<Anchor>();
		mTapHelper = new TapHelper();
		DisplayMetrics metrics = getView().getResources().getDisplayMetrics();
		// Screen centre: a 1080×1920 display gives (540, 960).
		mPoint = new Point(metrics.widthPixels / 2, metrics.heightPixels / 2);
		long now = SystemClock.uptimeMillis();
		// One event is reused for every tap; its timestamps stay fixed at the time start ran.
		mMotionEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, mPoint.x, mPoint.y, 0);
	}

	Point getPoint() {
		return mPoint;
	}

	TapHelper getTapHelper() {
		return mTapHelper;
	}

	List<Anchor> getPointList() {
		return mPointList;
	}

	MotionEvent getMotionEvent() {
		return mMotionEvent;
	}

	@Override
	public boolean initSession(Context context) {
		mSession = SessionHelper.getInstance().getSession(context);
		return mSession != null;
	}

	@Override
	public void resumeSession() {
		if (mSession == null) {
			// A missing session is requested again on every resume, with the activity view serving
			// as the Context.
			initSession(getView());
		}
		if (mSession != null) {
			try {
				mSession.resume();
			} catch (CameraNotAvailableException e) {
				// A camera failure drops the reference, so the next resume tries to get a session
				// again.
				mSession = null;
			}
		}
	}

	@Override
	public void pauseSession() {
		if (mSession != null) {
			mSession.pause();
		}
	}

	@Override
	public void closeSession() {
		// Closes the shared session held by SessionHelper, not just this presenter's reference.
		SessionHelper.getInstance().closeSession();
		mSession = null;
	}

	/** 请求在下一帧命中的位置打一个点 */
	@Override
	public void addRuler() {
		mTapHelper.onTap(mMotionEvent);
	}

	@Override
	public void deleteAllRuler() {
		synchronized (mPointList) {
			for (Anchor anchor : mPointList) {
				anchor.detach();
			}
			mPointList.clear();
		}
	}

	/** 撤销：点成对使用（两点一段）且最后一段完整时撤掉整段，否则撤掉最后一个点 */
	@Override
	public void redo(boolean isNext) {
		synchronized (mPointList) {
			// With isNext and an even count, for example 4 points, two are removed as one full
			// segment; with 3 points, or without isNext, only one is removed.
			int count = isNext && mPointList.size() % 2 == 0 ? 2 : 1;
			for (int i = 0; i < count && !mPointList.isEmpty(); i++) {
				// Each anchor is detached as it leaves the list, so ARCore stops tracking it.
				mPointList.remove(mPointList.size() - 1).detach();
			}
		}
	}

	/** 删除最后一个点 */
	@Override
	public void deleteRuler() {
		synchronized (mPointList) {
			if (!mPointList.isEmpty()) {
				mPointList.remove(mPointList.size() - 1).detach();
			}
		}
	}
}
