/*
 * Part of the operator's server stand-in (see StubServer): the daily sign-in (sign.php).
 */
package com.evnonor.stub;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import com.evnonor.stub.StubServer.Reply;
import com.evnonor.stub.StubServer.Request;

class ShareService {
	/** The sign-in host the app names (BaseActivity.qianDao). */
	static final String SIGN_HOST = "203.0.113.17";

	private final StubServer server;
	/** The last day each account signed in. */
	final Map<String, LocalDate> signedOn = new HashMap<>();

	private ShareService(StubServer server) {
		this.server = server;
	}

	static void install(StubServer server) {
		ShareService service = new ShareService(server);
		server.route(SIGN_HOST, "/phoneapi/sign.php", service::sign);
	}

	/** Signs a known account in once a day: code 0 the first time, 1 again the same day, -1 for an unknown account. */
	private Reply sign(Request request) {
		String account = request.get("account");
		if (!server.accounts.containsKey(account)) {
			return StubServer.ret("code", "-1");
		}
		LocalDate today = LocalDate.now();
		if (today.equals(signedOn.put(account, today))) {
			return StubServer.ret("code", "1", "account", account);
		}
		return StubServer.ret("code", "0", "account", account);
	}
}
