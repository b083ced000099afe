/*
 * Turns a URL into a file name with "?", "=", "&" and "-" removed, and builds paths inside a fixed
 * video cache folder on external storage, creating the folder when it is missing.
 */
package com.jalterel.yoyo.custom.dota.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {

	/**
	 * 判断SD卡是否存在
	 */
	public static boolean isSDcardExist(){
		boolean extStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		return extStorageAvailable;
	}
	
	/**
	 * 从网络视频地址中提取文件名
	 */
	public static String getFileNameFromUrl (String url) {
		int i = url.lastIndexOf("/");
		String name = url.substring(i+1);
		
		return filterFileName(name);
	}
	
	public static String getFileNameWithoutSuffixFromUrl (String url) {
		final int index1 = url.lastIndexOf("/");
		int index2 = url.lastIndexOf(".");
		// The last dot counts only if it comes after the last slash. For example, "v/clip.mp4"
		// gives "clip", while "a.b/clip" uses the end of the string and gives "clip".
		if (index1 > index2) {
			index2 = url.length();
		}
		final String name = url.substring(index1+1, index2);
		
		return filterFileName(name);
	}
	
	public static String getFilePath(String file_name) {
		return getFilePath(file_name, null);
	}
	/**
	 * 获取完整的文件路径
	 * @param file_name 文件名
	 * @param suffix 后缀名
	 */
	public static String getFilePath(String file_name, String suffix) {
		
		// The suffix is appended as given, so the caller includes the dot, e.g. ".mp4"; a null or
		// empty suffix leaves the name unchanged.
		String name = TextUtils.isEmpty(suffix)?file_name:file_name+suffix;
		String dirPath = Environment.getExternalStorageDirectory().getPath()+File.separator+"U9time/yoyo_dota/video_cache";
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		String file_path = dirPath+File.separator+name;
		
		return file_path;
	}
	
	/**
	 * 去除文件名中的特殊字符
	 */
	private static String filterFileName(String fileName) {
		return fileName.replace("?", "")
				.replace("=", "").replace("&", "").replace("-", "");
	}
}
