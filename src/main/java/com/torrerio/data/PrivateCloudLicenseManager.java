/*
 * Lazily created singleton that asks the kernel whether a product module is licensed, passing the
 * kernel value of the ProductType.
 */
package com.torrerio.data;

/**
 * 私有云许可：由内核检查某一产品模块是否已许可。
 */
public class PrivateCloudLicenseManager {
	private static PrivateCloudLicenseManager instance;

	private PrivateCloudLicenseManager() {
	}

	/**
	 * The method is synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized PrivateCloudLicenseManager getInstance() {
		if (instance == null) {
			instance = new PrivateCloudLicenseManager();
		}
		return instance;
	}

	public boolean isModuleValid(ProductType type) {
		Environment.LoadWrapJ();
		return LicenseManagerNative.jni_IsCloudModuleValid(Enum.internalGetUGCValue(type));
	}
}
