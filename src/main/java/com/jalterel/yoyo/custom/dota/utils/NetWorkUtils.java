/*
 * Static wrapper that passes the network check straight on to the library class of the same name.
 */
package com.jalterel.yoyo.custom.dota.utils;

import android.content.Context;

/**
 * 网络状态（转给 com.jy.library.util.NetWorkUtils）
 */
public class NetWorkUtils {

	/** 当前有已连接的网络时返回 true */
	public static boolean isNetworkAvailable(Context context) {
		return com.jy.library.util.NetWorkUtils.isNetworkAvailable(context);
	}
}
