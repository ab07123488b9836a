/*
 * Part of the operator's server stand-in (see StubServer): the ad platform (the ad list, the counts
 * of shown, clicked and downloaded ads, the ads' image files and the APK of a download ad) and the
 * app-list server (recommended apps and their icons). Images are small solid-colour PNGs made here.
 */
package com.evnonor.stub;

import static com.evnonor.stub.StubServer.element;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.evnonor.stub.StubServer.Account;
import com.evnonor.stub.StubServer.Reply;
import com.evnonor.stub.StubServer.Request;

public class AdService {
	public static final String AD_HOST = "server-c.example";
	public static final String APP_HOST = "ads.app-host.example";
	private static final int PAGE_SIZE = 10;

	/** An ad: type 1 home, 2 contacts, 3 recharge, 4 members' zone, 6 callback wait; opentype 2 in-app page, 3 browser, 4 APK download. */
	public static class Ad {
		public final String id, type, stype, opentype, title, url, imgurl;

		public Ad(String id, String type, String opentype, String title, String url, String imgurl) {
			this.id = id;
			this.type = type;
			this.stype = "1";
			this.opentype = opentype;
			this.title = title;
			this.url = url;
			this.imgurl = imgurl;
		}
	}

	/** A recommended app. */
	public static class App {
		public final String id, title, icon, url;

		public App(String id, String title, String icon, String url) {
			this.id = id;
			this.title = title;
			this.icon = icon;
			this.url = url;
		}
	}

	public final List<Ad> ads = new ArrayList<>();
	public final List<App> apps = new ArrayList<>();
	/** The ad list's version, sent as {@code vsersion}. */
	public String version = "1.1";
	/** adsid + "/" + optype (1 shown, 2 click, 3 download) → how many times it was counted. */
	private final Map<String, Integer> counts = new HashMap<>();
	private final StubServer server;

	private AdService(StubServer server) {
		this.server = server;
	}

	static AdService install(StubServer server) {
		AdService service = new AdService(server);
		server.route(AD_HOST, "/api/login.php", service::adList);
		server.route(AD_HOST, "/api/statisticsads.php", service::countAd);
		server.route(APP_HOST, "/api/applist.php", service::appList);
		String img = "http://" + AD_HOST + ":8011/img/";
		service.addAd(new Ad("101", "1", "3", "回拨省钱", "http://www.evnonor.example/", img + "home01.jpg"));
		service.addAd(new Ad("201", "2", "2", "推荐好友送话费", "http://www.evnonor.example/tuijian.html", img + "contacts01.jpg"));
		service.addAd(new Ad("301", "3", "3", "充值有礼", "http://www.evnonor.example/chongzhi.html", img + "chongzhi01.jpg"));
		service.addAd(new Ad("401", "4", "2", "会员活动", "http://www.evnonor.example/huodong.html", img + "jifen01.jpg"));
		service.addAd(new Ad("402", "4", "3", "会员商城", "http://www.evnonor.example/shop.html", img + "jifen02.jpg"));
		service.addAd(new Ad("403", "4", "4", "易话通游戏", "http://" + AD_HOST + ":8011/apk/youxi.apk", img + "jifen03.jpg"));
		service.addAd(new Ad("601", "6", "3", "等待回拨", "http://www.evnonor.example/huibo.html", img + "callback01.jpg"));
		server.route(AD_HOST, "/apk/youxi.apk", r -> new Reply(200, "application/vnd.android.package-archive",
				("PK apk youxi").getBytes(StandardCharsets.UTF_8)));
		String icon = "http://" + APP_HOST + ":8011/icon/";
		service.addApp(new App("1", "易话通助手", icon + "zhushou.png", "http://apps.evnonor.example/zhushou.html"));
		service.addApp(new App("2", "天气通", icon + "tianqi.png", "http://apps.evnonor.example/tianqi.html"));
		return service;
	}

	/** Adds an ad and serves its image. */
	public void addAd(Ad ad) {
		ads.add(ad);
		serveImage(ad.imgurl);
	}

	/** Adds an app and serves its icon. */
	public void addApp(App app) {
		apps.add(app);
		serveImage(app.icon);
	}

	private void serveImage(String url) {
		URI uri = URI.create(url);
		byte[] png = png(uri.getPath().hashCode());
		server.route(uri.getHost(), uri.getPath(), r -> new Reply(200, "image/png", png));
	}

	/** How many times the ad was counted with this optype (1 shown, 2 click, 3 download). */
	public synchronized int count(String adsid, int optype) {
		Integer n = counts.get(adsid + "/" + optype);
		return n == null ? 0 : n;
	}

	private Account account(Request request) {
		return server.accounts.get(request.get("account"));
	}

	/** The ads for a known account and its password: code 0, the version and every ad. */
	private Reply adList(Request request) {
		Account account = account(request);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root>");
		if (account == null || !account.password.equals(request.get("password"))) {
			return Reply.xml(sb.append("<code>-1</code></Root>").toString());
		}
		sb.append("<code>0</code>");
		element(sb, "account", account.number);
		element(sb, "msisdn", request.get("msisdn"));
		element(sb, "vsersion", version);
		sb.append("<ads>");
		for (Ad ad : ads) {
			sb.append("<item>");
			element(sb, "id", ad.id);
			element(sb, "type", ad.type);
			element(sb, "stype", ad.stype);
			element(sb, "opentype", ad.opentype);
			element(sb, "title", ad.title);
			element(sb, "url", ad.url);
			element(sb, "imgurl", ad.imgurl);
			sb.append("</item>");
		}
		return Reply.xml(sb.append("</ads></Root>").toString());
	}

	/** Counts each ad of {@code adsid} (one id or several separated by commas) once with {@code optype}. */
	private synchronized Reply countAd(Request request) {
		if (account(request) == null) {
			return StubServer.ret("code", "-1");
		}
		for (String id : request.get("adsid").split(",")) {
			counts.merge(id + "/" + request.get("optype"), 1, Integer::sum);
		}
		return StubServer.ret("code", "0");
	}

	/** One page of the apps. */
	private Reply appList(Request request) {
		int page = Math.max(1, Integer.parseInt(request.get("page").isEmpty() ? "1" : request.get("page")));
		int totalpage = Math.max(1, (apps.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root>");
		element(sb, "type", request.get("type"));
		element(sb, "currentpage", String.valueOf(page));
		element(sb, "totalpage", String.valueOf(totalpage));
		element(sb, "total", String.valueOf(apps.size()));
		sb.append("<applist>");
		for (App app : apps.subList(Math.min(apps.size(), (page - 1) * PAGE_SIZE), Math.min(apps.size(), page * PAGE_SIZE))) {
			sb.append("<item>");
			element(sb, "id", app.id);
			element(sb, "title", app.title);
			element(sb, "icon", app.icon);
			element(sb, "url", app.url);
			sb.append("</item>");
		}
		return Reply.xml(sb.append("</applist></Root>").toString());
	}

	/** An 8x8 PNG of one colour: signature, IHDR (8-bit RGB), one zlib IDAT of the rows, IEND. */
	static byte[] png(int rgb) {
		byte[] raw = new byte[8 * (1 + 8 * 3)];
		for (int i = 0; i < raw.length; i++) {
			int x = i % 25;
			raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] buf = new byte[1024];
		byte[] idat = Arrays.copyOf(buf, deflater.deflate(buf));
		ByteBuffer png = ByteBuffer.allocate(8 + 25 + 12 + idat.length + 12);
		png.put(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(png, "IDAT", idat);
		chunk(png, "IEND", new byte[0]);
		return png.array();
	}

	private static void chunk(ByteBuffer png, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		png.putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data).putInt((int) crc.getValue());
	}
}
