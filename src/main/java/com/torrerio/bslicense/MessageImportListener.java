/*
 * Receives the ImportLicenseEvent built for each IMPORTLICENSE message.
 */
package com.torrerio.bslicense;

public interface MessageImportListener {
    void onImportLicenseMessage(ImportLicenseEvent event);
}
