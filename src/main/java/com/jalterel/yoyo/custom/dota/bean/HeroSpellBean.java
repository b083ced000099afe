/*
 * Maps one skill per sid; several rows share a hid, and img is filled from the dota1img column
 * rather than one named img.
 */
package com.jalterel.yoyo.custom.dota.bean;

import com.jy.library.db.annotation.Id;
import com.jy.library.db.annotation.Property;
import com.jy.library.db.annotation.Table;

/**
 * 英雄技能表 heroskill，按 hid 查。isinitiative 为 0 是被动技能，否则为主动技能。
 */
@Table(name = "heroskill")
public class HeroSpellBean {

	@Id
	private int sid;

	private int hid;

	private String name;

	/**
	 * Tested only against 0, so any other value, not just 1, counts as active.
	 */
	private int isinitiative;

	/**
	 * 技能图标地址
	 */
	@Property(column = "dota1img")
	private String img;

	private String describe;

	private String details;

	public int getSid() {
		return sid;
	}

	public int getHid() {
		return hid;
	}

	public String getName() {
		return name;
	}

	public int getIsinitiative() {
		return isinitiative;
	}

	public String getImg() {
		return img;
	}

	public String getDescribe() {
		return describe;
	}

	public String getDetails() {
		return details;
	}
}
