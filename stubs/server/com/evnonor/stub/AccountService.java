/*
 * Part of the operator's server stand-in (see StubServer): accounts on the main API.
 */
package com.evnonor.stub;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.evnonor.stub.StubServer.Account;
import com.evnonor.stub.StubServer.Reply;
import com.evnonor.stub.StubServer.Request;

class AccountService {
	/** The newest app version and where its APK lies (update.do). */
	static final String LATEST_VERSION = "1.0";
	static final String APK_URL = CallingService.UPDATE_URL;
	private final StubServer server;
	/** Numbers registered but not yet confirmed: number → password, and the code sent to each by SMS. */
	private final Map<String, String> pending = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	/** Numbers whose password was already sent by SMS. */
	private final Set<String> passwordSent = new HashSet<>();
	private final Random random = new Random();

	private AccountService(StubServer server) {
		this.server = server;
	}

	static void install(StubServer server) {
		AccountService service = new AccountService(server);
		server.route(StubServer.MAIN, "/yaloe/bangdinghaoma.do", service::bind);
		server.route(StubServer.MAIN, "/yaloe/validate.do", service::validate);
		server.route(StubServer.MAIN, "/yaloe/findpwd.do", service::findpwd);
		server.route(StubServer.MAIN, "/yaloe/changepassword.do", service::changepassword);
		server.route(StubServer.MAIN, "/yaloe/update.do", service::update);
	}

	/** validate 0: log in with number and password; validate 1: register. */
	private Reply bind(Request request) {
		String number = request.get("msisdn");
		if ("1".equals(request.get("validate"))) {
			return register(number, request.get("password"));
		}
		Account account = server.accounts.get(number);
		if (account == null) {
			return StubServer.ret("code", "-1");
		}
		if (!account.password.equals(request.get("password"))) {
			return StubServer.ret("code", "1");
		}
		return StubServer.ret("code", "0", "number", account.number, "password", account.password);
	}

	/** A new number waits for the code sent to it by SMS (code 1, validatecode 1); a registered one gets -1. */
	private Reply register(String number, String password) {
		if (server.accounts.containsKey(number)) {
			return StubServer.ret("code", "-1");
		}
		String code = String.format("%04d", random.nextInt(10000));
		pending.put(number, password);
		codes.put(number, code);
		server.sms.put(number, "您的注册验证码是" + code);
		return StubServer.ret("code", "1", "number", number, "password", password, "validatecode", "1");
	}

	/** The code sent to a waiting number, with its password, creates the account (code 0); else -1. */
	private Reply validate(Request request) {
		String number = request.get("msisdn");
		String password = pending.get(number);
		if (password == null || !password.equals(request.get("password"))
				|| !request.get("validatecode").equals(codes.get(number))) {
			return StubServer.ret("code", "-1");
		}
		pending.remove(number);
		codes.remove(number);
		server.addAccount(number, password, 0);
		return StubServer.ret("code", "0", "number", number, "password", password);
	}

	/**
	 * A known number first gets its password by SMS (code 0); once sent, it comes in the reply
	 * (code 1). Both replies carry it, as FindPasswordActivity shows it on code 0. Unknown: -1.
	 */
	private Reply findpwd(Request request) {
		Account account = server.accounts.get(request.get("msisdn"));
		if (account == null) {
			return StubServer.ret("code", "-1");
		}
		String code = "1";
		if (passwordSent.add(account.number)) {
			server.sms.put(account.number, "您的密码是" + account.password);
			code = "0";
		}
		return StubServer.ret("code", code, "number", account.number, "password", account.password);
	}

	/** Stores the new password when the old one is right (code 0); otherwise -1. */
	private Reply changepassword(Request request) {
		Account account = server.accounts.get(request.get("account"));
		if (account == null || !account.password.equals(request.get("password"))) {
			return StubServer.ret("code", "-1");
		}
		account.password = request.get("newpassword");
		return StubServer.ret("code", "0");
	}

	/** An app older than the newest version gets code 0 and the APK's url; the newest gets 1. */
	private Reply update(Request request) {
		if (LATEST_VERSION.equals(request.headers.get("version"))) {
			return StubServer.ret("code", "1");
		}
		return StubServer.ret("code", "0", "url", APK_URL);
	}
}
