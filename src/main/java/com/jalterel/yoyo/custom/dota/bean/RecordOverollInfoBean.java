/*
 * Serializable counters for one kind of match, mapped to the tiantiinfo table and keyed by a
 * string id; RecordBean holds two of these. The counts are ints starting at 0, while the win rate
 * is a separate string.
 */
package com.jalterel.yoyo.custom.dota.bean;

import com.jy.library.db.annotation.Id;
import com.jy.library.db.annotation.Table;

import java.io.Serializable;

@Table(name = "tiantiinfo")
public class RecordOverollInfoBean implements Serializable {
	@Id
	private String id;
	private int Total; // '总数'
	private int Win;// '胜负总数'
	/**
	 * P_Win is stored as given, not computed from Win and Total. With Win 30 and Total 50 it keeps
	 * whatever text was set, so nothing makes it read 60%.
	 */
	private String P_Win;// '总胜率',
	private int FuHao;// '符号总数'
	private int PoDi;// `'破敌总数'`
	private int PianJiang;// '偏将总数'
	private int BuWang;// `'不望总数'`
	private int PoJun;// '5连破总数'
	private int YingHun;// `'英魂总数'`
	private int GameScore;// `'总评分'`
	private int MVP;//'游戏mvp'
	public int getMVP() {
		return MVP;
	}
	/**
	 * The parameter mVP differs from the field MVP only by case, so the bare assignment reaches
	 * the field.
	 */
	public void setMVP(int mVP) {
		MVP = mVP;
	}

	public int getGameScore() {
		return GameScore;
	}

	public void setGameScore(int gameScore) {
		GameScore = gameScore;
	}

	public int getTotal() {
		return Total;
	}

	public void setTotal(int total) {
		Total = total;
	}

	public int getWin() {
		return Win;
	}

	public void setWin(int win) {
		Win = win;
	}

	public String getP_Win() {
		return P_Win;
	}

	public void setP_Win(String p_Win) {
		P_Win = p_Win;
	}

	public int getFuHao() {
		return FuHao;
	}

	public void setFuHao(int fuHao) {
		FuHao = fuHao;
	}

	public int getPoDi() {
		return PoDi;
	}

	public void setPoDi(int poDi) {
		PoDi = poDi;
	}

	public int getPianJiang() {
		return PianJiang;
	}

	public void setPianJiang(int pianJiang) {
		PianJiang = pianJiang;
	}

	public int getBuWang() {
		return BuWang;
	}

	public void setBuWang(int buWang) {
		BuWang = buWang;
	}

	public int getPoJun() {
		return PoJun;
	}

	public void setPoJun(int poJun) {
		PoJun = poJun;
	}

	public int getYingHun() {
		return YingHun;
	}

	public void setYingHun(int yingHun) {
		YingHun = yingHun;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
