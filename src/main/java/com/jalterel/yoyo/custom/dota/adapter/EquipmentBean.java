/*
 * Maps rows of the goodsinfo table through the library's annotations, reading only gid as the id
 * and the image path from the dota1img column.
 */
package com.jalterel.yoyo.custom.dota.adapter;

import com.jy.library.db.annotation.Id;
import com.jy.library.db.annotation.Property;
import com.jy.library.db.annotation.Table;

import java.io.Serializable;

/**
 * 推荐出装里的一件物品：goodsinfo 的 gid 与图片（dota1img 列）。
 */
@Table(name = "goodsinfo")
public class EquipmentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private int gid;

	@Property(column = "dota1img")
	private String img;

	public int getGid() {
		return gid;
	}

	public String getImg() {
		return img;
	}
}
