/*
 * Serializable holder for a video's database id, youkuid, URL, played value and on-screen size,
 * with plain accessors.
 */
package com.jalterel.yoyo.custom.dota.downloader;

import java.io.Serializable;

public class VideoInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -4391928541418418861L;
	private int id;
	// 视频ID
	private String youkuid;
	private int played;
	private int widthInScreen;
	private int heightInScreen;
	private String url;

	/**
	 * Sets only youkuid and url; the int fields stay 0.
	 */
	public VideoInfo(String youkuid, String url) {
		this.youkuid = youkuid;
		this.url = url;
	}

	/**
	 * Leaves every field at its default, so callers fill it in through the setters.
	 */
	public VideoInfo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getYoukuid() {
		return youkuid;
	}

	public void setYoukuid(String youkuid) {
		this.youkuid = youkuid;
	}

	public int getPlayed() {
		return played;
	}

	public void setPlayed(int played) {
		this.played = played;
	}

	public int getWidthInScreen() {
		return widthInScreen;
	}

	public void setWidthInScreen(int widthInScreen) {
		this.widthInScreen = widthInScreen;
	}

	public int getHeightInScreen() {
		return heightInScreen;
	}

	public void setHeightInScreen(int heightInScreen) {
		this.heightInScreen = heightInScreen;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
