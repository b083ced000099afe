package com.jalterel.yoyo.custom.dota.bean;

import java.io.Serializable;

/**
 * 资讯列表的一项（list.ashx 的 data 数组）。字段名即 JSON 键名。
 * updatetime 是 "yyyy/MM/dd HH:mm:ss" 形式的文本：列表按它的字符串顺序排序，视频排行用 new Date(String) 解析它。
 * isInfo 不来自服务器，由 InfoFragment 标记：true 为资讯列表，false 为 dota2 公告列表。
 */
public class InfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String img;
	private String intro;
	private String updatetime;
	// 月点击数（视频排行）
	private String MonthHits;
	private boolean isInfo;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getIntro() {
		return intro;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public String getMonthHits() {
		return MonthHits;
	}

	public boolean isInfo() {
		return isInfo;
	}

	public void setIsInfo(boolean isInfo) {
		this.isInfo = isInfo;
	}
}
