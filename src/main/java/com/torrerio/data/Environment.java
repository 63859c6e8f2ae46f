package com.torrerio.data;

/**
 * The SDK's environment: owns the native kernel and the licence state.
 */
public class Environment {
	private static boolean loaded = false;

	/**
	 * Loads the native kernel (libtorreriokernel, found on java.library.path).
	 */
	public static synchronized void LoadWrapJ() {
		if (!loaded) {
			System.loadLibrary("torreriokernel");
			loaded = true;
		}
	}
}
