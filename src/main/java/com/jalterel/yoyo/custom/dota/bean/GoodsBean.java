/*
 * Maps rows of the goodsinfo table through the library's annotations. The linking columns are kept
 * as raw comma-separated text, so callers must split them to reach related goods or heroes.
 */
package com.jalterel.yoyo.custom.dota.bean;

import com.jy.library.db.annotation.Id;
import com.jy.library.db.annotation.Property;
import com.jy.library.db.annotation.Table;

/**
 * 物品表 goodsinfo 的一行。combining（合成所需）、advance（可合成）是逗号分隔的 gid，
 * linkhero 是逗号分隔的 hid；sumprice 按文本读出。图片地址在 dota1img 列。
 */
@Table(name = "goodsinfo")
public class GoodsBean {

	/**
	 * 必须是 int：它作为 extra_article_id 传给 GoodsDetailActivity，那里用 getIntExtra 读。
	 */
	@Id
	private int gid;

	private String name;

	/**
	 * Kept as text, so any arithmetic on the price needs an explicit parse first.
	 */
	private String sumprice;

	private String combining;

	private String advance;

	private String linkhero;

	private String describe;

	@Property(column = "dota1img")
	private String img;

	public int getGid() {
		return gid;
	}

	public String getName() {
		return name;
	}

	public String getSumprice() {
		return sumprice;
	}

	public String getCombining() {
		return combining;
	}

	public String getAdvance() {
		return advance;
	}

	public String getLinkhero() {
		return linkhero;
	}

	public String getDescribe() {
		return describe;
	}

	public String getImg() {
		return img;
	}
}
