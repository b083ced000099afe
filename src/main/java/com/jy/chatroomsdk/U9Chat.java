/*
 * Static bridge between the host app and ChatRoomService. initialize stores the user name and
 * starts the service. The resume and pause calls record whether the chat screen is shown and
 * forward that to the service once it has attached itself in onCreate. A state change made before
 * the service attaches is picked up from sActive when the service is created.
 */
package com.jy.chatroomsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 聊天室 SDK 的入口。initialize 启动 ChatRoomService(可以多次调用); 聊天画面显示时调
 * onActivityResume, 隐藏时调 onActivityPause: 只在画面显示时轮询新消息。
 * 画面与服务之间其它的往来都通过本地广播(见 ChatRoomService)。
 */
public class U9Chat {

	private static Context sContext;
	/** 聊天时用的名字(发给服务器的 auth, 也是消息里的 name) */
	private static String sUserName;
	private static boolean sActive = false;
	private static ChatRoomService sService;

	/**
	 * @param context
	 * @param userName
	 *            本机在聊天室里的名字
	 */
	public static void initialize(Context context, String userName) {
		// Keeps the application context, so the static field never holds the caller's Activity.
		sContext = context.getApplicationContext();
		sUserName = userName;
		sContext.startService(new Intent(sContext, ChatRoomService.class));
	}

	public static void onActivityResume(Activity activity) {
		sActive = true;
		if (sService != null) {
			sService.setActive(true);
		}
	}

	public static void onActivityPause() {
		sActive = false;
		if (sService != null) {
			sService.setActive(false);
		}
	}

	static String getUserName() {
		return sUserName;
	}

	static boolean isActive() {
		return sActive;
	}

	static void attach(ChatRoomService service) {
		sService = service;
	}

	static void detach(ChatRoomService service) {
		// Clears only when the detaching instance is the current one, so a late detach from an old
		// service cannot drop a newer one.
		if (sService == service) {
			sService = null;
		}
	}
}
