/*
 * count is the total over all pages; list holds only the current page of VideoBean items.
 */
package com.jalterel.yoyo.custom.dota.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 视频列表一页：{"count":总条数,"list":[VideoBean...]}，每页 20 条。
 */
public class VideoListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int count;
	private List<VideoBean> list;

	public int getCount() {
		return count;
	}

	public List<VideoBean> getList() {
		return list;
	}
}
