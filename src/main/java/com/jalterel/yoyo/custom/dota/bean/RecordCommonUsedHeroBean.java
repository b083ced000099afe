/*
 * Serializable holder for one frequently used hero entry, combining an int hero id with a name and
 * string counters. total, mvp and score are kept as text, so sorting or summing them needs parsing
 * first; for example, "9" sorts after "10" as a string.
 */
package com.jalterel.yoyo.custom.dota.bean;

import com.jy.library.db.annotation.Table;

import java.io.Serializable;

@Table(name = "goodsinfo")
public class RecordCommonUsedHeroBean implements Serializable {
	private String total;
	private String heroname;
	private String mvp;
	private String score;
	/**
	 * The resv fields are carried through unchanged; nothing here reads or derives them.
	 */
	private String resv6;
	private String resv8;
	private String resv5;
	private String resv7;
	private String resv9;
	private String resv10;
	/**
	 * hid is the only numeric field and stays 0 until set.
	 */
	private int hid;

	public int getHid() {
		return hid;
	}
	public void setHid(int hid) {
		this.hid = hid;
	}
	public String getHeroname() {
		return heroname;
	}
	public void setHeroname(String heroname) {
		this.heroname = heroname;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getMvp() {
		return mvp;
	}
	public void setMvp(String mvp) {
		this.mvp = mvp;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getResv6() {
		return resv6;
	}
	public void setResv6(String resv6) {
		this.resv6 = resv6;
	}
	public String getResv8() {
		return resv8;
	}
	public void setResv8(String resv8) {
		this.resv8 = resv8;
	}
	public String getResv5() {
		return resv5;
	}
	public void setResv5(String resv5) {
		this.resv5 = resv5;
	}
	public String getResv7() {
		return resv7;
	}
	public void setResv7(String resv7) {
		this.resv7 = resv7;
	}
	public String getResv9() {
		return resv9;
	}
	public void setResv9(String resv9) {
		this.resv9 = resv9;
	}
	public String getResv10() {
		return resv10;
	}
	public void setResv10(String resv10) {
		this.resv10 = resv10;
	}

}
