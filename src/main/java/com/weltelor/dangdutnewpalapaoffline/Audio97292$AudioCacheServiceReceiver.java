/*
 * Broadcast receiver bound to an Audio97292 activity. Its onReceive ignores every intent it gets
 * and changes no state.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97292$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio97292 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache broadcasts need no handling here.
    }
}
