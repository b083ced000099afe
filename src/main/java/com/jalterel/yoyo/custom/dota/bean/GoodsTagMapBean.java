/*
 * Exposes only getters, so code reads rows of this link table but never sets them; each row pairs
 * one goods id with one tag id.
 */
package com.jalterel.yoyo.custom.dota.bean;

import com.jy.library.db.annotation.Id;
import com.jy.library.db.annotation.Table;

/**
 * 物品与标签的对应表 goodsandtag（gid ↔ tid）。
 */
@Table(name = "goodsandtag")
public class GoodsTagMapBean {

	/**
	 * Key of the link row itself, separate from the gid and tid it pairs.
	 */
	@Id
	private int id;

	private int gid;

	private int tid;

	public int getId() {
		return id;
	}

	public int getGid() {
		return gid;
	}

	public int getTid() {
		return tid;
	}
}
