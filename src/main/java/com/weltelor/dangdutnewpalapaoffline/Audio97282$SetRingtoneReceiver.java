/*
 * Broadcast receiver that Audio97282 registers in onStart for SetRingtoneService's RINGTONE_SET
 * and ERROR actions; onReceive reads the action and compares it with those names, changing no
 * state.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97282$SetRingtoneReceiver extends BroadcastReceiver {
   final Audio97282 activity;

   public Audio97282$SetRingtoneReceiver(Audio97282 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (!"com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_SET".equals(action)) {
         "com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.ERROR".equals(action);
      }

   }
}
