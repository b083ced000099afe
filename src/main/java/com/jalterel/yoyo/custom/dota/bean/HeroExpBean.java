package com.jalterel.yoyo.custom.dota.bean;

import com.jy.library.db.annotation.Id;
import com.jy.library.db.annotation.Table;

/**
 * 英雄的经验心得，取自 heroinfo 的 exp 列，按 hid 查找。
 */
@Table(name = "heroinfo")
public class HeroExpBean {

	@Id
	private int hid;

	private String exp;

	public int getHid() {
		return hid;
	}

	public String getExp() {
		return exp;
	}
}
