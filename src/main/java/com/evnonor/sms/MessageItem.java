/*
 * Holds the row id of one message in the SMS provider.
 */
package com.evnonor.sms;

/** 收到的一条短信 */
public class MessageItem
{
	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
