/*
 * Loads the native kernel once and wraps the kernel's licence, device and configuration queries.
 * Every method that calls native code calls LoadWrapJ first, so callers need no separate start-up
 * step. The only licence state kept in Java is the last type passed to setLicenseType.
 */
package com.torrerio.data;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The SDK's environment: owns the native kernel and the licence state.
 */
public class Environment {
	private static boolean loaded = false;
	private static LicenseType licenseType;

	/**
	 * Loads the native kernel (libtorreriokernel, found on java.library.path).
	 */
	public static synchronized void LoadWrapJ() {
		// Synchronized together with the static flag so that concurrent first calls load the
		// library once; the flag is set only after a load succeeds, so a failed load is tried
		// again on the next call.
		if (!loaded) {
			try {
				System.loadLibrary("torreriokernel");
			} catch (UnsatisfiedLinkError e) {
				// 同一 JVM 中另一个类加载器（如 Robolectric 的沙箱）已载入内核时，载入它的副本
				if (!String.valueOf(e.getMessage()).contains("another classloader")) {
					throw e;
				}
				System.load(copyOfKernel().getPath());
			}
			loaded = true;
		}
	}

	private static File copyOfKernel() {
		// mapLibraryName gives the platform file name, e.g. libtorreriokernel.so on Linux, and its
		// extension becomes the temporary file's suffix.
		String name = System.mapLibraryName("torreriokernel");
		try {
			File copy = File.createTempFile("torreriokernel", name.substring(name.lastIndexOf('.')));
			copy.deleteOnExit();
			// The first directory on java.library.path that holds that file is copied over the
			// temporary file.
			for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
				if (new File(dir, name).isFile()) {
					Files.copy(new File(dir, name).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
					break;
				}
			}
			return copy;
		} catch (IOException e) {
			// I/O failures surface as UnsatisfiedLinkError, the same error type that a failed load
			// throws.
			throw new UnsatisfiedLinkError(e.toString());
		}
	}

	public enum Language {
		AUTO, CHINESE, ENGLISH
	}

	// 许可状态由内核检查许可文件得出
	public static LicenseStatus getLicenseStatus() {
		LoadWrapJ();
		return new LicenseStatus(EnvironmentNative.jni_IsLicenseValid(), EnvironmentNative.jni_IsLicenseActivated());
	}

	// 校验许可码，不会写入或启用许可
	public static LicenseStatus verifyLicenseCode(String code) {
		LoadWrapJ();
		// The activated flag is always false here because only the code itself is checked.
		return new LicenseStatus(EnvironmentNative.jni_VerifyLicenseCode(code), false);
	}

	// 未设置时为 null
	public static LicenseType getLicenseType() {
		return licenseType;
	}

	public static void setLicenseType(LicenseType type) {
		LoadWrapJ();
		// The kernel is told first, so the cached type stays unchanged if the native call throws.
		EnvironmentNative.jni_SetLicenseType(Enum.internalGetUGCValue(type));
		licenseType = type;
	}

	public static void setAppLicensePath(String path) {
		LoadWrapJ();
		EnvironmentNative.jni_SetLicensePath(path);
	}

	// 内核取不到时为 null
	public static String getNewMac() {
		LoadWrapJ();
		String mac = EnvironmentNative.jni_GetNewMac();
		return mac.length() == 0 ? null : mac;
	}

	public static String getDeviceID() {
		LoadWrapJ();
		return EnvironmentNative.jni_GetDeviceID();
	}

	public static String getConfigFileDirectory() {
		LoadWrapJ();
		return EnvironmentNative.jni_GetConfigFileDirectory();
	}

	public static boolean isOpenGLMode() {
		LoadWrapJ();
		return EnvironmentNative.jni_IsOpenGLMode();
	}

	public static Language getLanguage() {
		LoadWrapJ();
		// The kernel's number indexes AUTO, CHINESE and ENGLISH in that order; any other number
		// throws ArrayIndexOutOfBoundsException.
		return Language.values()[EnvironmentNative.jni_GetLanguage()];
	}
}
