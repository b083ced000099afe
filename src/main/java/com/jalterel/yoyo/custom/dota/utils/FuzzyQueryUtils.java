/*
 * Turns text into lowercase search keys. Each non-ASCII character is encoded in GB2312 and its
 * row-and-column code is looked up in a table of range starts. The first letter of the range that
 * holds it is used, and a character with no match is kept as it is.
 */
package com.jalterel.yoyo.custom.dota.utils;

import java.io.UnsupportedEncodingException;

/**
 * 模糊查询用的拼音首字母。GB2312 一级汉字按拼音排序，由区位码落在哪一段得出首字母。
 */
public class FuzzyQueryUtils {

	/** 各声母第一个汉字的区位码，最后一项为一级汉字的末尾 */
	private static final int[] SEC_POS_VALUE = { 1601, 1637, 1833, 2078, 2274,
			2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858,
			4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };

	/**
	 * One letter per range: 23 letters against 24 bounds, so index i + 1 below never runs past
	 * SEC_POS_VALUE.
	 */
	private static final char[] FIRST_LETTER = { 'a', 'b', 'c', 'd', 'e', 'f',
			'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
			'w', 'x', 'y', 'z' };

	/** 汉字换成拼音首字母（小写），ASCII 字符转小写保留，其余字符原样保留，如 "斧王Axe" 得 "fwaxe" */
	public static String getSpells(String characters) {
		if (characters == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < characters.length(); i++) {
			char ch = characters.charAt(i);
			if (ch < 0x80) {
				buffer.append(Character.toLowerCase(ch));
			} else {
				// Characters the table does not cover come back unchanged, so the result can still
				// hold non-ASCII characters.
				buffer.append(getFirstLetter(ch));
			}
		}
		return buffer.toString();
	}

	private static char getFirstLetter(char ch) {
		byte[] bytes;
		try {
			bytes = String.valueOf(ch).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return ch;
		}
		// Only two-byte GB2312 codes carry a row and column; any other length returns the
		// character as it was.
		if (bytes.length != 2) {
			return ch;
		}
		// Each byte minus 0xA0 gives row and column; for example bytes 0xB0, 0xA1 give 16 * 100 +
		// 1 = 1601, the first bound, so 'a'.
		int secPos = ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
		for (int i = 0; i < FIRST_LETTER.length; i++) {
			if (secPos >= SEC_POS_VALUE[i] && secPos < SEC_POS_VALUE[i + 1]) {
				return FIRST_LETTER[i];
			}
		}
		return ch;
	}
}
