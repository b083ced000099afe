/*
 * Holds one comment as mapped from the comment list reply, with replies nested as further
 * CommentBean objects. support can be changed after loading through setSupport, and flag is set by
 * the screen, not by parsing.
 */
package com.jalterel.yoyo.custom.dota.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一条评论。replaylist（服务器的拼写）是它的回复，同样是 CommentBean。
 * flag 不来自服务器：CommentFragment 用它标记顶层评论。
 */
public class CommentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String commentid;
	private String articleid;
	private String content;
	private String writetime;
	// 来源，显示为 "[homepage]"
	private String homepage;
	// 点赞数
	private int support;
	/**
	 * Nested to any depth the reply has; null when a comment has no replaylist key.
	 */
	private List<CommentBean> replaylist;
	private boolean flag;

	public String getCommentid() {
		return commentid;
	}

	public String getArticleid() {
		return articleid;
	}

	public String getContent() {
		return content;
	}

	public String getWritetime() {
		return writetime;
	}

	public String getHomepage() {
		return homepage;
	}

	public int getSupport() {
		return support;
	}

	public void setSupport(int support) {
		this.support = support;
	}

	public List<CommentBean> getReplaylist() {
		return replaylist;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
