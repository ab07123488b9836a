package com.evnonor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evnonor.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** What every test of a server job needs: the server stand-in, requests run at once, tabs with their parent. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
	/**
	 * A new server for each test, stopped after it.
	 */
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer().start();
		// AsyncTasks run at once on the calling thread; only what they post to the main looper
		// waits for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The app keeps the account in statics, which live as long as the test JVM.
		Common.iAccount = "";
		Common.iPassword = "";
		Common.iMyPhoneNumber = "";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Delivers the replies of the requests that have run. */
	protected static void idle() {
		// Runs what is queued on the main looper now, without moving the clock: delayed posts stay
		// queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity of the main screen's current tab, with the main screen as its parent, as the TabHost does on a phone. */
	protected static <T extends Activity> T startTab(Class<T> cls, YaloeActivity parent) {
		return tabController(cls, parent).get();
	}

	/** {@link #startTab}, for a test that pauses or stops the tab. */
	protected static <T extends Activity> ActivityController<T> tabController(Class<T> cls, YaloeActivity parent) {
		// The intent the TabHost holds for the current tab, so the tab gets the same extras as on
		// a phone.
		Intent intent = shadowOf(shadowOf(parent.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		// The parent is set before setup, so getParent() is already the main screen in onCreate.
		shadowOf(controller.get()).setParent(parent);
		return controller.setup();
	}

	/** A phone's WIFI network, which has a type name (downloads read it); Robolectric's default network has none. */
	protected static void wifi() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The field is set by reflection because NetworkInfo has no setter for the type name.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
	}
}
