package com.jy.chatroomsdk.bean;

import java.io.Serializable;

/**
 * 一条聊天消息(服务器 JSON 中 msg 字段里的对象)。
 * <p>
 * name 为发送者; time 为 Unix 秒; from 不为 null 时是文字消息, 为 null 时是语音消息, 其 msg 为
 * "文件名|秒数"; flag 由客户端设置, 1 表示系统的进入/离开通知。 sys_conn 回复里的 msg 为本次连接的 key。
 */
public class MessageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String msg;
	private String time;
	private String from;
	private int flag;

	public String getName() {
		return name;
	}

	public String getMsg() {
		return msg;
	}

	public String getTime() {
		return time;
	}

	public String getFrom() {
		return from;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public String toString() {
		return "MessageBean [name=" + name + ", msg=" + msg + ", time=" + time + ", from=" + from
				+ ", flag=" + flag + "]";
	}
}
