/*
 * Part of the operator's server stand-in (see StubServer): the pay methods, recharge cards,
 * exchanging points for call credit, and the call costs.
 */
package com.evnonor.stub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.evnonor.stub.StubServer.Account;
import com.evnonor.stub.StubServer.Call;
import com.evnonor.stub.StubServer.Reply;
import com.evnonor.stub.StubServer.Request;

class RechargeService {
	/** A recharge card: its password, its value in yuan, and whether it has been spent. */
	static class Card {
		final String password;
		final double value;
		boolean used;

		Card(String password, double value) {
			this.password = password;
			this.value = value;
		}
	}

	/** Calls per page of callhistory.do, and the tariff: yuan per started minute. */
	static final int PREPAGE = 10;
	static final double PER_MINUTE = 0.10;
	/** The length the stand-in gives every callback call it rang. */
	static final int BILLSEC = 60;
	/** exchangecalls.do's optype (exchanged_gold's index + 1): points given, yuan received. */
	static final int[][] EXCHANGES = { { 100, 1 }, { 500, 5 }, { 1000, 10 } };

	final Map<String, Card> cards = new LinkedHashMap<>();
	private final StubServer server;

	private RechargeService(StubServer server) {
		this.server = server;
		cards.put("8800000001", new Card("111111", 50));
		cards.put("8800000002", new Card("222222", 100));
	}

	static void install(StubServer server) {
		RechargeService service = new RechargeService(server);
		server.route(StubServer.MAIN, "/yaloe/payList.do", service::payList);
		server.route(StubServer.MAIN, "/yaloe/chongzhi.do", service::chongzhi);
		server.route(StubServer.MAIN, "/yaloe/exchangecalls.do", service::exchange);
		server.route(StubServer.MAIN, "/yaloe/callhistory.do", service::callHistory);
	}

	/** The pay methods, in the order the app sorts them: an IP card (3), a card (1), the payment service (6), a web recharge (8). */
	private Reply payList(Request request) {
		if (!server.accounts.containsKey(request.get("account"))) {
			return StubServer.ret("code", "-1");
		}
		StringBuilder sb = new StringBuilder();
		paylist(sb, "IP卡充值", "3", item("IP卡", "", "", "", "3"));
		paylist(sb, "充值卡充值", "1", item("50元充值卡", "50", "50", "", "1"), item("100元充值卡", "100", "100", "", "1"));
		paylist(sb, "支付宝充值", "6", item("充30元", "30", "30", "", "6"), item("充50元", "50", "50", "", "6"));
		paylist(sb, "话费充值", "8", item("手机话费充值", "", "", "http://server-a.example:9999/yaloe/webpay.jsp", "8"));
		return xml("<ret><code>0</code></ret>" + sb);
	}

	private static void paylist(StringBuilder sb, String title, String type, String... items) {
		sb.append("<paylist><title>").append(title).append("</title><type>").append(type).append("</type>");
		for (String item : items) {
			sb.append(item);
		}
		sb.append("</paylist>");
	}

	private static String item(String title, String money, String destmoney, String url, String type) {
		return "<item><title>" + title + "</title><money>" + money + "</money><destmoney>" + destmoney
				+ "</destmoney><url>" + url + "</url><type>" + type + "</type></item>";
	}

	/** Recharges the account with a card: an unused card with the right password adds its value once. */
	private Reply chongzhi(Request request) {
		Account account = server.accounts.get(request.get("account"));
		if (account == null) {
			return StubServer.ret("code", "-1", "msg", "账号不存在");
		}
		Card card = cards.get(request.get("ka_number"));
		if (card == null) {
			return StubServer.ret("code", "2", "msg", "卡号不存在");
		}
		if (!card.password.equals(request.get("ka_password"))) {
			return StubServer.ret("code", "3", "msg", "卡密码错误");
		}
		if (card.used) {
			return StubServer.ret("code", "4", "msg", "该卡已使用");
		}
		card.used = true;
		account.balance += card.value;
		return StubServer.ret("code", "0", "msg", String.format("充值成功，到账%.0f元", card.value),
				"balance", String.format("%.2f", account.balance));
	}

	/** Turns points into balance by optype; the message follows ret. */
	private Reply exchange(Request request) {
		Account account = server.accounts.get(request.get("account"));
		if (account == null || !account.password.equals(request.get("password"))) {
			return xml("<ret><code>-1</code></ret><msg>账号或密码错误</msg>");
		}
		int optype = request.get("optype").matches("[1-9]") ? Integer.parseInt(request.get("optype")) : 0;
		if (optype < 1 || optype > EXCHANGES.length) {
			return xml("<ret><code>-2</code></ret><msg>兑换类型错误</msg>");
		}
		int[] exchange = EXCHANGES[optype - 1];
		if (account.points < exchange[0]) {
			return xml("<ret><code>-3</code></ret><msg>积分不足</msg>");
		}
		account.points -= exchange[0];
		account.balance += exchange[1];
		return xml(String.format("<ret><code>0</code><balance>%.2f</balance><integral>%d</integral></ret>"
				+ "<msg>兑换成功，获得%d元话费</msg>", account.balance, account.points, exchange[1]));
	}

	/** One page of the account's calls, newest first, each with its cost. */
	private Reply callHistory(Request request) {
		Account account = server.accounts.get(request.get("account"));
		if (account == null || !account.password.equals(request.get("password"))) {
			return StubServer.ret("code", "-1");
		}
		List<Call> calls = account.calls;
		int total = Math.max(1, (calls.size() + PREPAGE - 1) / PREPAGE);
		int page = request.get("page").matches("\\d+") ? Integer.parseInt(request.get("page")) : 1;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuilder sb = new StringBuilder("<ret><code>0</code></ret><callhistory>");
		for (int i = calls.size() - 1 - (page - 1) * PREPAGE; i >= 0 && i >= calls.size() - page * PREPAGE; i--) {
			Call call = calls.get(i);
			sb.append("<item><callednum>").append(StubServer.escape(call.callee)).append("</callednum><starttime>")
					.append(format.format(new Date(call.time))).append("</starttime><billsec>").append(BILLSEC)
					.append("</billsec><cost>").append(String.format("%.2f", (BILLSEC + 59) / 60 * PER_MINUTE))
					.append("</cost></item>");
		}
		return xml(sb.append("</callhistory><currentpage>").append(page).append("</currentpage><totalpage>")
				.append(total).append("</totalpage><prepage>").append(PREPAGE).append("</prepage>").toString());
	}

	private static Reply xml(String body) {
		return Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root>" + body + "</Root>");
	}
}
