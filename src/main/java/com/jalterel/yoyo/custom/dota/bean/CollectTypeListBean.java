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

	public void setList(List<CollectTypeBean> list) {
		this.list = list;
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

		public void setCat_id(String cat_id) {
			this.cat_id = cat_id;
		}

		public String getCat_name() {
			return cat_name;
		}

		public void setCat_name(String cat_name) {
			this.cat_name = cat_name;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getImg2() {
			return img2;
		}

		public void setImg2(String img2) {
			this.img2 = img2;
		}
	}
}
