/*
 * Holds one page of the commentator list, filled by field name; count and list use the reply's
 * keys, and an absent list stays null.
 */
package com.jalterel.yoyo.custom.dota.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 解说列表一页：{"count":总条数,"list":[{"id","name","image"}...]}，每页 20 条。
 */
public class DescantListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int count;
	private List<DescantBean> list;

	public int getCount() {
		return count;
	}

	public List<DescantBean> getList() {
		return list;
	}

	/**
	 * 一位解说：id 用作 descantid 请求他的视频。
	 */
	public static class DescantBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;
		private String image;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getImage() {
			return image;
		}
	}
}
