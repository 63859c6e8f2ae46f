/*
 * Static helpers for an ARCore screen that share no state besides a log tag. One reports an error
 * to the log and as a long toast. One creates a Session with a fixed configuration once ARCore is
 * installed. One turns a session-creation failure into a short toast for the user. A caller
 * typically calls createArSession, treats a null result as an install in progress to retry later,
 * and passes any UnavailableException to handleSessionException.
 */
package com.torrerio.ar.areffect.arlayer;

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

public class ARLayerUtils {
    private static final String TAG = "ARUtils";

    public static void displayError(Context context, String errorMsg, Throwable problem) {
        // The log tag is the caller's class simple name rather than TAG, so each entry shows which
        // screen failed.
        final String tag = context.getClass().getSimpleName();
        final String toastText;

        // The throwable's message is appended only when it has one; e.g. errorMsg "Unable to get
        // camera" with message "busy" gives the toast "Unable to get camera: busy". A throwable
        // without a message is still logged with its stack trace.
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
            // The second argument tells ARCore whether the user asked for the install. While
            // installRequested is false the user is prompted; once the caller records a pending
            // request, later calls do not prompt again. INSTALL_REQUESTED yields null so the
            // caller can retry after the install flow.
            switch (ArCoreApk.getInstance().requestInstall(activity, !installRequested)) {
                case INSTALL_REQUESTED:
                    return null;
                case INSTALLED:
                    break;
            }
            session = new Session(/* context= */ activity);

            Config config = new Config(session);
            // LATEST_CAMERA_IMAGE makes each update use the newest camera image without waiting;
            // plane finding is switched off and autofocus on.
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
            // Any other UnavailableException subtype ends here, and this is the only branch that
            // also logs the exception.
            message = "Failed to create AR session";
            Log.e(TAG, "Exception: " + sessionException);
        }
        Toast.makeText(activity,message,Toast.LENGTH_LONG).show();
    }
}
