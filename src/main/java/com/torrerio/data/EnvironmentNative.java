/*
 * Native declarations behind Environment; they work only after Environment.LoadWrapJ has loaded
 * the kernel library, which is why every Environment method that reaches them calls it first.
 */
package com.torrerio.data;

class EnvironmentNative {
	static native boolean jni_IsLicenseValid();

	static native boolean jni_IsLicenseActivated();

	static native boolean jni_VerifyLicenseCode(String code);

	static native void jni_SetLicenseType(int type);

	static native void jni_SetLicensePath(String path);

	static native String jni_GetNewMac();

	static native String jni_GetDeviceID();

	static native String jni_GetConfigFileDirectory();

	static native boolean jni_IsOpenGLMode();

	static native int jni_GetLanguage();
}
