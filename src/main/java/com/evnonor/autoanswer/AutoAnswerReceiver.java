/*
 * Reacts to phone-state broadcasts to drive the callback flow. When a call rings and
 * Switchs.iAutoAnswerFlag is 1, it starts AutoAnswerIntentService. With iHideCallBack set, it also
 * opens NewCallWaitActivity and moves the flag to 2, so the off-hook state reopens that screen;
 * otherwise the flag drops to 0. On idle it saves settings and, one second later, passes the
 * dialled number without its prefix to PhoneUtilsFunction.deleteCallLogByLast. When
 * Common.GUADUAN_DIANHUA is set, as the wait screen's hang-up button does, it ends the current
 * call instead and clears the flag.
 */
package com.evnonor.autoanswer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import android.telecom.TelecomManager;
import com.evnonor.Common;
import com.evnonor.FilesUtil;
import com.evnonor.PhoneUtilsFunction;
import com.evnonor.Switchs;
import com.evnonor.callback.NewCallWaitActivity;
import com.evnonor.pop.MyWindowManager;


public class AutoAnswerReceiver extends BroadcastReceiver {
	private static final String TAG = "AutoAnswerReceiver";
	@SuppressWarnings("unused")
	private static MyWindowManager manager = null;
	/**
	 * Kept from each onReceive so the handler, which runs a second later, has a context for the
	 * call-log deletion.
	 */
	Context context;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String newphonenumber = "";
			// The longer prefix (prf + div + show prefix) is tested first, because prf + div alone
			// also matches such numbers and would leave the show prefix in place. For example, if
			// the parts join to "PDS", then "PDS123%23x" becomes "123".
			if (Common.iCallNumber.indexOf(Common.iCallIPprf + Common.iCallIPdiv+ Common.iShowNumberPrefix) == 0) {
				int len = (Common.iCallIPprf + Common.iCallIPdiv+ Common.iShowNumberPrefix).length();
				newphonenumber = Common.iCallNumber.substring(len);
				// Cuts at the first percent-encoded '#'; because pos must be above 0, a '%23' at
				// index 0 is left in place.
				int pos = newphonenumber.indexOf("%23");
				if (pos > 0)
					newphonenumber = newphonenumber.substring(0, pos);
				PhoneUtilsFunction.deleteCallLogByLast(context, newphonenumber);
	         }
	         else  if(Common.iCallNumber.indexOf(Common.iCallIPprf + Common.iCallIPdiv)==0) 
	         {
	         	int len = (Common.iCallIPprf + Common.iCallIPdiv).length();
				newphonenumber = Common.iCallNumber.substring(len);
				int pos = newphonenumber.indexOf("%23");
	         	if(pos > 0) newphonenumber = newphonenumber.substring(0, pos);
				PhoneUtilsFunction.deleteCallLogByLast(context, newphonenumber);
	         }
			super.handleMessage(msg);
		}
	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			if (handler != null)
				handler.sendMessage(msg);
		}
	};
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if(!Common.GUADUAN_DIANHUA) {
			String phone_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			if (phone_state != null) {
				if (phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
					// 来电
					if (Switchs.iAutoAnswerFlag == 1) {
						// Flag 2 tells the later OFFHOOK branch to reopen NewCallWaitActivity;
						// without iHideCallBack the flag is cleared right after the auto-answer
						// service starts.
						if (Switchs.iHideCallBack) {
							Switchs.iAutoAnswerFlag = 2;
							context.startService(new Intent(context, AutoAnswerIntentService.class));
							Intent i = new Intent(context,NewCallWaitActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
						} else {
							Switchs.iAutoAnswerFlag = 0;
							context.startService(new Intent(context, AutoAnswerIntentService.class));
						}
					} // end if (Switchs.iAutoAnswerFlag == 1)
				} else if (phone_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
					// 接听
					Switchs.isNeed = 1;
					Switchs.isChaxunyue = 1;
					Switchs.iShowAnswerCount = false;
					if (Switchs.iAutoAnswerFlag == 2){
						Switchs.iAutoAnswerFlag = 0;
						if(Switchs.iHideCallBack) {
							Intent i = new Intent(context,NewCallWaitActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							context.startActivity(i);
						}
					}

				} else if (phone_state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
					//空闲
					Common.LEVEL = 1;
					FilesUtil.updateSettingFile(context, 0);

					if (Common.iCallNumber != null) {
						handler.postDelayed(runnable, 1000);
					}
					Common.isVolume = true;
				}
			}			
		} else {
			// The flag is a one-shot request: it is cleared after the first broadcast that sees
			// it, whatever the phone state.
			endCall(context);
			Common.GUADUAN_DIANHUA = false;
		}
	}
	
	
	
	private void endCall(Context context) {
		TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
		try {
			telecom.endCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
