/*
 * Asks the kernel whether the tablet license is valid, after loading the native library.
 */
package com.torrerio.data;

/**
 * 平板许可：由内核检查设备上的平板许可。
 */
public class ITabletLicenseManager {
	public static boolean IsLicValied() {
		Environment.LoadWrapJ();
		return LicenseManagerNative.jni_IsTabletLicenseValid();
	}
}
