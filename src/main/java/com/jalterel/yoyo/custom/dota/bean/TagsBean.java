/*
 * Getter-only row type for hero tag texts, keyed by tid.
 */
package com.jalterel.yoyo.custom.dota.bean;

import com.jy.library.db.annotation.Id;
import com.jy.library.db.annotation.Table;

/**
 * 英雄标签表 herotags（tid → 标签文字）。
 */
@Table(name = "herotags")
public class TagsBean {

	@Id
	private int tid;

	private String tag;

	public int getTid() {
		return tid;
	}

	public String getTag() {
		return tag;
	}
}
