/*
 * Extracts zip archives. The stream overload writes each entry under a target directory and closes
 * the stream; the path overload opens a file and extracts it into the folder that holds it.
 */
package com.jy.library.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 zip
 */
public class ZipUtil {

	/** 把 zip 流解压到 destDir，保留子目录，已有文件被覆盖；结束后关闭流 */
	public static void decompress(File destDir, ZipInputStream in) throws IOException {
		try {
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			String destPath = destDir.getCanonicalPath() + File.separator;
			byte[] buf = new byte[8192];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File out = new File(destDir, entry.getName());
				// Canonical paths are compared against the target plus a separator, so an entry
				// like "../x" that resolves outside destDir stops extraction with an IOException.
				if (!out.getCanonicalPath().startsWith(destPath)) {
					throw new IOException("zip entry outside target: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				File parent = out.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
				try {
					int n;
					// read returns -1 at the end of the current entry, not of the archive, so this
					// loop copies exactly one file.
					while ((n = in.read(buf)) != -1) {
						os.write(buf, 0, n);
					}
				} finally {
					os.close();
				}
				in.closeEntry();
			}
		} finally {
			in.close();
		}
	}

	/** 把 zipFilePath 解压到它所在的目录 */
	public static void decompress(String zipFilePath) throws IOException {
		File zip = new File(zipFilePath);
		// getAbsoluteFile makes a bare file name such as "a.zip" still have a parent directory.
		File destDir = zip.getAbsoluteFile().getParentFile();
		decompress(destDir, new ZipInputStream(new FileInputStream(zip)));
	}
}
