/*
 * Callback that takes a LicenseChangeEvent describing a changed client license.
 */
package com.torrerio.bslicense;

public interface LicenseChangeListener {
    void licenseChange(LicenseChangeEvent event);
}
