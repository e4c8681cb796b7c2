/*
 * Receives ringtone-set and ringtone-error broadcasts for an Audio97287 activity, which registers
 * it in onStart and unregisters it in onStop; onReceive compares the incoming action with both
 * names.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

    public class Audio97287$SetRingtoneReceiver extends BroadcastReceiver {
		final Audio97287 audio;

		public Audio97287$SetRingtoneReceiver(Audio97287 audio) {
			super();
			this.audio = audio;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!"com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_SET".equals(action)) {
				"com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.ERROR".equals(action);
			}
		}
    }
