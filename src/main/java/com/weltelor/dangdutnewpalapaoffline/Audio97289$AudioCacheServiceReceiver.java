/*
 * A broadcast receiver that holds a reference to the audio screen; its onReceive ignores every
 * intent delivered to it.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97289$AudioCacheServiceReceiver extends BroadcastReceiver {
    
    Audio97289 activity;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache service broadcasts are not acted upon
    }
}
