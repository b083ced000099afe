/*
 * Getter-only row type; tid is the key that the tid column of goodsandtag link rows points at.
 */
package com.jalterel.yoyo.custom.dota.bean;

import com.jy.library.db.annotation.Id;
import com.jy.library.db.annotation.Table;

/**
 * 物品标签表 goodstags（tid → 标签文字，与筛选按钮的文字相同）。
 */
@Table(name = "goodstags")
public class GoodsTagsBean {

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
