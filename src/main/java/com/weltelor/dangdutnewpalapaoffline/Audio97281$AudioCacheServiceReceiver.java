package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the activity but ignores every broadcast, because onReceive is empty.
 */
public class Audio97281$AudioCacheServiceReceiver extends BroadcastReceiver {

    /** The activity that receives the broadcasts. */
    Audio97281 activity;

    /**
     * Process a broadcast message. Cache broadcasts need no handling here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
