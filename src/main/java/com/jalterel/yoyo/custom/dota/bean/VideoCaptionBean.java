/*
 * Wrapper for one caption response; chat may be null when the JSON has no chat key.
 */
package com.jalterel.yoyo.custom.dota.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个视频的弹幕：{"chat":[VideoCaptionChatItemBean...]}。
 */
public class VideoCaptionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<VideoCaptionChatItemBean> chat;

	public List<VideoCaptionChatItemBean> getChat() {
		return chat;
	}
}
