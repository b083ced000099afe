/*
 * Getter-only row type that reads just hid and name from heroinfo, leaving the other columns of
 * that table unread.
 */
package com.jalterel.yoyo.custom.dota.bean;

import com.jy.library.db.annotation.Id;
import com.jy.library.db.annotation.Table;

/**
 * 物品详情里“相关英雄”的一项：heroinfo 的 hid 与名字。
 */
@Table(name = "heroinfo")
public class HeroLinkItemBean {

	@Id
	private int hid;

	private String name;

	public int getHid() {
		return hid;
	}

	public String getName() {
		return name;
	}
}
