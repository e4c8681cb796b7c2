/*
 * Receives the set-ringtone service's RINGTONE_SET and ERROR broadcasts for an Audio97291
 * activity, which registers it in onStart and unregisters it in onStop; neither action changes the
 * activity.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97291$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio97291 activity;

	public Audio97291$SetRingtoneReceiver(Audio97291 activity) {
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
