/*
 * count is the total over all pages, not the size of data; NewsFragment divides it by the page
 * size to get its page count.
 */
package com.jalterel.yoyo.custom.dota.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯列表一页：{"count":总条数,"data":[InfoBean...]}，每页 20 条。
 */
public class InfoListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int count;
	private List<InfoBean> data;

	public int getCount() {
		return count;
	}

	public List<InfoBean> getData() {
		return data;
	}
}
