/*
 * Holds the carousel reply, filled by field name by HttpRequest's bean parser. list stays null if
 * the reply lacks that key, and each item keeps its id and picture address as strings.
 */
package com.jalterel.yoyo.custom.dota.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯页顶部轮播图：{"list":[{"id":文章id,"pic":图片地址}...]}。
 */
public class CarouselListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CarouselItemBean> list;

	public List<CarouselItemBean> getList() {
		return list;
	}

	public static class CarouselItemBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String pic;

		public String getId() {
			return id;
		}

		public String getPic() {
			return pic;
		}
	}
}
