package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

    /**
     * Holds a back-reference but leaves every cache broadcast unhandled.
     */
    public class Audio97286$AudioCacheServiceReceiver extends BroadcastReceiver {
		Audio97286 audio;

		@Override
		public void onReceive(Context context, Intent intent) {
			// cache events need no handling in this activity
		}
		
    }
