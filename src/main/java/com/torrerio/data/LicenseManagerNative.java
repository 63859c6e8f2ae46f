/*
 * Native license checks; the cloud check takes the kernel value of a module.
 */
package com.torrerio.data;

class LicenseManagerNative {
	static native boolean jni_IsTabletLicenseValid();

	static native boolean jni_IsCloudModuleValid(int module);
}
