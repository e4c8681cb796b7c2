/*
 * Receives the ringtone service's broadcasts for the activity, which registers it in onStart and
 * unregisters it in onStop; no action, including RINGTONE_SET and ERROR, changes any state or
 * view.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97285$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio97285 activity;

	public Audio97285$SetRingtoneReceiver(Audio97285 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
