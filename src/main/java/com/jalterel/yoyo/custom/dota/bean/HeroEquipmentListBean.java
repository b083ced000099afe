/*
 * Parsed response of recommended builds; the list and its items are Serializable, so a parsed
 * build can travel in an Intent or Bundle as one object.
 */
package com.jalterel.yoyo.custom.dota.bean;

import com.jalterel.yoyo.custom.dota.adapter.EquipmentBean;

import java.io.Serializable;
import java.util.List;

/**
 * 英雄推荐出装：{"data":[{"gid","commendname","goods","vote_up","vote_down"}...]}。
 */
public class HeroEquipmentListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<HeroEquipmentBean> data;

	public List<HeroEquipmentBean> getData() {
		return data;
	}

	/**
	 * 一套出装。gid 是这套出装的 id（投票用），goods 是逗号分隔的物品 gid。
	 * equipments 不来自服务器：HeroEquipmentFragment 按 goods 从 dota.db 查出后放入。
	 */
	public static class HeroEquipmentBean implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Kept as text as sent, so compare it as a string rather than a number when matching a
		 * vote.
		 */
		private String gid;
		private String commendname;
		/**
		 * Needs splitting on commas before the ids can be used, for example "12,34" gives goods 12
		 * and 34.
		 */
		private String goods;
		private int vote_up;
		private int vote_down;
		private List<EquipmentBean> equipments;

		public String getGid() {
			return gid;
		}

		public String getCommendname() {
			return commendname;
		}

		public String getGoods() {
			return goods;
		}

		public int getVote_up() {
			return vote_up;
		}

		/**
		 * The two vote setters let the counts change after parsing without another request.
		 */
		public void setVote_up(int vote_up) {
			this.vote_up = vote_up;
		}

		public int getVote_down() {
			return vote_down;
		}

		public void setVote_down(int vote_down) {
			this.vote_down = vote_down;
		}

		public List<EquipmentBean> getEquipments() {
			return equipments;
		}

		/**
		 * Stays null until set, since the server response never fills it.
		 */
		public void setEquipments(List<EquipmentBean> equipments) {
			this.equipments = equipments;
		}
	}
}
