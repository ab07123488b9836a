/*
 * Drives SignActivity by setting the static Common.iAccount before launching it, then compares the
 * status text and the latest toast. It also checks which picture the sign screen shows with and
 * without a cached file. A final test checks the rebate page URL that ReturnListActivity builds
 * from the number saved in the "login" preferences.
 */
package com.evnonor.hb.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonor.Common;
import com.evnonor.Harness;
import com.evnonor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class SignInTest extends Harness {

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Common.iAccount is static, so it has to be set before setupActivity runs onCreate. idle()
	 * then lets the sign-in request and its reply finish before the caller asserts.
	 */
	private static SignActivity signIn(String account) {
		Common.iAccount = account;
		SignActivity activity = Robolectric.setupActivity(SignActivity.class);
		idle();
		return activity;
	}

	/**
	 * The same string has to appear both in the sign_qiandao_state view and as the latest toast.
	 */
	private static void assertState(SignActivity activity, int id) {
		assertEquals(text(id), ((TextView) activity.findViewById(R.id.sign_qiandao_state)).getText().toString());
		assertEquals(text(id), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signingInTwiceTheSameDaySucceedsOnceThenSaysItIsDoneAndUnknownAccountsFail() {
		// The order matters. The first sign-in of 13800000001 succeeds and a repeat gives
		// qiandao_unkown. A second account still succeeds, so the once-only rule is per account.
		// The unknown 13700000000 gives qiandao_fail.
		assertState(signIn("13800000001"), R.string.qiandao_success);
		assertState(signIn("13800000001"), R.string.qiandao_unkown);
		assertState(signIn("13900000002"), R.string.qiandao_success);
		assertState(signIn("13700000000"), R.string.qiandao_fail);
		assertEquals("203.0.113.17", server.requests.get(0).host);
	}

	@Test
	public void pictureIsACachedMembersAdElseTheDefault() throws Exception {
		// The jifen directory exists but is still empty, so the first launch falls back to the
		// user_bg background.
		File jifen = new File(Common.HUAN_CUN_IMAGE1 + "/jifen/");
		jifen.mkdirs();
		ImageView image = (ImageView) signIn("13800000001").findViewById(R.id.sign_imageView);
		assertEquals(R.drawable.user_bg, shadowOf(image.getBackground()).getCreatedFromResId());

		// Writes a 4x4 PNG named ad.png. The next launch then shows it as the image drawable and
		// sets no background.
		try (FileOutputStream out = new FileOutputStream(new File(jifen, "ad.png"))) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		image = (ImageView) signIn("13800000001").findViewById(R.id.sign_imageView);
		assertNull(image.getBackground());
		assertNotNull(image.getDrawable());
	}

	@Test
	public void rebatePageIsLoadedForTheSavedNumber() {
		// commit() writes synchronously, so the number is already saved when ReturnListActivity's
		// onCreate reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("iMyPhoneNumber", "13800000001").commit();
		ReturnListActivity activity = Robolectric.setupActivity(ReturnListActivity.class);
		assertEquals(text(R.string.fandianjilu),
				((TextView) activity.findViewById(R.id.xujie_cd_name)).getText().toString());
		// The saved number becomes the account parameter of the loaded URL.
		assertEquals("http://server-b.example:8008/phoneapi2/adsrebatelist.php?resource=813301&account=13800000001",
				shadowOf((WebView) activity.findViewById(R.id.fandian_recode)).getLastLoadedUrl());
	}
}
