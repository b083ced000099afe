/*
 * Row of the downloads and favourites table, and also the payload carried in Intents and Messages.
 * The no-argument constructor builds full records through the setters, while the five-argument one
 * builds light progress updates whose title, img, vid and id stay at their defaults. The progress
 * fields are meant to move together: completeSize over totalSize gives rate.
 */
package com.jalterel.yoyo.custom.dota.downloader;

import com.jy.library.db.annotation.Id;

import java.io.Serializable;

/**
 * 收藏 / 下载的视频，存在 dota.db 的用户表里（FinalDb 按需建表），也放进 Intent 和 Message 传递。
 * url 为视频网页地址；totalSize、completeSize 以字节计，rate 为下载百分比 0..100。
 */
public class VideoFileInfo implements Serializable {

	/**
	 * Fixed so a serialized object passed in an Intent reads back into the same class layout.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Database key; it has no setter, so only the db layer fills it.
	 */
	@Id
	private int id;
	private String youkuid;
	private String url;
	private String title;
	private String img;
	private String vid;
	// 视频时长文本
	private String totalPlayTime;
	private long totalSize;
	private long completeSize;
	/**
	 * Whole percent, for example 5,000,000 of 20,000,000 bytes gives 25.
	 */
	private int rate;
	private boolean downLoaded;

	/**
	 * Declaring any constructor removes Java's implicit one, so this no-argument form has to be
	 * written out.
	 */
	public VideoFileInfo() {
	}

	/**
	 * 下载进度消息用：只带 youkuid、url 和进度。
	 */
	public VideoFileInfo(String youkuid, String url, long completeSize, long totalSize, int rate) {
		this.youkuid = youkuid;
		this.url = url;
		this.completeSize = completeSize;
		this.totalSize = totalSize;
		this.rate = rate;
	}

	public int getId() {
		return id;
	}

	public String getYoukuid() {
		return youkuid;
	}

	public void setYoukuid(String youkuid) {
		this.youkuid = youkuid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getTotalPlayTime() {
		return totalPlayTime;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getCompleteSize() {
		return completeSize;
	}

	public void setCompleteSize(long completeSize) {
		this.completeSize = completeSize;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public boolean isDownLoaded() {
		return downLoaded;
	}

	public void setDownLoaded(boolean downLoaded) {
		this.downLoaded = downLoaded;
	}
}
