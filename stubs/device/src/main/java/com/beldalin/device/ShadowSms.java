// Device stand-in: the phone's SMS. Robolectric's SmsManager keeps the last message it was asked to
// send; this one also reports it sent, as the phone's radio does: the sent intent that the app
// handed in is delivered with RESULT_OK (an ordered broadcast with that result code). Registered in
// robolectric.properties (shadows=).
package com.beldalin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.telephony.SmsManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

@Implements(SmsManager.class)
public class ShadowSms extends ShadowSmsManager {
	@Override
	@Implementation
	protected void sendTextMessage(String destination, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
		super.sendTextMessage(destination, scAddress, text, sentIntent, deliveryIntent);
		if (sentIntent != null) {
			RuntimeEnvironment.getApplication().sendOrderedBroadcast(shadowOf(sentIntent).getSavedIntent(), null, null, null,
					Activity.RESULT_OK, null, null);
		}
	}
}
