/*
 * Returns the text between the first "id_" and the first ".html" in a URL.
 */
package com.jalterel.yoyo.custom.dota.videoplayer;

public class VideoUrlUtils {

	/**
	 * 取出URL中 "id_" 与 ".html" 之间的id
	 */
	public static String getIdFromUrl(String source) {
		int begin = source.indexOf("id_") + "id_".length();
		int end = source.indexOf(".html");
		return source.substring(begin, end);
	}

}
