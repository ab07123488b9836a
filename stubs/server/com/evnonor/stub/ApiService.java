/*
 * Part of the operator's server stand-in (see StubServer): the main API's texts, balance query,
 * callback calls and recommendations.
 */
package com.evnonor.stub;

import java.util.HashMap;
import java.util.Map;

import com.evnonor.stub.StubServer.Account;
import com.evnonor.stub.StubServer.Call;
import com.evnonor.stub.StubServer.Reply;
import com.evnonor.stub.StubServer.Request;

class ApiService {
	/** The texts of getMsg.do by msg_type: 2 tariffs, 4 help, 5 about, 7 offers, 8 recommendation, 9 and 11 invitations. */
	final Map<String, String> texts = new HashMap<>();
	private final StubServer server;

	private ApiService(StubServer server) {
		this.server = server;
		texts.put("2", "回拨通话每分钟0.10元，不足一分钟按一分钟计。");
		texts.put("4", "输入号码后点拨号，稍候您的手机会响铃，接听即可通话。");
		texts.put("5", "易话通 1.0，回拨电话，省钱方便。");
		texts.put("7", "本月充100元送20元话费。");
		texts.put("8", "每推荐一位好友注册，即送您5元话费。");
		texts.put("9", "我在用易话通打电话，又省钱又清楚，推荐你也来用！");
		texts.put("11", "我用易话通打电话，又省钱又清楚，邀请你也来试试！");
	}

	static void install(StubServer server) {
		ApiService service = new ApiService(server);
		server.route(StubServer.MAIN, "/yaloe/getMsg.do", service::getMsg);
		server.route(StubServer.MAIN, "/yaloe/query.do", service::query);
		server.route(StubServer.MAIN, "/yaloe/call.do", service::call);
		server.route(StubServer.MAIN, "/yaloe/commend.do", service::commend);
	}

	private Reply getMsg(Request request) {
		String text = texts.get(request.get("msg_type"));
		if (text == null) {
			return StubServer.ret("code", "-1");
		}
		return StubServer.ret("code", "0", "msg", text, "msg_version", "1.0");
	}

	private Reply query(Request request) {
		Account account = server.accounts.get(request.get("account"));
		if (account == null) {
			return StubServer.ret("code", "-1");
		}
		return StubServer.ret("code", "0", "balance", String.format("%.2f", account.balance),
				"valid", "2030-12-31", "series", "2", "grade", "1", "integral", String.valueOf(account.points),
				"consumptionbonuspoint", "0", "exchange", "0");
	}

	/** Rings the caller back: a known account with a positive balance gets the call recorded and code 1. */
	private Reply call(Request request) {
		Account account = server.accounts.get(request.get("account"));
		if (account == null) {
			return StubServer.ret("code", "-2");
		}
		if (account.balance <= 0) {
			return StubServer.ret("code", "-6");
		}
		if (server.calling.busy > 0) {
			server.calling.busy--;
			return StubServer.ret("code", "-1");
		}
		account.calls.add(new Call(request.get("callnumber"), System.currentTimeMillis()));
		return StubServer.ret("code", "1");
	}

	/** Records the recommended numbers (one, or several separated by commas). */
	private Reply commend(Request request) {
		Account account = server.accounts.get(request.get("account"));
		if (account == null || !account.password.equals(request.get("password"))) {
			return StubServer.ret("code", "-1");
		}
		for (String number : request.get("commendnumber").split(",")) {
			if (!number.isEmpty()) {
				account.recommended.add(number);
			}
		}
		return StubServer.ret("code", "0");
	}
}
