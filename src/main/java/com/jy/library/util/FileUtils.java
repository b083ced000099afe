/*
 * Path helpers for external storage. They check whether storage is mounted, derive file names from
 * a URL's last segment with ?, =, & and - removed, build paths under the storage root (creating
 * the folder), and swap a URL's extension for .jpg.
 */
package com.jy.library.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {

	/**
	 * 是否已插入SDcard
	 * @return
	 */
	public static boolean isSDcardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 是否已插入SDcard
	}

	/**
	 * 从url中读取文件名
	 * @param url
	 * @return
	 */
	public static String getFileNameFromUrl(String url) {
		int lastIndex = url.lastIndexOf("/");
		String fileName = url.substring(lastIndex + 1);
		return filterFileName(fileName);
	}

	/**
	 * 从url中读取文件不含后缀的名字
	 * @param url
	 * @return
	 */
	public static String getFileNameWithoutSuffixFromUrl(String url) {
		int startIndex = url.lastIndexOf("/");
		int lastIndex = url.lastIndexOf(".");
		if (startIndex > lastIndex) {
			lastIndex = url.length();
		}
		String fileName = url.substring(startIndex + 1, lastIndex);
		
		return filterFileName(fileName);
	}

	public static String getFilePath(String url, String fileDir) {
		return getFilePath(url, fileDir, null);
	}

	/**
	 * 获取文件存储的路径
	 * @param url url
	 * @param fileDir 文件路径
	 * @param postfix 文件后缀
	 * @return
	 */
	public static String getFilePath(String url, String fileDir, String postfix) {
		String fileName;
		if (TextUtils.isEmpty(postfix)) {
			// The url argument is used as the file name unchanged, with no filtering.
			fileName = url;
		} else {
			fileName = url + postfix;
		}
		String bitmapDir = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + fileDir;
		File file = new File(bitmapDir);
		if (!file.exists()) {
			// Creates the directory as a side effect, so the returned path's folder exists when
			// mkdirs succeeds.
			file.mkdirs();
		}
		String filePath = bitmapDir + File.separator + fileName;
		return filePath;
	}

	private static String filterFileName(String fileName) {
		fileName = fileName.replace("?", "");
		fileName = fileName.replace("=", "");
		fileName = fileName.replace("&", "");
		fileName = fileName.replace("-", "");
		return fileName;
	}
	
	/**
	 * 转换png图地址为jpg
	 * @param originUrl
	 * @return
	 */
	public static String changePng2JpgUrl(String originUrl){
		// Everything after the last dot is replaced: "a/b.png" becomes "a/b.jpg". A string with no
		// dot makes substring throw.
		String content = originUrl.substring(0,originUrl.lastIndexOf("."));
		return content + ".jpg";
	}
}
