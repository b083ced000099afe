/*
 * Formats a byte count as a readable size in B, K, M or G, using 1024-based units and two
 * decimals.
 */
package com.jy.library.util;

import java.text.DecimalFormat;

/**
 * 文件操作
 */
public class FileOperation {

	/** 字节数转成可读的大小，如 1536 得 "1.50K" */
	public static String getFormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Values under 1024 print as whole bytes with no decimals, e.g. 512 gives "512B".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		} else {
			return df.format(size / (1024.0 * 1024 * 1024)) + "G";
		}
	}
}
