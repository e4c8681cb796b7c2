/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts on behalf of Audio97284.
 * Both branches are empty, so neither result changes the screen.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97284$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio97284 activity;

	public Audio97284$SetRingtoneReceiver(Audio97284 audio) {
		activity = audio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
