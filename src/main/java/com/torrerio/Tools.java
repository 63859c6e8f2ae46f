/*
 * Static helpers that read the OS name from the JVM system property and create a directory with
 * any missing parents.
 */
package com.torrerio;

import java.io.File;

/**
 * 许可文件服务用到的系统工具
 */
public class Tools {
	public static String getOsName() {
		return System.getProperty("os.name");
	}

	public static void makeDir(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
