/*
 * Mutable holder for one message: title, content, version, datetime and type as strings, plus an
 * int state. MessageActivity treats state 0 as unread and shows the first 10 characters of the
 * datetime.
 */
package com.evnonor.parse.test;

/** 一条消息（sysmessage.db 中的一行） */
public class Message
{
	private String title;
	private String content;
	private String msgversion;
	private String datetime;
	private String type;
	/**
	 * Defaults to 0 until set.
	 */
	private int state;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsgversion() {
		return msgversion;
	}

	public void setMsgversion(String msgversion) {
		this.msgversion = msgversion;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
