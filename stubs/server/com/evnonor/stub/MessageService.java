/*
 * Part of the operator's server stand-in (see StubServer): the message service
 * (msg.example:9999/app/messages.do). It keeps messages of the four types (6 system, 7 offers,
 * 12 notice, 13 service), each type with its own versions 1.0, 2.0, ..., and answers the messages
 * newer than the versions the app asks with, "v6|v7|v12|v13".
 */
package com.evnonor.stub;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.evnonor.stub.StubServer.Reply;
import com.evnonor.stub.StubServer.Request;

public class MessageService {
	/** The types in the order of the parts of msgversion. */
	static final List<String> TYPES = Arrays.asList("6", "7", "12", "13");
	private static final LocalDateTime START = LocalDateTime.of(2026, 3, 1, 9, 0);

	/** One message: type, title, content, version and datetime (unique, as the app's table wants). */
	static class Msg {
		final String type, title, content, version, datetime;

		Msg(String type, String title, String content, String version, String datetime) {
			this.type = type;
			this.title = title;
			this.content = content;
			this.version = version;
			this.datetime = datetime;
		}
	}

	private final List<Msg> messages = new ArrayList<>();

	private MessageService() {
		add("6", "欢迎使用", "欢迎使用易话通回拨电话。");
		add("6", "系统维护", "今晚23点系统维护。\n维护期间暂停通话 & 充值。");
		add("7", "充值优惠", "本月充100元送20元话费。");
		add("12", "客服热线", "客服热线4000000000，每天8点到22点。");
		add("13", "话费提醒", "余额不足5元时请及时充值。");
	}

	static MessageService install(StubServer server) {
		MessageService service = new MessageService();
		server.route("msg.example", "/app/messages.do", service::messages);
		return service;
	}

	/** Adds a message of the type with the type's next version, one hour after the previous message. */
	public synchronized void add(String type, String title, String content) {
		int version = 1;
		for (Msg m : messages) {
			if (m.type.equals(type)) {
				version++;
			}
		}
		String datetime = START.plusHours(messages.size()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		messages.add(new Msg(type, title, content, version + ".0", datetime));
	}

	private synchronized Reply messages(Request request) {
		String[] asked = request.get("msgversion").split("\\|");
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root><list>");
		for (Msg m : messages) {
			int i = TYPES.indexOf(m.type);
			double known = i < asked.length && !asked[i].isEmpty() ? Double.parseDouble(asked[i]) : 0;
			if (Double.parseDouble(m.version) > known) {
				sb.append("<item><title>").append(StubServer.escape(m.title)).append("</title><content>")
						.append(StubServer.escape(m.content)).append("</content><msgversion>").append(m.version)
						.append("</msgversion><datetime>").append(m.datetime).append("</datetime><type>")
						.append(m.type).append("</type></item>");
			}
		}
		return Reply.xml(sb.append("</list></Root>").toString());
	}
}
