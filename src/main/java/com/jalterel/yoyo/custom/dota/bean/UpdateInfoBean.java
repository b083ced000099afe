/*
 * Holds the fields of an update description: the newest apk version and its download path, the
 * newest database version and its download path, and an extra string for iOS video matching. Every
 * getter returns its field unchanged, with no checks or parsing.
 */
package com.jalterel.yoyo.custom.dota.bean;

import java.io.Serializable;

public class UpdateInfoBean implements Serializable{
	/**
	 * A fixed value lets Java serialization keep reading saved copies after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 4809176258242384105L;
	// 当前apk最新版本
	private String apk_version;
	// apk下载地址
	private String apk_path;
	// 当前数据库最新版本
	private int db_version;
	// 数据库下载地址
	private String db_path;
	/**
	 * Stored and returned as given; nothing in this class reads or matches with it.
	 */
	private String ios_video_matching_string;
	public String getApk_version() {
		return apk_version;
	}
	public void setApk_version(String apk_version) {
		this.apk_version = apk_version;
	}
	public String getApk_path() {
		return apk_path;
	}
	public void setApk_path(String apk_path) {
		this.apk_path = apk_path;
	}
	/**
	 * Unlike the apk version, which is a String, this is an int, so the two versions must be
	 * compared in different ways.
	 */
	public int getDb_version() {
		return db_version;
	}
	public void setDb_version(int db_version) {
		this.db_version = db_version;
	}
	public String getDb_path() {
		return db_path;
	}
	public void setDb_path(String db_path) {
		this.db_path = db_path;
	}
	public String getIos_video_matching_string() {
		return ios_video_matching_string;
	}
	public void setIos_video_matching_string(String ios_video_matching_string) {
		this.ios_video_matching_string = ios_video_matching_string;
	}
	
}
