/*
 * Serializable so ChatRoomService can read it from the CR_TYPE_CONTENT extra of a
 * CR_TYPE_SEND_SOUND_CHAT broadcast; SoundMessageRecorder.endRecording builds it.
 */
package com.jy.chatroomsdk.bean;

import java.io.Serializable;

/**
 * 一段录好的语音: msg 为 /audioTemp 下的文件名, time 为时长(秒)。
 */
public class SoundBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msg;
	private int time;

	public SoundBean() {
	}

	public SoundBean(String msg, int time) {
		this.msg = msg;
		this.time = time;
	}

	public String getMsg() {
		return msg;
	}

	public int getTime() {
		return time;
	}

	@Override
	public String toString() {
		return "SoundBean [msg=" + msg + ", time=" + time + "]";
	}
}
