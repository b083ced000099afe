/*
 * Parsed profile response; state and the info fields are all strings, with nothing converted to
 * numbers.
 */
package com.jalterel.yoyo.custom.dota.bean;

import java.io.Serializable;

/**
 * 我的资料（Member/info.html）：{"state":"1","info":{"uid","username","headimg"}}。state 为 "1" 时 info 有效。
 */
public class OfMyInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Compare as the string "1"; when it differs, info should not be read.
	 */
	private String state;
	private Info info;

	public String getState() {
		return state;
	}

	public Info getInfo() {
		return info;
	}

	public static class Info implements Serializable {
		private static final long serialVersionUID = 1L;
		private String uid;
		private String username;
		// 头像地址
		private String headimg;

		public String getUid() {
			return uid;
		}

		public String getUsername() {
			return username;
		}

		public String getHeadimg() {
			return headimg;
		}
	}
}
