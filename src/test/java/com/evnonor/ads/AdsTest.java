/*
 * Tests what follows a successful auto-login: the ad request to /api/login.php, the saved
 * guanggao.xml and ad data, the app list, and the LoadImgService prefetch that caches each image
 * under image/<type>/ with an md5 file name. Image broadcasts carry a loaded state (done or
 * undone) and a weizhi number, which weizhi collects so a test can wait on them. openMain reaches
 * the main screen the way the app does, through the login screen's forwarded intent. waitFor polls
 * across real threads, and the screens are checked by the top-left pixel colour of the ad they
 * show.
 */
package com.evnonor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.evnonor.Common;
import com.evnonor.FilesUtil;
import com.evnonor.Harness;
import com.evnonor.R;
import com.evnonor.YaloeActivity;
import com.evnonor.YaloeApplication;
import com.evnonor.callback.NewCallWaitActivity;
import com.evnonor.hb.wxapi.ChongZhiListActivity;
import com.evnonor.login.LoginActivity;
import com.evnonor.service.LoadImgService;
import com.evnonor.stub.AdService;
import com.evnonor.stub.AdService.Ad;
import com.evnonor.stub.StubServer.Request;
import com.evnonor.txl.ContactsActivity;
import com.evnonor.zjth.PhoneData;

public class AdsTest extends Harness {

	/** The main screen with a saved account: the login screen forwards to it, its auto-login then runs the ad chain. */
	public static YaloeActivity loginAndFetchAds() throws InterruptedException {
		YaloeActivity yaloe = openMain();
		idle();
		// The app icons load on threads of their own; their "done" broadcasts would also drive a prefetch service.
		Application app = RuntimeEnvironment.getApplication();
		// Waits until the number of done broadcasts with weizhi 8 equals the size of appData, so
		// that three apps need three, and no icon thread is still writing when the test ends.
		waitFor(() -> weizhi(app, "done").stream().filter(w -> w == 8).count() == YaloeApplication.getInstance().appData.size());
		return yaloe;
	}

	/** The main screen as the app opens it with a saved account, its auto-login sent and not yet answered. */
	private static YaloeActivity openMain() {
		// The ad request sends this version, 1.0; after the reply it reads 1.1, as asserted in the
		// first test.
		Common.iVersionGG = "1.0";
		Common.HOME_ADSID = false; // set by a callback wait screen that showed its ad
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("iAccount", "13800000001").putString("iPassword", "123456").putString("iMyPhoneNumber", "13800000001").commit();
		// The intent the login screen started is reused, so YaloeActivity gets exactly the extras
		// the app would pass it.
		Intent main = shadowOf(Robolectric.setupActivity(LoginActivity.class)).getNextStartedActivity();
		return Robolectric.buildActivity(YaloeActivity.class, main).setup().get();
	}

	/** Idles the main looper until {@code done} holds, for at most 8 s: images load on real threads. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Each round delivers queued main-thread callbacks, then sleeps so real threads progress;
		// after 400 rounds of 20 ms, the final assert fails the test if the condition still does
		// not hold.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Where an image named {@code name} (without extension) is cached in a folder of image/. */
	public static File image(String folder, String name, String ext) {
		// Example: image("/home/", "home01", ".jpg") is md5("home01") + ".jpg" inside
		// HUAN_CUN_IMAGE1 + "/home/".
		return new File(Common.HUAN_CUN_IMAGE1 + folder, Common.md5(name) + ext);
	}

	private Request request(String path) {
		// Returns the first request with exactly this path, or null if none was sent.
		return server.requests.stream().filter(r -> r.path.equals(path)).findFirst().orElse(null);
	}

	@Test
	public void afterLoginTheAdsAreSavedAndThePrefetchStarts() throws Exception {
		String promo = "http://promo.example/q?uid=1&act=spring";
		// The added ad is expected as the eighth entry of data, with its link, query string
		// included, kept whole.
		server.ads.addAd(new Ad("102", "1", "3", "春季活动", promo, "http://" + AdService.AD_HOST + ":8011/img/home02.jpg"));
		loginAndFetchAds();

		assertEquals("/yaloe/login.do", server.requests.get(0).path);
		Request request = request("/api/login.php");
		assertEquals("13800000001", request.get("account"));
		assertEquals("123456", request.get("password"));
		assertEquals("1.0", request.get("version"));
		String saved = FilesUtil.ChangeFiletoString(Common.HUAN_CUN_IMAGE2 + "guanggao.xml");
		assertTrue(saved.contains("<id>403</id>"));
		assertEquals(8, YaloeApplication.getInstance().data.size());
		assertEquals(promo, YaloeApplication.getInstance().data.get(7).getUrl());
		assertEquals("1.1", Common.iVersionGG);
		// The first service the application started must be the prefetch, recognised by its
		// action.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LoadImgService.ACTION, service.getAction());
	}

	@Test
	public void aRefusedAdRequestSavesNothingAndStartsNoPrefetch() {
		List<Runnable> requests = new ArrayList<>();
		// Queuing the tasks instead of running them lets the test change the password between the
		// login and the ad request.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		openMain();
		requests.remove(0).run(); // the auto-login
		idle();
		server.accounts.get("13800000001").password = "999999"; // changed before the ad request goes out
		requests.remove(0).run();
		idle();

		assertNotNull(request("/api/login.php"));
		assertFalse(new File(Common.HUAN_CUN_IMAGE2 + "guanggao.xml").exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void theServiceSavesEveryAdImageInTheFolderOfItsType() throws Exception {
		// Sorted last, after the callback ad: a type that is not a number is passed over.
		server.ads.addAd(new Ad("901", "x", "3", "新栏目", "http://www.evnonor.example/", "http://" + AdService.AD_HOST + ":8011/img/home01.jpg"));
		loginAndFetchAds();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Creating the service from the captured intent starts its downloads; the files are then
		// polled because they are written on other threads.
		Robolectric.buildService(LoadImgService.class, intent).create();

		// Seven files in five folders, three of them in jifen.
		File[] files = { image("/home/", "home01", ".jpg"), image("/contacts/", "contacts01", ".jpg"),
				image("/chongzhi/", "chongzhi01", ".jpg"), image("/jifen/", "jifen01", ".jpg"),
				image("/jifen/", "jifen02", ".jpg"), image("/jifen/", "jifen03", ".jpg"),
				image("/callback/", "callback01", ".jpg") };
		for (File file : files) {
			waitFor(file::exists);
			// decodeFile returns null when the file cannot be decoded as an image.
			assertNotNull(BitmapFactory.decodeFile(file.getPath()));
		}
		waitFor(() -> weizhi(RuntimeEnvironment.getApplication(), "done").contains(6));
		idle(); // the callback image's "done" reaches the service
	}

	@Test
	public void afterLoginTheRecommendedAppsAndTheirIconsAreSaved() throws Exception {
		// A title with angle brackets must come back unchanged, as the third of three apps.
		server.ads.addApp(new AdService.App("3", "小说 <免费版>", "http://" + AdService.APP_HOST + ":8011/icon/xiaoshuo.png", "http://apps.evnonor.example/xiaoshuo.html"));
		loginAndFetchAds();

		assertEquals("3", request("/api/applist.php").get("type"));
		assertEquals(3, YaloeApplication.getInstance().appData.size());
		assertEquals("天气通", YaloeApplication.getInstance().appData.get(1).getTitle());
		assertEquals("小说 <免费版>", YaloeApplication.getInstance().appData.get(2).getTitle());
		waitFor(() -> image("/app/", "zhushou", ".png").exists() && image("/app/", "tianqi", ".png").exists());
	}

	private static int colour(Drawable shown) {
		// Identifies which image a view shows by its top-left pixel; the drawable must be a
		// BitmapDrawable or the cast throws.
		return ((BitmapDrawable) shown).getBitmap().getPixel(0, 0);
	}

	/** The colours of the ads on the contacts tab, the recharge list and the wait screen of a callback. */
	private static List<Integer> adsShown(YaloeActivity yaloe) {
		// The contacts tab is selected first because startTab takes the intent of the current tab.
		yaloe.findViewById(R.id.main_tab_txl).performClick();
		ContactsActivity contacts = startTab(ContactsActivity.class, yaloe);
		ChongZhiListActivity recharge = Robolectric.setupActivity(ChongZhiListActivity.class);
		Common.iCallNumber = "13912345678";
		NewCallWaitActivity wait = Robolectric.setupActivity(NewCallWaitActivity.class);
		idle();
		return Arrays.asList(colour(contacts.findViewById(R.id.guanggao_tupian).getBackground()),
				colour(recharge.findViewById(R.id.guanggao_tupian).getBackground()),
				colour(((ImageView) wait.findViewById(R.id.xujie_buibo_gg)).getDrawable()));
	}

	@Test
	public void contactsRechargeAndCallbackShowTheirCachedAdAndCountItElseTheirBuiltInImage() throws Exception {
		PhoneData.install();
		YaloeActivity yaloe = loginAndFetchAds();
		Application app = RuntimeEnvironment.getApplication();
		Intent prefetch = shadowOf(app).getNextStartedService();
		String[] types = { "contacts", "chongzhi", "callback" };
		List<Integer> builtIn = new ArrayList<>(), cached = new ArrayList<>();
		for (String type : types) {
			// The reference colours come from the built-in assets image/<type>/gg_<type>.png.
			builtIn.add(BitmapFactory.decodeStream(app.getAssets().open("image/" + type + "/gg_" + type + ".png")).getPixel(0, 0));
		}
		assertEquals(builtIn, adsShown(yaloe));
		// Before the prefetch runs, each screen broadcasts its ad as undone: 2, 3 and 6, in the
		// order the screens opened.
		assertEquals(Arrays.asList(2, 3, 6), weizhi(app, "undone"));

		Robolectric.buildService(LoadImgService.class, prefetch).create();
		// The intent captured earlier is used only now, so the images are cached after the screens
		// have shown their built-in ones.
		waitFor(() -> weizhi(app, "done").containsAll(Arrays.asList(2, 3, 6)));
		for (String type : types) {
			cached.add(BitmapFactory.decodeFile(image("/" + type + "/", type + "01", ".jpg").getPath()).getPixel(0, 0));
		}
		assertEquals(cached, adsShown(yaloe));
		// Guards against the cached and built-in images sharing a colour, which would let the
		// previous assert pass without proving anything.
		assertFalse(cached.equals(builtIn));
		for (String id : new String[] { "201", "301", "601" }) {
			// For ads 201, 301 and 601, count(id, 1) on the server must be exactly 1 after each
			// was shown from the cache once.
			assertEquals(1, server.ads.count(id, 1));
		}
	}

	/** The ad types of the image broadcasts sent so far with this state. */
	private static List<Integer> weizhi(Application app, String loaded) {
		// Example: broadcasts with loaded done and weizhi 2, then 6, give [2, 6]; a broadcast
		// without weizhi counts as 0.
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> loaded.equals(i.getStringExtra("loaded")))
				.map(i -> i.getIntExtra("weizhi", 0)).collect(Collectors.toList());
	}
}
