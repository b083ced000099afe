/*
 * Swaps the compareTo operands, so sorting puts larger update times before smaller ones.
 */
package com.jalterel.yoyo.custom.dota.utils;

import com.jalterel.yoyo.custom.dota.bean.InfoBean;

import java.util.Comparator;

/**
 * 按照更新时间倒序排序
 */
public class InfoSortComparator implements Comparator<InfoBean> {

	@Override
	public int compare(InfoBean lhs, InfoBean rhs) {
		
		return rhs.getUpdatetime().compareTo(lhs.getUpdatetime());
	}

}
