/*
 * Opens a URL with an ACTION_VIEW intent.
 */
package com.jy.chatroomsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 交给系统浏览器(或其它能打开该地址的应用)打开网址。
 */
public class WebUtils {

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// A context that is not an Activity has no task to launch into, so FLAG_ACTIVITY_NEW_TASK
		// is added.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
