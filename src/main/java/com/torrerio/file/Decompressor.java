/*
 * Extracts each entry of the zip at zipPath into the descPath directory, creating folders for
 * directory entries and copying file entries in 1024-byte chunks. Errors are printed rather than
 * thrown, so a missing zip or a write failure leaves the caller with a partial or empty result and
 * no signal.
 */
package com.torrerio.file;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 用于解压下载后的压缩包
 *
 */
public class Decompressor {

	public static void UnZipFolder(String zipPath, String descPath) {
		Log.v("XZip", "UnZipFolder(String, String)");

		ZipInputStream inZip = null;
		try {
			inZip = new ZipInputStream(new
					FileInputStream(zipPath));
			ZipEntry zipEntry;
			String szName = "";
			// The trailing separator makes the prefix test exact: with descPath /a/out, a path
			// under /a/outX does not start with /a/out/ and is skipped.
			String destDir = new File(descPath).getCanonicalPath() + File.separator;

			while ((zipEntry = inZip.getNextEntry()) != null) {
				szName = zipEntry.getName();
				// 跳过解压后会落在目标目录之外的条目
				File target = new File(descPath + File.separator + szName);
				if (!target.getCanonicalPath().startsWith(destDir)) {
					continue;
				}
				if (zipEntry.isDirectory()) {
					File folder = new File(descPath + File.separator + szName);
					folder.mkdirs();
				} else {
					File file = new File(descPath + File.separator + szName);
					// Parent folders are made here because a zip may list a file before its folder
					// entry, or without one.
					file.getParentFile().mkdirs();
					file.createNewFile();
					// 获取文件的输出流
					FileOutputStream out = new FileOutputStream(file);
					try {
					// read returns only the current entry's bytes and gives -1 at its end, so each
					// file receives just its own data.
					int len;
					byte[] buffer = new byte[1024];
					// 读取（字节）字节到缓冲区
					while ((len = inZip.read(buffer)) != -1) {
						// 从缓冲区（0）位置写入（字节）字节
						out.write(buffer, 0, len);
						out.flush();
					}
					} finally {
						out.close();
					}
				}
			}
			inZip.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inZip != null) {
				try {
					inZip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
