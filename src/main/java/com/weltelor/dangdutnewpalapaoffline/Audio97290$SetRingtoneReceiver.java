/*
 * Receives the results from SetRingtoneService. Audio97290 registers it in onStart and removes it
 * in onStop. Both the success and the error broadcast are accepted and dropped, so this screen
 * gives no feedback on them.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97290$SetRingtoneReceiver extends BroadcastReceiver {
    
    final Audio97290 activity;
    
    public Audio97290$SetRingtoneReceiver(Audio97290 audio) {
        activity = audio;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        final String action = intent.getAction();
        
        if ("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_SET".equals(action)) {
            /*
             * Do nothing
             */
        } else if ("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.ERROR".equals(action)) {
            /*
             * Do nothing
             */
        }
    }
}
