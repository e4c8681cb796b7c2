package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in onStart for the RINGTONE_SET and ERROR broadcasts of SetRingtoneService. Both
 * actions are matched, but neither changes the activity's state or display.
 */
public class Audio97281$SetRingtoneReceiver extends BroadcastReceiver {

    final Audio97281 activity;

    public Audio97281$SetRingtoneReceiver(Audio97281 activity) {
        this.activity = activity;
    }

    /**
     * Process a broadcast message. Neither the success nor the error
     * broadcast needs any handling here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if ("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
