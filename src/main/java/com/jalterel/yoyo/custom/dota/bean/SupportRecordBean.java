/*
 * Holds one stored record that pairs a cid string with a commentid string, plus an int id that the
 * library's @Id annotation marks as the key field.
 */
package com.jalterel.yoyo.custom.dota.bean;

import com.jy.library.db.annotation.Id;

import java.io.Serializable;

public class SupportRecordBean implements Serializable{
 
	/**
	 * The two-argument constructor leaves this at 0; only setId changes it within this class.
	 */
	@Id
	private int id;
	private static final long serialVersionUID = 5191355789788756690L;
	private String cid;
	private String commentid;
	/**
	 * Leaves cid and commentid null until the setters fill them.
	 */
	public SupportRecordBean(){
		
	}
	public SupportRecordBean( String cid,String commentid) {
		this.cid = cid;
		this.commentid = commentid;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCommentid() {
		return commentid;
	}
	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
}
