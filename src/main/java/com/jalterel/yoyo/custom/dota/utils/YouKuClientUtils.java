/*
 * Rewrites HTML so that each embedded video block becomes a clickable preview image. The pattern
 * at index i of regex_clients finds the blocks, and the pattern at the same index of
 * regex_youkuids pulls the id from each one. Each block is replaced by a div whose onclick calls
 * ClickImage with the id, showing the given image with a play icon above it. A block with no id is
 * replaced by an empty string, which removes it.
 */
package com.jalterel.yoyo.custom.dota.utils;

import android.text.TextUtils;

import com.jy.library.util.L;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YouKuClientUtils {
	/**
	 * Tried in order and paired by index with regex_youkuids, so both arrays must keep the same
	 * length and order; the first pattern's ".*?" does not cross line breaks, while the others use
	 * [\s\S] to span them.
	 */
	private final static String[]	regex_clients	= {
			"<object type[^>]*?>.*?</object>",
			"(<center>[\\s\\S.]+?</center><script[\\s\\S.]+?</script><script[\\s\\S.]+?</script>)",
			"(<center>[\\s\\S.]+?</center><script[\\s\\S.]+?</script>)",
			"(<center>\r\n<p[\\s\\S.]*?</center>\r\n<p[\\s\\S.]*?</p>)"	};

	private final static String[]	regex_youkuids	= {
			"value=\"id=([^&]+)&type=youku\"",
			"vid:[\\s\\S.]+?'([^']+)'",
			"vid:[\\s\\S.]+?'([^']+)'",
			"vid:[\\s\\S.]+?'([^']+)'"			};

	public static String replaceHtmlClient(String htmlStr, String imgUrl){

		for (int i = 0; i < regex_clients.length; i++) {
			List<String> clientList = searchClient(htmlStr, regex_clients[i]);
			for (String clientStr : clientList) {
				String youkuid = searchYouKuId(clientStr, regex_youkuids[i]);
				String newClientStr = createNewClient(imgUrl, youkuid);
				boolean contains = htmlStr.contains(clientStr);
				L.e(contains + "");
				// replace changes every copy of the block, so a duplicate found later in the list
				// matches nothing and is left as is.
				htmlStr = htmlStr.replace(clientStr, newClientStr);
			}
		}
		return htmlStr;
	}

	/**
	 * Collects non-overlapping matches in document order by cutting the text after each match's
	 * end and searching again from there.
	 */
	private static List<String> searchClient(String htmlStr, String regex){
		List<String> list = new ArrayList<String>();
		boolean searching = true;
		String str = htmlStr;
		while (searching) {
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(str);
			if (m.find()) {
				int startIndex = m.end(0);
				list.add(m.group(0));
				str = str.substring(startIndex);
			} else {
				searching = false;
			}
		}
		return list;
	}

	private static String searchYouKuId(String clientStr, String regex){
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(clientStr);
		// Returns the first capture group, or "" when the pattern does not match.
		return m.find() && m.groupCount() > 0 ? m.group(1) : "";
	}

	private static String createNewClient(String imgurl, String youkuId){

		// The image address is HTML-encoded for the src attribute, and the id is escaped for the
		// JavaScript string inside the single-quoted onclick.
		return TextUtils.isEmpty(youkuId) ? "" : "<center><div onclick=\'ClickImage(\"" + escapeJsString(youkuId) + "\")\'  " + "style=\"position:relative; height:200px;\">" + "<img style=\"position:absolute;top: 0; " + "left: 0; bottom: 0; right: 0;z-index:1;width:800px;"
				+ "max-width:98% !important;height:100% !important;\" border=\"1\" alt=\"\"  src=\"" + (imgurl == null ? null : TextUtils.htmlEncode(imgurl)) + "\" />" + "<img style=\"margin: auto; position: absolute;"
				+ "  top: 0; left: 0; bottom: 0; right: 0; z-index:2;\"  "
				+ "src=\"file:///android_asset/video_play_icon.png\" /></div></center>";
	}

	private static String escapeJsString(String value){
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			if (c < 128 && Character.isLetterOrDigit(c)) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
