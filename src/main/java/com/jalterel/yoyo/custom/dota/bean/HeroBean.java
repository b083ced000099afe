/*
 * Getter-only row type, so hero rows are read from the table and never built or changed in code.
 */
package com.jalterel.yoyo.custom.dota.bean;

import com.jy.library.db.annotation.Id;
import com.jy.library.db.annotation.Table;

/**
 * 英雄列表用的 heroinfo 行：hid、名字、类型（1 力量，2 敏捷，3 智力）。
 */
@Table(name = "heroinfo")
public class HeroBean {

	@Id
	private int hid;

	private String name;

	private int herotype;

	public int getHid() {
		return hid;
	}

	public String getName() {
		return name;
	}

	public int getHerotype() {
		return herotype;
	}
}
