/*
 * Checks the floating view. It shows Common.iCallNumber in its info text. A tap on its hb_tck_del
 * control adds exactly one window to the window manager, and that window's close button removes it
 * again, leaving none.
 */
package com.evnonor.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evnonor.Common;
import com.evnonor.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

	@Test
	public void theFloatShowsTheNumberAndOpensAContentWindowThatClosesAgain() {
		Context app = RuntimeEnvironment.getApplication();
		Common.iCallNumber = "13912345678";
		FloatView floatView = new FloatView(app);
		assertEquals("13912345678", ((TextView) floatView.findViewById(R.id.tv_info)).getText().toString());

		floatView.findViewById(R.id.hb_tck_del).performClick();
		// The shadow of the window manager records the views added and removed, so the test reads
		// the open windows directly from it.
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		List<View> shown = windows.getViews();
		assertEquals(1, shown.size());
		shown.get(0).findViewById(R.id.bt_close).performClick();
		assertTrue(windows.getViews().isEmpty());
	}
}
