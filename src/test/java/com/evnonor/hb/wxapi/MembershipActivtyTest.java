/*
 * Tests the members' tab opened from the main screen. It covers the phone and balance header, the
 * grid of fixed cells and app cells, and the ad banner with its dots, counts and the action for
 * each ad's open type. Each test logs in and fetches ads through AdsTest.loginAndFetchAds, then
 * opens the tab under a controller kept in a field so the After method can stop it. Image files
 * are awaited with waitFor because they appear after the test's own steps. server.ads.count is
 * read by ad id and a kind: 1 after showing, 2 after clicking.
 */
package com.evnonor.hb.wxapi;

import static com.evnonor.ads.AdsTest.image;
import static com.evnonor.ads.AdsTest.loginAndFetchAds;
import static com.evnonor.ads.AdsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.evnonor.Common;
import com.evnonor.Harness;
import com.evnonor.INsideWebActivity;
import com.evnonor.R;
import com.evnonor.YaloeActivity;
import com.evnonor.adapter.ViewPagerAdapter;
import com.evnonor.stub.AdService;

public class MembershipActivtyTest extends Harness {
	private static final String IMG = "http://server-c.example:8011/img/";
	/**
	 * This holds the most recently opened tab; a test that reopens the tab stops the first one
	 * itself.
	 */
	private ActivityController<MembershipActivty> controller;

	@After
	public void stopTab() {
		if (controller != null) {
			controller.pause().stop();
		}
	}

	/** The members' zone tab, selected on the main screen. */
	private MembershipActivty openTab(YaloeActivity yaloe) {
		// The tab is selected on the main screen before its controller is built against yaloe, and
		// idle() lets the tab finish loading.
		wifi();
		yaloe.findViewById(R.id.main_tab_jifen).performClick();
		controller = tabController(MembershipActivty.class, yaloe);
		idle();
		return controller.get();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static Intent nextStarted(MembershipActivty tab) {
		return shadowOf(tab).getNextStartedActivity();
	}

	private static void clickCell(MembershipActivty tab, int position) {
		GridView grid = (GridView) tab.findViewById(R.id.setting_gridView_jifen);
		// The click has no view, and the position doubles as the row id.
		grid.performItemClick(null, position, position);
	}

	private static void clickPage(MembershipActivty tab, int page, String imgurl) {
		ViewPager pager = (ViewPager) tab.findViewById(R.id.vp_guanggao);
		// Paging first and idling lays the page out, so findViewWithTag can find its image by the
		// image URL.
		pager.setCurrentItem(page);
		idle();
		pager.findViewWithTag(imgurl).performClick();
		idle();
	}

	@Test
	public void theTabShowsNumberBalanceAndTheStandInsAppsAndEachCellOpensItsScreen() throws Exception {
		Common.iBALANCE = "12.50";
		YaloeActivity yaloe = loginAndFetchAds();
		// The test waits for the app icon files, so the app cell shows an icon.
		waitFor(() -> image("/app/", "tianqi", ".png").exists() && image("/app/", "zhushou", ".png").exists());
		MembershipActivty tab = openTab(yaloe);

		assertEquals("会员:13800000001", ((TextView) tab.findViewById(R.id.setting_user_phone)).getText().toString());
		assertEquals("余额：12.50元", ((TextView) tab.findViewById(R.id.setting_user_id)).getText().toString());
		GridView grid = (GridView) tab.findViewById(R.id.setting_gridView_jifen);
		// There are six cells; position 5 is the app named "天气通", with its icon set.
		assertEquals(6, grid.getAdapter().getCount());
		View app = grid.getAdapter().getView(5, null, grid);
		assertEquals("天气通", ((TextView) app.findViewById(R.id.xujie_more_title)).getText().toString());
		assertNotNull(((ImageView) app.findViewById(R.id.xujie_more_item)).getDrawable());
		// scrolled back, the app's cell is reused for the recharge cell: its icon goes
		assertNull(((ImageView) grid.getAdapter().getView(0, app, grid).findViewById(R.id.xujie_more_item)).getDrawable());

		// Cells 0 to 2 start their screens by class, cell 3 opens app_wap_url, and cell 5 opens
		// the app's web page.
		clickCell(tab, 0);
		assertEquals(ChongZhiListActivity.class.getName(), nextStarted(tab).getComponent().getClassName());
		clickCell(tab, 1);
		assertEquals(BalanceActivity.class.getName(), nextStarted(tab).getComponent().getClassName());
		clickCell(tab, 2);
		assertEquals(WeiBoActivity.class.getName(), nextStarted(tab).getComponent().getClassName());
		clickCell(tab, 3);
		assertEquals(text(R.string.app_wap_url), nextStarted(tab).getDataString());
		clickCell(tab, 5);
		assertEquals("http://apps.evnonor.example/tianqi.html", nextStarted(tab).getDataString());
	}

	@Test
	public void balanceNeedsANumberAndAnAppNeedsAWebAddress() throws Exception {
		// Two apps are added as cells 6 and 7. One has a market: address and one has none, and
		// both give gg_dizhi_error.
		server.ads.addApp(new AdService.App("3", "应用市场", "http://ads.app-host.example:8011/icon/shichang.png", "market://details"));
		server.ads.addApp(new AdService.App("4", "无地址", "http://ads.app-host.example:8011/icon/wudizhi.png", ""));
		MembershipActivty tab = openTab(loginAndFetchAds());

		clickCell(tab, 6);
		assertEquals(text(R.string.gg_dizhi_error), ShadowToast.getTextOfLatestToast());
		// The toast is reset so the second gg_dizhi_error is shown to come from cell 7.
		ShadowToast.reset();
		clickCell(tab, 7);
		assertEquals(text(R.string.gg_dizhi_error), ShadowToast.getTextOfLatestToast());
		// An empty phone number makes the balance cell toast app_tip_bangding and start nothing.
		Common.iMyPhoneNumber = "";
		clickCell(tab, 1);
		assertEquals(text(R.string.app_tip_bangding), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(tab));
	}

	@Test
	public void theBannerShowsTheMembersAdsWithDotsCountsThemShownAndAdvances() throws Exception {
		YaloeActivity yaloe = loginAndFetchAds();
		// The banner saves downloaded images in this folder, so it must exist before the tab
		// opens.
		new File(Common.HUAN_CUN_IMAGE1 + "/jifen/").mkdirs();
		MembershipActivty tab = openTab(yaloe);

		ViewPager pager = (ViewPager) tab.findViewById(R.id.vp_guanggao);
		// Three ads give three pages and three dots, and each is counted once as shown.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((LinearLayout) tab.findViewById(R.id.ll_vp_point)).getChildCount());
		for (String id : new String[] { "401", "402", "403" }) {
			assertEquals(1, server.ads.count(id, 1));
		}
		// The pages' images come from the banner's loader and are kept under the prefetch's names.
		waitFor(() -> image("/jifen/", "jifen01", ".jpg").exists() && image("/jifen/", "jifen02", ".jpg").exists());
		ImageView page = (ImageView) pager.findViewWithTag(IMG + "jifen01.jpg");
		// Not being defaultbmp shows that the page got a real image.
		assertNotSame(tab.defaultbmp, ((BitmapDrawable) page.getDrawable()).getBitmap());
		// Waits for the banner to move on by itself to page 1.
		waitFor(() -> pager.getCurrentItem() == 1);

		// Opened again, the tab shows the saved image at once.
		controller.pause().stop();
		MembershipActivty again = openTab(yaloe);
		page = (ImageView) again.findViewById(R.id.vp_guanggao).findViewWithTag(IMG + "jifen01.jpg");
		assertNotSame(again.defaultbmp, ((BitmapDrawable) page.getDrawable()).getBitmap());
	}

	@Test
	public void eachOpentypeOfABannerAdOpensItsPageAndIsCounted() throws Exception {
		YaloeActivity yaloe = loginAndFetchAds();
		new File(Common.HUAN_CUN_IMAGE1 + "/jifen/").mkdirs();
		MembershipActivty tab = openTab(yaloe);

		// Page 0's ad opens INsideWebActivity and is counted as clicked. Its page loads with
		// network images blocked.
		clickPage(tab, 0, IMG + "jifen01.jpg");
		Intent inside = nextStarted(tab);
		assertEquals(INsideWebActivity.class.getName(), inside.getComponent().getClassName());
		assertEquals(1, server.ads.count("401", 2));
		INsideWebActivity web = Robolectric.buildActivity(INsideWebActivity.class, inside).setup().get();
		assertEquals("会员活动", ((TextView) web.findViewById(R.id.xujie_cd_name)).getText().toString());
		WebView page = web.findViewById(R.id.fandian_recode);
		assertEquals("http://www.evnonor.example/huodong.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getBlockNetworkImage());
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://www.evnonor.example/huodong.html");
		assertFalse(page.getSettings().getBlockNetworkImage()); // the page's images load once it is there

		// Page 1 opens its address in a viewing intent. Page 2 downloads an apk and starts an
		// install of the saved file, which holds the bytes served.
		clickPage(tab, 1, IMG + "jifen02.jpg");
		assertEquals("http://www.evnonor.example/shop.html", nextStarted(tab).getDataString());
		assertEquals(1, server.ads.count("402", 2));

		clickPage(tab, 2, IMG + "jifen03.jpg");
		Intent install = nextStarted(tab);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("PK apk youxi", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void aFailedApkDownloadIsNotInstalled() throws Exception {
		server.ads.ads.clear();
		// The only ad links an apk the server does not have, so clicking its page starts no
		// install.
		server.ads.addAd(new AdService.Ad("404", "4", "4", "坏链接", "http://server-c.example:8011/apk/missing.apk", IMG + "jifen04.jpg"));
		YaloeActivity yaloe = loginAndFetchAds();
		new File(Common.HUAN_CUN_IMAGE1 + "/jifen/").mkdirs();
		MembershipActivty tab = openTab(yaloe);

		clickPage(tab, 0, IMG + "jifen04.jpg");
		assertNull(nextStarted(tab));
		// The download's progress thread waits for a size that a failed download never sets: end it.
		Common.iDownloadFileSize = Common.iDownloadFileCurrentSize = 1;
	}

	@Test
	public void withNoCachedImagesTheBannerAsksForThemAndShowsOnePlainPage() throws Exception {
		// Without the jifen folder there are no cached images.
		MembershipActivty tab = openTab(loginAndFetchAds());

		Application app = RuntimeEnvironment.getApplication();
		// If no such broadcast was sent, asked is null and the next line fails the test.
		Intent asked = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.vkoov.gg.data".equals(i.getAction()) && "undone".equals(i.getStringExtra("loaded")))
				.findFirst().orElse(null);
		// The request names place 4, and meanwhile the pager has one plain ViewPagerAdapter page.
		assertEquals(4, asked.getIntExtra("weizhi", 0));
		ViewPager pager = (ViewPager) tab.findViewById(R.id.vp_guanggao);
		assertTrue(pager.getAdapter() instanceof ViewPagerAdapter);
		assertEquals(1, pager.getAdapter().getCount());
	}

	@Test
	public void anInAppPageWithoutAddressShowsTheAppNameAndTheAddressError() {
		// An empty intent has no title or address, so the title is app_name and the gg_dizhi_error
		// toast shows.
		INsideWebActivity web = Robolectric.buildActivity(INsideWebActivity.class, new Intent()).setup().get();
		assertEquals(text(R.string.app_name), ((TextView) web.findViewById(R.id.xujie_cd_name)).getText().toString());
		assertEquals(text(R.string.gg_dizhi_error), ShadowToast.getTextOfLatestToast());
	}
}
