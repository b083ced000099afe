/*
 * Turns playlist text into a list of segments. parserM3u8 splits the text into lines and pairs
 * each duration tag with the next line that is not a comment, using parseDuration to read the
 * seconds.
 */
package com.jy.library.videoplayer;

/**
 * 解析m3u8播放列表（HLS文本）。
 */
public class YoukuM3U8Utils
{
	private static final String TAG_EXTINF = "#EXTINF:";

	/**
	 * 把m3u8文本解析成分段列表：每个"#EXTINF:<秒>,"后面的第一个非注释行是该分段的地址。
	 * 时长四舍五入为整秒。文本为空或没有分段时返回空列表，不返回null。
	 * 
	 * @param m3u8 m3u8文本
	 * @return 分段列表
	 */
	public static M3u8List parserM3u8(String m3u8)
	{
		M3u8List list = new M3u8List();
		if (m3u8 == null)
		{
			return list;
		}
		// The pattern accepts CRLF, CR and LF line endings, so text with any of these splits the
		// same way.
		String[] lines = m3u8.split("\r\n|\r|\n");
		int duration = -1; // 上一个#EXTINF的时长，-1表示还没有读到
		for (String line : lines)
		{
			line = line.trim();
			if (line.length() == 0)
			{
				continue;
			}
			if (line.startsWith(TAG_EXTINF))
			{
				duration = parseDuration(line.substring(TAG_EXTINF.length()));
			}
			else if (line.startsWith("#"))
			{
				continue;
			}
			else if (duration >= 0)
			{
				list.add(new M3u8Bean(line, duration));
				// Resetting to -1 means a second address line with no tag of its own is skipped,
				// so each tag yields at most one segment.
				duration = -1;
			}
		}
		return list;
	}

	/**
	 * "10.5,标题" 得 11；无法解析时得 0
	 */
	private static int parseDuration(String value)
	{
		int comma = value.indexOf(',');
		if (comma >= 0)
		{
			value = value.substring(0, comma);
		}
		try
		{
			return Math.round(Float.parseFloat(value.trim()));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
