/*
 * FrameLayout that holds a full-size ArSceneView and a plane discovery controller, and is driven
 * by lifecycle calls from its host. onResume attaches an ARCore session on the first successful
 * attempt and then resumes the view. onPause pauses the view. onDestroyView pauses the view and
 * detaches it. onDestroy destroys the view and closes its session.
 */
package com.torrerio.interfaces.ar;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.ux.PlaneDiscoveryController;
import com.torrerio.ar.areffect.arlayer.ARLayerUtils;

/**
 * AR媒体视图：铺满的ArSceneView，首次恢复时创建会话。
 */
public class CustomSceneViewManager extends FrameLayout {
	private final Activity mActivity;
	private final ArSceneView mArSceneView;
	private final PlaneDiscoveryController mPlaneDiscoveryController = new PlaneDiscoveryController();
	/**
	 * Starts false. It becomes true after createArSession returns null, and that value is passed
	 * to createArSession on the next onResume.
	 */
	private boolean installRequested;

	public CustomSceneViewManager(Activity activity) {
		super(activity);
		mActivity = activity;
		mArSceneView = new ArSceneView(activity);
		addView(mArSceneView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ArSceneView getArSceneView() {
		return mArSceneView;
	}

	public PlaneDiscoveryController getPlaneDiscoveryController() {
		return mPlaneDiscoveryController;
	}

	public void onResume() {
		// A session is created only once. Later resumes skip straight to resuming the view.
		if (mArSceneView.getSession() == null) {
			try {
				Session session = ARLayerUtils.createArSession(mActivity, installRequested);
				// With no session, the method returns without resuming. The next onResume tries
				// again, now with installRequested true.
				if (session == null) {
					installRequested = true;
					return;
				}
				mArSceneView.setupSession(session);
			} catch (UnavailableException e) {
				// The helper handles an unavailable-ARCore error. The view is not resumed, and no
				// session is stored, so the next onResume retries.
				ARLayerUtils.handleSessionException(mActivity, e);
				return;
			}
		}
		try {
			mArSceneView.resume();
		} catch (CameraNotAvailableException e) {
			// A camera failure is reported to the user. The session stays attached for later
			// resumes.
			ARLayerUtils.displayError(mActivity, "Unable to get camera", e);
		}
	}

	public void onPause() {
		mArSceneView.pause();
	}

	public void onDestroyView() {
		mArSceneView.pause();
		removeView(mArSceneView);
	}

	public void onDestroy() {
		mArSceneView.destroy();
		// The session is closed after the view is destroyed. It is skipped when no session was
		// ever set up.
		if (mArSceneView.getSession() != null) {
			mArSceneView.getSession().close();
		}
	}
}
