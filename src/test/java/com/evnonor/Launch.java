/*
 * Starts whatever activity the package manager returns as the launch intent, resolving its class
 * from the intent's component, and builds it through Robolectric with the test server running and
 * AsyncTasks run inline. It then forces a 480 by 800 layout of the decor view, draws it into a
 * bitmap written as PNG, and walks the view tree to print the visible texts. The server is stopped
 * in a finally block whatever happens.
 */
package com.evnonor;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evnonor.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start: does the phone's part. Starts the server stand-in, starts the activity that the
 * manifest names MAIN/LAUNCHER, saves a screenshot to target/launch.png and prints the texts shown.
 * Run with {@code mvn -B test -Dtest=Launch}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		StubServer server = new StubServer().start();
		// Running each AsyncTask inline on the calling thread means a request finishes before the
		// next line, and idle then only has to deliver the posted results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// asSubclass throws ClassCastException if the launch component is not an Activity.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			// Idling delivers callbacks posted during setup, such as request results, before the
			// screen is captured.
			shadowOf(Looper.getMainLooper()).idle();

			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			// The decor view is measured and laid out at exactly the bitmap's 480 by 800 pixels so
			// that the drawing fills it.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory; FileOutputStream throws
			// FileNotFoundException if the target folder does not exist.
			File out = new File("target/launch.png");
			try (FileOutputStream stream = new FileOutputStream(out)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			}
			System.out.println("Started " + cls.getName() + ", screenshot: " + out.getAbsolutePath());
			printTexts(root);
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the tree depth first, printing each shown TextView. An empty one also prints its hint
	 * in brackets: an empty field with hint Phone prints two spaces, then " [Phone]".
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			System.out.println("  " + text.getText() + (text.getHint() != null && text.length() == 0 ? " [" + text.getHint() + "]" : ""));
		}
		// Children of hidden groups are still visited, but their isShown is false, so nothing is
		// printed for them.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
