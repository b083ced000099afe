/*
 * Holds a chat message as its kind, its raw text payload and a numeric code, and turns the raw
 * text into a typed value on demand. Each ChatType constant pairs a payload shape (array, string
 * or object) with a target class. getMsg hands the stored text to the type's getMessage, which
 * parses it with JsonUtil according to that shape.
 */
package com.jy.chatroomsdk.bean;

import com.jy.library.json.JsonParameterType;
import com.jy.library.json.JsonUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 聊天基础消息体
 */
public class ChatBaseBean implements Serializable{
	private ChatType type;
	/**
	 * Kept as unparsed text and parsed anew on every getMsg call, so setType must be called before
	 * getMsg or it throws NullPointerException.
	 */
	private String msg;
	private int code;

	@Override
	public String toString() {
		return "ChatBaseBean [type=" + type + ", msg=" + msg + ", code="
				+ code + "]";
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public enum ChatType {
		error(STRING, String.class),
		user_sound(OBJECT, MessageBean.class), 
		user_msg(OBJECT, MessageBean.class),
		sys_pushlist(ARRAY, List.class),
		sys_out(OBJECT, MessageBean.class), 
		sys_in(OBJECT, MessageBean.class), 
		sys_conn(OBJECT, MessageBean.class), 
		sys_conf(OBJECT, MessageBean.class);
		private ChatType(int type, Class<?> clz) {
			this.type = type;
			this.clz = clz;
		}

		private int type;
		private Class<?> clz;

		/**
		 * The result is cast unchecked to whatever T the caller assigns it to, so a mismatch
		 * surfaces as ClassCastException at the caller. If the ARRAY parse throws JSONException,
		 * control falls through to the chain below, where ARRAY matches neither branch and null is
		 * returned.
		 */
		@SuppressWarnings("unchecked")
		public <T> T getMessage(String str) {
			Object bean = null;
			JsonUtil jsonUtil = new JsonUtil();
			if (type == ARRAY) {
				try {
					return (T) jsonUtil.invokeList(new JsonParameterType(clz, List.class), new JSONArray(str));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (type == OBJECT) {
				bean = jsonUtil.parserJson(str, clz);
			} else if (type == STRING) {
				bean = str;
			} else {
				bean = null;
			}
			return (T) bean;
		}

	}

	private static final int ARRAY = 1;
	private static final int STRING = 2;
	private static final int OBJECT = 3;

	public ChatType getType() {
		return type;
	}

	public void setType(ChatType type) {
		this.type = type;
	}


	public <T> T getMsg() {
		//根据类型返回真正的msg
		return type.getMessage(msg);
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
