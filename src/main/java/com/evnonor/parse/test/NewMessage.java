/*
 * Holds a parsed list of Message objects; it has a setter only.
 */
package com.evnonor.parse.test;

import java.util.List;

/** 系统消息接口的返回 */
public class NewMessage
{
	private List<Message> list;

	public void setList(List<Message> list) {
		this.list = list;
	}
}
