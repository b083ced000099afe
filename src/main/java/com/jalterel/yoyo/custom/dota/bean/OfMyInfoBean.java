package com.jalterel.yoyo.custom.dota.bean;

import java.io.Serializable;

/**
 * 我的资料（Member/info.html）：{"state":"1","info":{"uid","username","headimg"}}。state 为 "1" 时 info 有效。
 */
public class OfMyInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String state;
	private Info info;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Info getInfo() {
		return info;
	}

	public void setInfo(Info info) {
		this.info = info;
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

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getHeadimg() {
			return headimg;
		}

		public void setHeadimg(String headimg) {
			this.headimg = headimg;
		}
	}
}
