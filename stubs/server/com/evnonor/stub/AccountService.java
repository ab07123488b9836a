/*
 * Part of the operator's server stand-in (see StubServer): accounts on the main API.
 */
package com.evnonor.stub;

import com.evnonor.stub.StubServer.Account;
import com.evnonor.stub.StubServer.Reply;
import com.evnonor.stub.StubServer.Request;

class AccountService {
	private final StubServer server;

	private AccountService(StubServer server) {
		this.server = server;
	}

	static void install(StubServer server) {
		AccountService service = new AccountService(server);
		server.route(StubServer.MAIN, "/yaloe/bangdinghaoma.do", service::bind);
	}

	/** validate 0: log in with number and password. */
	private Reply bind(Request request) {
		String number = request.get("msisdn");
		Account account = server.accounts.get(number);
		if (account == null) {
			return StubServer.ret("code", "-1");
		}
		if (!account.password.equals(request.get("password"))) {
			return StubServer.ret("code", "1");
		}
		return StubServer.ret("code", "0", "number", account.number, "password", account.password);
	}
}
