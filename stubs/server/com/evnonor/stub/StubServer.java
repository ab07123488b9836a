/*
 * Stand-in for the operator's servers (main API, ad server, app list, sign-in, messages),
 * which can't be had here. A small HTTP server on a free port of 127.0.0.1, started by the tests
 * and by the start (Launch); the app keeps its own URLs and reaches it through the JVM settings
 * http.proxyHost/http.proxyPort, and the host and path of the request line's absolute URI tell the
 * services apart. It keeps its state in memory and computes every reply from it and the request.
 */
package com.evnonor.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {
	/** The main API's host (Contants.iServerUrl). */
	public static final String MAIN = "server-a.example";

	/** One service: computes the reply to a request. */
	public interface Route {
		Reply handle(Request request) throws Exception;
	}

	/** A request: host, path, and the parameters of the query and of the posted {@code <request>} XML. */
	public static class Request {
		public final String method;
		public final String host;
		public final String path;
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, String> headers = new HashMap<>();

		Request(String method, String host, String path) {
			this.method = method;
			this.host = host;
			this.path = path;
		}

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	public static class Reply {
		final int status;
		final String contentType;
		final byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Reply xml(String xml) {
			return new Reply(200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** An account: number, password, balance in yuan, points, and what it did. */
	public static class Account {
		public final String number;
		public String password;
		public double balance;
		public int points;
		/** Callback calls placed: callee and time (ms). */
		public final List<Call> calls = new ArrayList<>();
		/** Numbers recommended by this account. */
		public final List<String> recommended = new ArrayList<>();

		public Account(String number, String password, double balance) {
			this.number = number;
			this.password = password;
			this.balance = balance;
		}
	}

	public static class Call {
		public final String callee;
		public final long time;

		Call(String callee, long time) {
			this.callee = callee;
			this.time = time;
		}
	}

	public final Map<String, Account> accounts = new LinkedHashMap<>();
	/** The last SMS the stand-in sent to each number (registration codes, passwords). */
	public final Map<String, String> sms = new HashMap<>();
	/** The message service (msg.example), for tests that add messages. */
	public final MessageService messages;
	/** Auto-login and the update file (state settable by tests). */
	public final CallingService calling;
	/** Every request received, in order. */
	public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, Route> routes = new HashMap<>();
	/** The ad platform and the app list. */
	public final AdService ads;
	private HttpServer server;

	public StubServer() {
		addAccount("13800000001", "123456", 50);
		addAccount("13900000002", "654321", 0);
		AccountService.install(this);
		ApiService.install(this);
		RechargeService.install(this);
		messages = MessageService.install(this);
		ShareService.install(this);
		ads = AdService.install(this);
		calling = CallingService.install(this);
	}

	public Account addAccount(String number, String password, double balance) {
		Account account = new Account(number, password, balance);
		accounts.put(number, account);
		return account;
	}

	/** Serves {@code path} on {@code host}. */
	public void route(String host, String path, Route route) {
		routes.put(host + path, route);
	}

	/** Starts on a free port of 127.0.0.1 and points the JVM's HTTP proxy settings at it. */
	public StubServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	/** Stops; the proxy settings stay on this closed port, so a request still under way never goes anywhere else. */
	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		Request request = new Request(exchange.getRequestMethod(), uri.getHost(), uri.getPath());
		exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					request.params.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		request.params.putAll(parseRequestXml(readAll(exchange.getRequestBody())));
		requests.add(request);
		Reply reply;
		Route route = routes.get(request.host + request.path);
		try {
			reply = route == null ? new Reply(404, "text/plain", new byte[0]) : route.handle(request);
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", new byte[0]);
		}
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private static final Pattern ELEMENT = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

	/** The {@code <k>v</k>} pairs of the app's {@code <request>} body. */
	static Map<String, String> parseRequestXml(String body) {
		Map<String, String> params = new HashMap<>();
		Matcher m = ELEMENT.matcher(body);
		while (m.find()) {
			params.put(m.group(1), unescape(m.group(2)));
		}
		return params;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&amp;", "&");
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** {@code <Root><ret><k>v</k>…</ret></Root>} from name, value pairs: the shape every parser of the app reads. */
	public static Reply ret(String... pairs) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root><ret>");
		for (int i = 0; i < pairs.length; i += 2) {
			element(sb, pairs[i], pairs[i + 1]);
		}
		return Reply.xml(sb.append("</ret></Root>").toString());
	}

	/** Appends {@code <name>value</name>}, the value escaped. */
	static void element(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
	}
}
