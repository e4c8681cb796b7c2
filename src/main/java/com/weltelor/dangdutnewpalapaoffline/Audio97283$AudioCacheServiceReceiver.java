/*
 * Broadcast receiver type that holds a reference to an Audio97283 activity in its activity field
 * and takes no action on the intents it receives.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97283$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio97283 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
