/*
 * Serializable record for the record table, keyed by a string id. It groups a player's state and
 * rating, two sets of overall match statistics of one shared type, a list of frequently used
 * heroes and a hero summary. It only stores references; nothing here builds or checks the nested
 * beans.
 */
package com.jalterel.yoyo.custom.dota.bean;

import com.jy.library.db.annotation.Id;
import com.jy.library.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "record")
public class RecordBean implements Serializable {

	@Id
	private String id;
	private int state;// '状态'
	/**
	 * mjInfos and ttInfos share RecordOverollInfoBean, so the same counters and getters serve both
	 * kinds of match.
	 */
	private RecordOverollInfoBean mjInfos;//'普通对战数据'
	private RecordOverollInfoBean ttInfos;// '天梯对战数据'
	private List<RecordCommonUsedHeroBean> ratingHeros;// 最常用英雄
	private String TianTiJianDing;// '天梯是否已鉴定'
	private int rating;
	private RecordHeroInfoBean heroinfo;// 喜欢用的，ZongHe等最好最差英雄（string）

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public RecordOverollInfoBean getMjInfos() {
		return mjInfos;
	}

	public void setMjInfos(RecordOverollInfoBean mjInfos) {
		this.mjInfos = mjInfos;
	}

	public RecordOverollInfoBean getTtInfos() {
		return ttInfos;
	}

	public void setTtInfos(RecordOverollInfoBean ttInfos) {
		this.ttInfos = ttInfos;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show through this bean.
	 */
	public List<RecordCommonUsedHeroBean> getRatingHeros() {
		return ratingHeros;
	}

	public void setRatingHeros(List<RecordCommonUsedHeroBean> ratingHeros) {
		this.ratingHeros = ratingHeros;
	}

	public String getTianTiJianDing() {
		return TianTiJianDing;
	}

	/**
	 * The field is capitalised and the parameter is not, so the bare assignment reaches the field;
	 * giving both the same name would require this.
	 */
	public void setTianTiJianDing(String tianTiJianDing) {
		TianTiJianDing = tianTiJianDing;
	}

	public RecordHeroInfoBean getHeroinfo() {
		return heroinfo;
	}

	public void setHeroinfo(RecordHeroInfoBean heroinfo) {
		this.heroinfo = heroinfo;
	}
}
