/*
 * Holds the SDK's fixed settings: the chat server base URL, preference keys, limits, the sound
 * folder, the chat page HTML template and the Handler what codes used by AppBaseRequest. Success
 * and failure codes come in pairs in which the failure code is the success code plus one. This
 * matches the what + 1 rule that AppBaseRequest applies when a request fails. Every value is a
 * static constant, and getAppConfig only returns a lazily created instance.
 */
package com.jy.chatroomsdk;

import android.content.Context;

/**
 * 
 * <p>Title: AppConfig</p>
 * <p>Description: App 配置</p>
 *
 */
class AppConfig {
	private static AppConfig appConfig;
	public static final boolean DEBUG = true;
	/**
	 * Base for every chat request and for BASE_SOUND_MSG_URL, which appends Public/Sound/ directly
	 * to it, so it must end with a slash.
	 */
	public static final String BASE_CHAT_URL = "http://chat.example/";
	/** 用户ID */
	public static final String USERID = "uid";
	/** 密码 */
	public static final String UKEY = "ukey";
	/** 用户名 */
	public static final String USERNAME = "userName";
	/** 是否只允许在wifi环境下启用 */
	public static final String ONLY_WIFI = "wifi";

	/** 图片下载路径 */
	public static final String PREFERENCE_PIC = "pic";
	
	/** 每次最多录音时长30秒 */
	public static final int CHAT_SOUND_MAX_DURATION = 30000;

	/**
	 * 默认
	 */
	public static final int CHAT_DEFAULT = 24577;
	/**
	 * 授权成功与加入聊天室
	 */
	public static final int CHAT_AUTH_AND_JOIN_SUCCESS = 24578;
	/**
	 * 24579 is CHAT_AUTH_AND_JOIN_SUCCESS + 1, the value openAuthenticate reports on failure when
	 * it is called with the success code.
	 */
	public static final int CHAT_AUTH_AND_JOIN_FAILURE = 24579;
	/**
	 * 获取聊天信息
	 */
	public static final int CHAT_GET_CHAT_SUCCESS = 24580;
	/**
	 * The sound upload's failure handler also sends this code directly, and the chained get after
	 * an upload reports with this pair.
	 */
	public static final int CHAT_GET_CHAT_FAILURE = 24581;
	/**
	 * 发送消息
	 */
	public static final int CHAT_SEND_SUCCESS = 24582;
	public static final int CHAT_SEND_FAILURE = 24583;
	/** 语音文件目录 */
	public static final String SOUND_MESSAGE_FOLDER = "/audioTemp";
	/** 聊天记录datav存放路径 */
	public static final String CHAT_HTML_FILE = "u9_chat.html";
	/**
	 * 聊天数据画面模板
	 */
	public static final String CHAT_HTML_DATA = "<!DOCTYPE html><html>" + "<head><meta id=\"viewport\"content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\"   name=\"viewport\">  <meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0;\" name=\"viewport\"/> <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>  <title></title> "
			+ "<style>body{background:#000;font-family:'微软雅黑';}.msg{display:block;width:98%;margin-bottom:5px;margin-left:5px; "
			+ "}.sender{display:inline-block;height:20px;} .channel{display:inline;color:#FFFF33;}.channel_private{display:inline;color:#FFB7DD;}.name_normal{display:inline;color:#FF8800;margin-right: 10px}.name_self{display:inline;color:#FFB3FF;margin-right: 10px}.msg_content{display:inline;color:#EEE}</style>"
			+ "<script>function appendMsg(str1){document.getElementById(\"content\").innerHTML+=str1;window.scrollTo(0,document.body.scrollHeight);};function sendMsg(str1){document.getElementById(\"content\").innerHTML=str1;window.scrollTo(0,document.body.scrollHeight);};</script>"
			+ "</head><body><div id=\"content\"></div><div class=\"footer\"></div></body></html>";
	/**
	 * 声音基础路径
	 */
	public static final String BASE_SOUND_MSG_URL = BASE_CHAT_URL + "Public/Sound/";

	/**
	 * These further pairs follow the same rule: each failure code is its success code plus one.
	 */
	public static final int CHAT_MESSAGE_LIST_SUCCESS = 24584;
	public static final int CHAT_MESSAGE_LIST_FAILURE = 24585;
	public static final int CHAT_GET_HISTORY_SUCCESS = 24586;
	public static final int CHAT_GET_HISTORY_FAILURE = 24587;
	public static final int CHAT_GET_SOUND_CHAT_SUCCESS = 24588;
	public static final int CHAT_GET_SOUND_CHAT_FAILURE = 24589;

	/**
	 * The context argument is not used. The first call creates the instance, and later calls
	 * return it.
	 */
	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
		}
		return appConfig;
	}
}
