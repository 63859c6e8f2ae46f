/*
 * Licensed product module constants with values 0 through 6; PrivateCloudLicenseManager sends them
 * to the kernel.
 */
package com.torrerio.data;

/**
 * 许可的产品模块。
 */
public class ProductType extends Enum {
	private ProductType(int value, int ugcValue) {
		super(value, ugcValue);
	}

	/**
	 * These values are consecutive ordinals, unlike the single-bit values used in Module.
	 */
	public static final ProductType IMOBILE_CLOUD_TRAIL = new ProductType(0, 0);
	public static final ProductType IMOBILE_MODULE_GUIDE_Dev = new ProductType(1, 1);
	public static final ProductType IMOBILE_MODULE_GUIDE_Runtime = new ProductType(2, 2);
	public static final ProductType IMOBILE_MODULE_GUIDE_INDOOR_Dev = new ProductType(3, 3);
	public static final ProductType IMOBILE_MODULE_GUIDE_INDOOR_Runtime = new ProductType(4, 4);
	public static final ProductType IMOBILE_MODULE_GUIDE_INDUSTRY_Dev = new ProductType(5, 5);
	public static final ProductType IMOBILE_MODULE_GUIDE_INDUSTRY_Runtime = new ProductType(6, 6);
}
