/*
 * Holds the category list that both the collection and match requests return, filled by matching
 * field names. The underscored names follow the JSON keys, so renaming a field stops it from being
 * filled.
 */
package com.jalterel.yoyo.custom.dota.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 合集 / 比赛分类：{"list":[{"cat_id","cat_name","img","img2"}...]}，不分页。
 */
public class CollectTypeListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CollectTypeBean> list;

	public List<CollectTypeBean> getList() {
		return list;
	}

	/**
	 * 一个分类：cat_id 用作 cid 请求它的视频；img 为 dota1 图标，img2 为 dota2 图标。
	 */
	public static class CollectTypeBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String cat_id;
		private String cat_name;
		private String img;
		private String img2;

		public String getCat_id() {
			return cat_id;
		}

		public String getCat_name() {
			return cat_name;
		}

		public String getImg() {
			return img;
		}

		public String getImg2() {
			return img2;
		}
	}
}
