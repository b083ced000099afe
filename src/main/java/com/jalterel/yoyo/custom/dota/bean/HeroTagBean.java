/*
 * Exposes only getters; one hero can appear in several rows, once for each tag it carries.
 */
package com.jalterel.yoyo.custom.dota.bean;

import com.jy.library.db.annotation.Id;
import com.jy.library.db.annotation.Table;

/**
 * 英雄与标签的对应表 heroandtag（hid ↔ tid）。
 */
@Table(name = "heroandtag")
public class HeroTagBean {

	/**
	 * Key of the link row itself, separate from the hid and tid it pairs.
	 */
	@Id
	private int id;

	private int hid;

	private int tid;

	public int getId() {
		return id;
	}

	public int getHid() {
		return hid;
	}

	public int getTid() {
		return tid;
	}
}
