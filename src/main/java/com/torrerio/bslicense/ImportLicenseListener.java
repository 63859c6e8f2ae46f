/*
 * Callback that takes an ImportLicenseEvent describing the features pushed after a license import.
 */
package com.torrerio.bslicense;

public interface ImportLicenseListener {
    void importLicense(ImportLicenseEvent event);
}
