package com.evnonor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.function.BooleanSupplier;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.evnonor.Common;
import com.evnonor.FilesUtil;
import com.evnonor.Harness;
import com.evnonor.R;
import com.evnonor.YaloeActivity;
import com.evnonor.YaloeApplication;
import com.evnonor.login.LoginActivity;
import com.evnonor.service.LoadImgService;
import com.evnonor.stub.StubServer.Request;

public class AdsTest extends Harness {

	/**
	 * Logs in on the login screen, then runs the ad chain that the main screen starts once its
	 * login reply is in (the main screen's own layout is another area's).
	 */
	public static YaloeActivity loginAndFetchAds() {
		Common.iVersionGG = "1.0";
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.account_no)).setText("13800000001");
		((EditText) login.findViewById(R.id.account_pw)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		idle();
		Intent main = shadowOf(login).getNextStartedActivity();
		YaloeActivity yaloe = Robolectric.buildActivity(YaloeActivity.class, main).get();
		yaloe.getGGResourse();
		idle();
		return yaloe;
	}

	/** Idles the main looper until {@code done} holds, for at most 8 s: images load on real threads. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Where an image named {@code name} (without extension) is cached in a folder of image/. */
	public static File image(String folder, String name, String ext) {
		return new File(Common.HUAN_CUN_IMAGE1 + folder, Common.md5(name) + ext);
	}

	private Request request(String path) {
		return server.requests.stream().filter(r -> r.path.equals(path)).findFirst().orElse(null);
	}

	@Test
	public void afterLoginTheAdsAreSavedAndThePrefetchStarts() {
		loginAndFetchAds();

		Request request = request("/api/login.php");
		assertEquals("13800000001", request.get("account"));
		assertEquals("123456", request.get("password"));
		assertEquals("1.0", request.get("version"));
		String saved = FilesUtil.ChangeFiletoString(Common.HUAN_CUN_IMAGE2 + "guanggao.xml");
		assertTrue(saved.contains("<id>403</id>"));
		assertEquals(7, YaloeApplication.getInstance().data.size());
		assertEquals("1.1", Common.iVersionGG);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LoadImgService.ACTION, service.getAction());
	}

	@Test
	public void aRefusedAdRequestSavesNothingAndStartsNoPrefetch() {
		server.accounts.get("13800000001").password = "999999";
		loginAndFetchAds();

		assertFalse(new File(Common.HUAN_CUN_IMAGE2 + "guanggao.xml").exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void theServiceSavesEveryAdImageInTheFolderOfItsType() throws Exception {
		loginAndFetchAds();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(LoadImgService.class, intent).create();

		File[] files = { image("/home/", "home01", ".jpg"), image("/contacts/", "contacts01", ".jpg"),
				image("/chongzhi/", "chongzhi01", ".jpg"), image("/jifen/", "jifen01", ".jpg"),
				image("/jifen/", "jifen02", ".jpg"), image("/jifen/", "jifen03", ".jpg"),
				image("/callback/", "callback01", ".jpg") };
		for (File file : files) {
			waitFor(file::exists);
			assertNotNull(BitmapFactory.decodeFile(file.getPath()));
		}
	}

	@Test
	public void afterLoginTheRecommendedAppsAndTheirIconsAreSaved() throws Exception {
		loginAndFetchAds();

		assertEquals("3", request("/api/applist.php").get("type"));
		assertEquals(2, YaloeApplication.getInstance().appData.size());
		assertEquals("天气通", YaloeApplication.getInstance().appData.get(1).getTitle());
		waitFor(() -> image("/app/", "zhushou", ".png").exists() && image("/app/", "tianqi", ".png").exists());
	}
}
