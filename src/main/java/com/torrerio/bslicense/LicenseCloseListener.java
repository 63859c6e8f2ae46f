/*
 * Callback that takes a LicenseCloseEvent, which carries only its source.
 */
package com.torrerio.bslicense;

public interface LicenseCloseListener {
    void licenseClose(LicenseCloseEvent event);
}
