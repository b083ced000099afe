/*
 * Runs string checks with precompiled regular expressions and looks up the device's first
 * non-loopback IPv4 address. Null input makes isEmail and isChars return false and isEmpty return
 * true.
 */
package com.jy.library.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

	/** 只含英文字母、数字和汉字 */
	private static final Pattern CHARS = Pattern
			.compile("^[A-Za-z0-9\\u4e00-\\u9fa5]+$");

	/** null 或长度为 0 时返回 true */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 是否为邮箱地址 */
	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/** 是否只由英文字母、数字、汉字组成（空串为 false） */
	public static boolean isChars(String str) {
		return str != null && CHARS.matcher(str).matches();
	}

	/** 本机第一个非回环 IPv4 地址，没有时返回空串 */
	public static String getLocalIp() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// Interfaces and addresses are scanned in enumeration order, so with several
					// networks the first IPv4 found wins; IPv6 addresses are skipped.
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			L.e("StringUtils", e);
		}
		return "";
	}
}
