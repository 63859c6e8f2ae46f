/*
 * License module constants whose values are distinct powers of two from 1 to 524288. Each value is
 * a single bit, so any set of modules can be ORed into one int without overlap.
 */
package com.torrerio.data;

/**
 * 许可模块，值为许可服务器的模块码。
 */
public class Module extends Enum {
	private Module(int value, int ugcValue) {
		super(value, ugcValue);
	}

	/**
	 * Returns the public value, which equals the kernel value for every constant here;
	 * Realspace_Dev gives 16.
	 */
	public int getEnumValue() {
		return value();
	}

	/**
	 * Constants come in Dev and Runtime pairs, and each Runtime value is twice its Dev value:
	 * Core_Dev is bit 0, Core_Runtime bit 1, and Realspace_Effect_Dev bit 18.
	 */
	public static final Module Core_Dev = new Module(1, 1);
	public static final Module Core_Runtime = new Module(2, 2);
	public static final Module Navigation_Dev = new Module(4, 4);
	public static final Module Navigation_Runtime = new Module(8, 8);
	public static final Module Realspace_Dev = new Module(16, 16);
	public static final Module Realspace_Runtime = new Module(32, 32);
	public static final Module Plot_Dev = new Module(64, 64);
	public static final Module Plot_Runtime = new Module(128, 128);
	public static final Module Industry_Navigation_Dev = new Module(256, 256);
	public static final Module Industry_Navigation_Runtime = new Module(512, 512);
	public static final Module Indoor_Navigation_Dev = new Module(1024, 1024);
	public static final Module Indoor_Navigation_Runtime = new Module(2048, 2048);
	public static final Module Plot3D_Dev = new Module(4096, 4096);
	public static final Module Plot3D_Runtime = new Module(8192, 8192);
	public static final Module Realspace_Analyst_Dev = new Module(16384, 16384);
	public static final Module Realspace_Analyst_Runtime = new Module(32768, 32768);
	public static final Module Realspace_Effect_Dev = new Module(262144, 262144);
	public static final Module Realspace_Effect_Runtime = new Module(524288, 524288);
}
