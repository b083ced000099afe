/*
 * Holds one page of comments; count and data are filled by matching names, and data is null when
 * absent.
 */
package com.jalterel.yoyo.custom.dota.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 评论一页：{"count":顶层评论总数,"data":[CommentBean...]}，每页 20 条顶层评论。
 */
public class CommentListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int count;
	private List<CommentBean> data;

	public int getCount() {
		return count;
	}

	public List<CommentBean> getData() {
		return data;
	}
}
