/*
 * Holds one playlist segment: its address and whole-second duration, both fixed at construction,
 * plus a start offset in milliseconds that is set and read later through plain accessors.
 */
package com.jy.library.videoplayer;

/**
 * m3u8列表中的一个分段：地址、时长（秒，取自#EXTINF）和跳转后在该分段内的起播位置（毫秒）。
 */
public class M3u8Bean
{
	private String url; // 分段地址，可能是相对于M3u8List.rootUrl的地址
	private int endTime; // 分段时长（秒）
	private int currentTime; // 在该分段内开始播放的位置（毫秒），由M3u8List.getSeekFile设置

	public M3u8Bean()
	{
	}

	public M3u8Bean(String url, int endTime)
	{
		this.url = url;
		this.endTime = endTime;
	}

	public String getUrl()
	{
		return url;
	}

	public int getEndTime()
	{
		return endTime;
	}

	public int getCurrentTime()
	{
		return currentTime;
	}

	public void setCurrentTime(int currentTime)
	{
		this.currentTime = currentTime;
	}
}
