/*
 * Checks, under Robolectric, the share-channel list of WeiBoActivity and the list of
 * MakeMoneyActivity. Each test reads row titles from the list adapter, simulates taps with
 * performItemClick, and reads from the activity's shadow which intent, if any, the tap started.
 * install registers a fake app in the shadow package manager so that a channel's ACTION_SEND
 * intent can find a target. The first test relies on that order: each row is tapped once before
 * its app is installed and once after.
 */
package com.evnonor.hb.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonor.Harness;
import com.evnonor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class ShareListTest extends Harness {

	/**
	 * Resolves the expected text from the app's own string resources, so the assertions follow
	 * whatever the resources hold.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Builds the row view fresh from the adapter, passing null as the recycled view, and reads its
	 * title_01 TextView; a row layout without that id makes this throw.
	 */
	private static String rowTitle(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title_01))
				.getText().toString();
	}

	/**
	 * Registers an activity named pkg + ".ShareActivity" with a filter for ACTION_SEND, the
	 * DEFAULT category and text/plain. An implicit plain-text share intent sent through
	 * startActivity needs all three to match before it resolves.
	 */
	private static void install(String pkg) throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName share = new ComponentName(pkg, pkg + ".ShareActivity");
		// The component is registered first so that the filter has an activity to attach to.
		pm.addActivityIfNotPresent(share);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		pm.addIntentFilterForActivity(share, filter);
	}

	@Test
	public void eachChannelRowHandsTheTextToItsAppOrSaysTheAppIsMissing() throws Exception {
		WeiBoActivity activity = Robolectric.setupActivity(WeiBoActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.weibo_type_list);
		// Both arrays are indexed by row. Rows 0 and 1 share one missing-app message and row 2 has
		// its own.
		String[] apps = { "com.sina.weibo", "com.tencent.WBlog", "com.tencent.mm" };
		int[] missing = { R.string.hyzq_wb_clent_error, R.string.hyzq_wb_clent_error, R.string.vkoov_wx_no_installo };
		for (int row = 0; row < 3; row++) {
			// Position and id are both row, and no row view is passed.
			list.performItemClick(null, row, row);
			assertEquals(text(missing[row]), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(activity).getNextStartedActivity());

			install(apps[row]);
			list.performItemClick(null, row, row);
			// getNextStartedActivity removes the intent it returns, so the assertNull in the next
			// pass sees only what that pass starts.
			Intent send = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(apps[row], send.getPackage());
			assertEquals(text(R.string.invite_sms_conent), send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void listShowsTheTitlesAndTheFourChannelsAndTheSmsRowOpensTheRecommendation() {
		WeiBoActivity activity = Robolectric.setupActivity(WeiBoActivity.class);
		assertEquals(text(R.string.share_title_friend),
				((TextView) activity.findViewById(R.id.vkoov_share_title)).getText().toString());
		assertEquals(text(R.string.share_title_bottom),
				((TextView) activity.findViewById(R.id.vkoov_share_bottom)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.weibo_type_list);
		int[] names = { R.string.share_xinlang_weibo, R.string.share_tengxun_weibo,
				R.string.share_tengxun_weixin, R.string.share_tengxun_duanxin };
		// Exactly four rows; row 3, the last, is the SMS row.
		assertEquals(names.length, list.getAdapter().getCount());
		for (int row = 0; row < names.length; row++) {
			assertEquals(text(names[row]), rowTitle(list, row));
		}
		// Unlike rows 0 to 2, row 3 starts CommendActivity rather than a share intent.
		list.performItemClick(null, 3, 3);
		assertEquals(CommendActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void makeMoneyListsShareSignInAndGoldAndItsRowsOpenShareAndSignIn() {
		MakeMoneyActivity activity = Robolectric.setupActivity(MakeMoneyActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.weibo_type_list);
		// Three rows exist, but only row 1's title and the targets of rows 0 and 1 are checked.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(text(R.string.vkoov_new_money_02), rowTitle(list, 1));
		list.performItemClick(null, 0, 0);
		assertEquals(WeiBoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 1, 1);
		assertEquals(SignActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
