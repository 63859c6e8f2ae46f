// Stand-in for ARCore's installer check: the stand-in device always reports ARCore installed.
package com.google.ar.core;

import android.app.Activity;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

public class ArCoreApk {
    public enum InstallStatus { INSTALLED, INSTALL_REQUESTED }
    private static final ArCoreApk INSTANCE = new ArCoreApk();

    public static ArCoreApk getInstance() { return INSTANCE; }
    /**
     * Both arguments are ignored and INSTALLED is always returned, whereas ARCore can answer
     * INSTALL_REQUESTED and start an install.
     */
    public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall)
            throws UnavailableDeviceNotCompatibleException, UnavailableUserDeclinedInstallationException { return InstallStatus.INSTALLED; }
}
