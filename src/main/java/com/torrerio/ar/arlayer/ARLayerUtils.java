/*
 * Package-private set of ARCore helpers used by ARLayerView in this package. It reports errors
 * through the log and a toast, creates a Session with a fixed configuration, and turns creation
 * failures into toasts. ARLayerView.onResume calls createArSession and sets its installRequested
 * flag when it gets null back. It passes any UnavailableException to handleSessionException and
 * uses displayError when the camera cannot be resumed. Nothing is cached between calls.
 */
package com.torrerio.ar.arlayer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Config;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;

class ARLayerUtils {
    private static final String TAG = "SceneformDemoUtils";

    public static void displayError(Context context, String errorMsg, Throwable problem) {
        // Tagging with the caller's simple class name keeps entries grouped by the screen that
        // reported them; TAG is not used here.
        final String tag = context.getClass().getSimpleName();
        final String toastText;

        // Three cases: with a throwable that has a message, the toast reads "errorMsg: message";
        // with a message-less throwable, only errorMsg is shown but the stack trace is still
        // logged; with no throwable, only errorMsg is logged and shown.
        if (problem != null && problem.getMessage() != null) {
            Log.e(tag, errorMsg, problem);
            toastText = errorMsg + ": " + problem.getMessage();
        } else if (problem != null) {
            Log.e(tag, errorMsg, problem);
            toastText = errorMsg;
        } else {
            Log.e(tag, errorMsg);
            toastText = errorMsg;
        }
        Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
    }

    public static Session createArSession(Activity activity, boolean installRequested)
            throws UnavailableException {
        Session session = null;
            // Passing !installRequested means the user is prompted only while no install has been
            // requested yet. A null return signals INSTALL_REQUESTED, and ARLayerView then flips
            // its flag and retries on a later resume.
            switch (ArCoreApk.getInstance().requestInstall(activity, !installRequested)) {
                case INSTALL_REQUESTED:
                    return null;
                case INSTALLED:
                    break;
            }
            session = new Session(/* context= */ activity);

            Config config = new Config(session);
            // The session always gets the same configuration: newest-image updates, no plane
            // detection, and autofocus.
            config.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);
            config.setPlaneFindingMode(Config.PlaneFindingMode.DISABLED);
            config.setFocusMode(Config.FocusMode.AUTO);
            session.configure(config);
        return session;
    }

    /**
     * Shows a toast explaining why the AR session could not be created.
     */
    public static void handleSessionException(
            Activity activity, UnavailableException sessionException) {

        String message;
        if (sessionException instanceof UnavailableArcoreNotInstalledException) {
            message = "Please install ARCore";
        } else if (sessionException instanceof UnavailableApkTooOldException) {
            message = "Please update ARCore";
        } else if (sessionException instanceof UnavailableSdkTooOldException) {
            message = "Please update this app";
        } else if (sessionException instanceof UnavailableDeviceNotCompatibleException) {
            message = "This device does not support AR";
        } else {
            // Only this fallback branch logs, under TAG, for any UnavailableException subtype not
            // matched above.
            message = "Failed to create AR session";
            Log.e(TAG, "Exception: " + sessionException);
        }
        Toast.makeText(activity,message,Toast.LENGTH_LONG).show();
    }
}
