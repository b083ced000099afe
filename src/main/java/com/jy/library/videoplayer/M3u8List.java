/*
 * Holds an ordered list of M3u8Bean segments and maps a position across the whole list to one
 * segment and an offset inside it. getSeekFile and next move currentIndex, which getCurrentTime
 * and hasNext then read. Segment lengths come from getEndTime, scaled by 1000 to match the
 * positions passed in.
 */
package com.jy.library.videoplayer;

import com.jy.library.util.L;

import java.util.ArrayList;
import java.util.List;

public class M3u8List
{
	private List<M3u8Bean> list = new ArrayList<M3u8Bean>();
	private int totalTime = 0;
	private int currentTime = 0;
	private int currentIndex = 0;
	private M3u8Bean currentPlayFile; // 目前下载中或播放中的文件
	private String rootUrl;

	public void add(M3u8Bean m3u8)
	{
		// Sums the unscaled getEndTime values, not the ×1000 values getSeekFile compares.
		totalTime += m3u8.getEndTime();
		list.add(m3u8);
	}

	public void remove()
	{
		
	}

	public M3u8Bean getSeekFile(int current)
	{
		M3u8Bean m3u8 = null;
		int time = 0;
		for (int i = 0; i < list.size(); i++)
		{
			m3u8 = list.get(i);
			// time becomes the scaled end of segment i; a position equal to that end stays in
			// segment i.
			if (current > (time += (m3u8.getEndTime() * 1000)))
			{
				continue;
			}
			// Offset inside the segment, e.g. lengths 10 and 20, current 15000: i=1, time 30000,
			// result 20000-15000=5000.
			int result = m3u8.getEndTime() * 1000 - (time - current);
			m3u8.setCurrentTime(result);
			currentIndex = i;
			L.e("howe", "NO." + i + "   current=" + current + "   time=" + time + "    endtime=" + m3u8.getEndTime() + "   result" + result);
			return m3u8;
		}
		// A position past the end returns null and leaves currentIndex unchanged.
		return null;
	}

	public List<M3u8Bean> getList()
	{
		return list;
	}

	public int getCurrentTime(int currentPlayTime)
	{
		int time = 0;
		// Adds the scaled lengths before currentIndex, e.g. index 1 after a 10-length segment
		// gives 10000 + currentPlayTime.
		for (int i = 0; i < currentIndex; i++)
		{
			time += list.get(i).getEndTime() * 1000;
		}
		return time + currentPlayTime;
	}

	public void setCurrentTime(int currentTime)
	{
		this.currentTime = currentTime;
	}

	public M3u8Bean getCurrentPlayFile()
	{
		return currentPlayFile;
	}

	public void setCurrentPlayFile(M3u8Bean currentPlayFile)
	{
		this.currentPlayFile = currentPlayFile;
	}

	public int getCurrentIndex()
	{
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex)
	{
		this.currentIndex = currentIndex;
	}

	public int getTotalTime()
	{
		return totalTime;
	}

	public boolean isEmpty()
	{
		return list.size() == 0;
	}

	public boolean hasNext()
	{
		return (currentIndex < list.size() - 1) ? true : false;
	}

	public M3u8Bean next()
	{
		// Call only when hasNext is true; otherwise list.get throws IndexOutOfBoundsException.
		return list.get(++currentIndex);
	}

	public String getRootUrl()
	{
		return rootUrl;
	}

	public void setRootUrl(String rootUrl)
	{
		this.rootUrl = rootUrl;
	}

}
