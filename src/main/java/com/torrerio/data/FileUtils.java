/*
 * Static helpers that copy a file, creating the target's parent directories and overwriting any
 * existing target, and that read a whole file as UTF-8 text.
 */
package com.torrerio.data;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 许可文件的复制与读取。
 */
class FileUtils {
	// 复制失败时只打印异常，目标不变
	static void copyFile(File source, File target) {
		try {
			target.getParentFile().mkdirs();
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read failures reach the caller as IOException.
	 */
	static String readString(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
