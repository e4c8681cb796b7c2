/*
 * Receiver for the ringtone service's RINGTONE_SET and ERROR broadcasts. The activity registers it
 * in onStart and unregisters it in onStop. It matches both actions, and neither match changes any
 * state.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97292$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio97292 activity;

    public Audio97292$SetRingtoneReceiver(Audio97292 activity){
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action;

        action = intent.getAction();
        if ("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_SET".equals(action)) {

        } else if ("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.ERROR".equals(action)) {

        }
    }
}
