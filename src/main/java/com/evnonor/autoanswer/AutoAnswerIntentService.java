/*
 * Handles each queued intent on the service's worker thread by asking the telecom service to
 * answer the currently ringing call. The intent's contents are ignored.
 */
package com.evnonor.autoanswer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;

/** 接听正在响铃的回拨来电 */
public class AutoAnswerIntentService extends IntentService
{
	public AutoAnswerIntentService() {
		super("AutoAnswerIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		TelecomManager telecom = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
		// Any failure, such as a missing permission, is only logged.
		try {
			telecom.acceptRingingCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
