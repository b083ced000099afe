/*
 * Serializable summary of hero preferences and standings, kept as six string fields with one
 * getter and setter each. toString lists all six by field name, so the whole summary appears on
 * one line.
 */
package com.jalterel.yoyo.custom.dota.bean;

import com.jy.library.db.annotation.Table;

import java.io.Serializable;

@Table(name = "goodsinfo")
public class RecordHeroInfoBean implements Serializable {
	private String XiHuanYong;
	private String ShanChang;
	private String ZongHeDeFenZuiGao;
	private String FengXianDa;
	private String FengXianXiao;
	private String JiangYou;
	public String getXiHuanYong() {
		return XiHuanYong;
	}
	/**
	 * Fields start with a capital letter and parameters with a lower-case one, so each setter
	 * assigns without this. Renaming a parameter to the field's exact name would make the
	 * assignment reach only the parameter.
	 */
	public void setXiHuanYong(String xiHuanYong) {
		XiHuanYong = xiHuanYong;
	}
	public String getShanChang() {
		return ShanChang;
	}
	public void setShanChang(String shanChang) {
		ShanChang = shanChang;
	}
	public String getZongHeDeFenZuiGao() {
		return ZongHeDeFenZuiGao;
	}
	public void setZongHeDeFenZuiGao(String zongHeDeFenZuiGao) {
		ZongHeDeFenZuiGao = zongHeDeFenZuiGao;
	}
	public String getFengXianDa() {
		return FengXianDa;
	}
	public void setFengXianDa(String fengXianDa) {
		FengXianDa = fengXianDa;
	}
	public String getFengXianXiao() {
		return FengXianXiao;
	}
	public void setFengXianXiao(String fengXianXiao) {
		FengXianXiao = fengXianXiao;
	}
	public String getJiangYou() {
		return JiangYou;
	}
	public void setJiangYou(String jiangYou) {
		JiangYou = jiangYou;
	}
	@Override
	public String toString() {
		return "RecordHeroInfoBean [XiHuanYong=" + XiHuanYong + ", ShanChang="
				+ ShanChang + ", ZongHeDeFenZuiGao=" + ZongHeDeFenZuiGao
				+ ", FengXianDa=" + FengXianDa + ", FengXianXiao="
				+ FengXianXiao + ", JiangYou=" + JiangYou + "]";
	}

}
