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

	public void setData(InfoDetail data) {
		this.data = data;
	}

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

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUpdatetime() {
			return updatetime;
		}

		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getCopyfrom() {
			return copyfrom;
		}

		public void setCopyfrom(String copyfrom) {
			this.copyfrom = copyfrom;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getMurl() {
			return murl;
		}

		public void setMurl(String murl) {
			this.murl = murl;
		}
	}
}
