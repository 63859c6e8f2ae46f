/*
 * Guard that throws IllegalStateException unless at least one of two license sources reports a
 * valid license.
 */
package com.torrerio.ar;

import android.content.Context;

import com.torrerio.data.Environment;
import com.torrerio.data.ITabletLicenseManager;

/**
 * AR图层的许可检查：平板许可或产品许可有效才可使用，否则拒绝创建。
 */
public class SuperMapLicenseChecker {
	public static void checkSuperMapLicense(Context context) {
		// Both checks must fail to reject; either valid license lets the call return normally.
		if (!ITabletLicenseManager.IsLicValied() && !Environment.getLicenseStatus().isLicenseValid()) {
			throw new IllegalStateException("AR layer: no valid license");
		}
	}
}
