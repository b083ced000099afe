/*
 * Fields stay text; stime has to be parsed as a decimal number before it can time a caption.
 */
package com.jalterel.yoyo.custom.dota.bean;

import java.io.Serializable;

/**
 * 一条弹幕：stime 为视频内的秒数（十进制文本，如 "12.3"），message 为内容。
 */
public class VideoCaptionChatItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String stime;
	private String message;

	public String getStime() {
		return stime;
	}

	public String getMessage() {
		return message;
	}
}
