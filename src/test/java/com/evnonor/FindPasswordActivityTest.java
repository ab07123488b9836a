/*
 * Tests password recovery by SMS code. With a phone number saved, the test presses the code button
 * and confirms the dialog, and the app sends itself an SMS. The test then serves that SMS from a
 * cursor registered for the SMS URI and signals a change, expecting the code to be typed into the
 * field and the message to be deleted by id. Submitting must then reach the server's findpwd path
 * and show the password in a dialog.
 */
package com.evnonor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.evnonor.sms.SMS;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

public class FindPasswordActivityTest extends Harness {

	/** The phone's SMS store holding one received message (id 7): it answers only a query for its sender and text. */
	private static class Inbox extends BaseCursor {
		private final String[] message;
		private String[] asked;

		Inbox(String address, String body) {
			message = new String[] { address, body };
		}

		@Override
		public void setQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			asked = selectionArgs;
		}

		@Override
		public boolean moveToFirst() {
			// Rows are found only when the query's selection arguments are exactly the sender and
			// then the body, in that order; any other query sees an empty cursor.
			return Arrays.equals(message, asked);
		}

		@Override
		public long getLong(int column) {
			// Any long column reads as 7, so the id the app takes from this row is 7, which is why
			// the delete URI below ends in /7.
			return 7;
		}

		@Override
		public void close() {
		}
	}

	@Test
	public void selfSentSmsCodeIsMatchedFilledInAndThePasswordFound() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("iMyPhoneNumber", "13800000001").commit();
		FindPasswordActivity activity = Robolectric.setupActivity(FindPasswordActivity.class);
		activity.findViewById(R.id.findpasswod_code).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13800000001", sent.getDestinationAddress());
		// The code is the SMS text after the findpassword_8 prefix: a prefix of n characters
		// leaves the text from index n on.
		String code = sent.getText().substring(app.getString(R.string.findpassword_8).length());
		ContentResolver resolver = activity.getContentResolver();
		shadowOf(resolver).setCursor(SMS.CONTENT_URI, new Inbox("13800000001", sent.getText()));
		// The activity reacts to the change notification on the SMS URI; idle delivers that
		// handling before the field is checked.
		resolver.notifyChange(SMS.CONTENT_URI, null);
		idle();
		assertEquals(code, ((TextView) activity.findViewById(R.id.findpassword_edit2)).getText().toString());
		assertEquals("content://sms/7", shadowOf(resolver).getDeleteStatements().get(0).getUri().toString());

		activity.findViewById(R.id.xujie_ip_cz01).performClick();
		idle();
		assertEquals("/yaloe/findpwd.do", server.requests.get(0).path);
		// The dialog must show the findpassword_9 text followed by the password from the server's
		// reply.
		assertEquals(app.getString(R.string.findpassword_9) + "123456",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
