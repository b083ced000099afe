/*
 * Parsed response of one article; the outer bean only wraps the data object, and both levels are
 * Serializable so the result can be passed in an Intent.
 */
package com.jalterel.yoyo.custom.dota.bean;

import java.io.Serializable;

/**
 * 文章详情：{"data":{id,title,updatetime,author,copyfrom,content,murl}}。content 是 HTML，murl 是网页地址。
 */
public class InfoDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private InfoDetail data;

	public InfoDetail getData() {
		return data;
	}

	/**
	 * Every field stays text as sent, including id and updatetime; nothing is parsed or checked
	 * here.
	 */
	public static class InfoDetail implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String title;
		private String updatetime;
		private String author;
		private String copyfrom;
		private String content;
		private String murl;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getUpdatetime() {
			return updatetime;
		}

		public String getAuthor() {
			return author;
		}

		public String getCopyfrom() {
			return copyfrom;
		}

		public String getContent() {
			return content;
		}

		public String getMurl() {
			return murl;
		}
	}
}
