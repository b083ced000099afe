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

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSumprice() {
		return sumprice;
	}

	public void setSumprice(String sumprice) {
		this.sumprice = sumprice;
	}

	public String getCombining() {
		return combining;
	}

	public void setCombining(String combining) {
		this.combining = combining;
	}

	public String getAdvance() {
		return advance;
	}

	public void setAdvance(String advance) {
		this.advance = advance;
	}

	public String getLinkhero() {
		return linkhero;
	}

	public void setLinkhero(String linkhero) {
		this.linkhero = linkhero;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
