/*
 * Part of the operator's server stand-in (see StubServer): the main screen's auto-login and the
 * update file it offers.
 */
package com.evnonor.stub;

import com.evnonor.stub.StubServer.Account;
import com.evnonor.stub.StubServer.Reply;
import com.evnonor.stub.StubServer.Request;

public class CallingService {
	/** Where the update APK is served. */
	public static final String UPDATE_URL = "http://" + StubServer.MAIN + ":9999/yaloe/update/Yaloe.apk";
	/** The update on offer: "" none, "2" ask first, "1" forced. */
	public String updateType = "";
	/** The update file; offered only when not empty. */
	public byte[] updateApk = new byte[0];
	/** Notice shown after login, "" for none. */
	public String notice = "";
	/** The callback switch is busy for this many more call.do requests (answered code -1, "try again"). */
	public int busy;
	private final StubServer server;

	private CallingService(StubServer server) {
		this.server = server;
	}

	static CallingService install(StubServer server) {
		CallingService service = new CallingService(server);
		server.route(StubServer.MAIN, "/yaloe/login.do", service::login);
		server.route(StubServer.MAIN, "/yaloe/update/Yaloe.apk", service::apk);
		return service;
	}

	/** Auto-login with the saved account and password. */
	private Reply login(Request request) {
		Account account = server.accounts.get(request.get("account"));
		if (account == null || !account.password.equals(request.get("password"))) {
			return StubServer.ret("code", "-1", "msg", "", "updateType", "", "updateUrl", "", "host", "");
		}
		boolean update = updateApk.length > 0 && !updateType.isEmpty();
		return StubServer.ret("code", "0", "msg", notice, "updateType", update ? updateType : "",
				"updateUrl", update ? UPDATE_URL : "", "host", StubServer.MAIN + ":9999");
	}

	private Reply apk(Request request) {
		if (updateApk.length == 0) {
			return new Reply(404, "text/plain", new byte[0]);
		}
		return new Reply(200, "application/vnd.android.package-archive", updateApk);
	}
}
