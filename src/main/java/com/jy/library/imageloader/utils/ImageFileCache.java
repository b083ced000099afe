/*
 * Stores bitmaps as PNG files in one directory that is resolved at construction, and reads them
 * back. Each file is named by applying the MD5 file name generator to the key. Writes go through a
 * temporary file, reads delete files that fail to decode, and removeAll and getCurrentCacheSize
 * act only on the directory's top-level entries.
 */
package com.jy.library.imageloader.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.jy.library.imageloader.cache.FileNameGenerator;
import com.jy.library.imageloader.cache.Md5FileNameGenerator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把Bitmap按key保存为文件的磁盘缓存.相对目录放在外部存储下(如"U9time/yoyo_dota/img_cache").
 */
public class ImageFileCache {

	private final File cacheDir;
	private final FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();

	public ImageFileCache(String dir) {
		File file = new File(dir);
		// An absolute path is used as given; a relative one such as "a/b" becomes <external
		// storage>/a/b.
		if (file.isAbsolute()) {
			cacheDir = file;
		} else {
			cacheDir = new File(Environment.getExternalStorageDirectory(), dir);
		}
	}

	/** 以PNG保存图片,失败时不抛出 */
	public void saveBitmap(String key, Bitmap bitmap) {
		if (key == null || bitmap == null || bitmap.isRecycled()) {
			return;
		}
		// The directory is created on the first save; if that fails, the save is dropped without
		// an error.
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			return;
		}
		File file = getFile(key);
		// The PNG is written to "<name>.tmp" and renamed only when both compress and close
		// succeeded, so getImage never finds a half-written file under the real name. In every
		// other case the temp file is deleted.
		File tmp = new File(file.getPath() + ".tmp");
		OutputStream os = null;
		boolean saved = false;
		try {
			os = new BufferedOutputStream(new FileOutputStream(tmp));
			saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} catch (IOException e) {
			saved = false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					saved = false;
				}
			}
		}
		if (saved && tmp.renameTo(file)) {
			return;
		}
		tmp.delete();
	}

	/** 没有该key的文件或文件无法解码时返回null */
	public Bitmap getImage(String key) {
		if (key == null) {
			return null;
		}
		File file = getFile(key);
		if (!file.isFile()) {
			return null;
		}
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(file));
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			bitmap = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// 已读完,忽略
				}
			}
		}
		if (bitmap == null) {
			// A file that exists but cannot be decoded is removed, so it is not tried again.
			file.delete();
		}
		return bitmap;
	}

	public void removeAll() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/** 缓存文件的总字节数 */
	public int getCurrentCacheSize() {
		long size = 0;
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.length();
			}
		}
		// Sizes are summed in a long and then capped, so 3 GB of files reports Integer.MAX_VALUE
		// (2147483647).
		return (int) Math.min(size, Integer.MAX_VALUE);
	}

	private File getFile(String key) {
		return new File(cacheDir, fileNameGenerator.generate(key));
	}
}
