/*
 * Broadcast receiver linked to an Audio97282 activity through a package-visible field; onReceive
 * reads that field and changes nothing else.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97282$AudioCacheServiceReceiver extends BroadcastReceiver {
   Audio97282 activity;

   @Override
   public void onReceive(Context context, Intent intent) {
      Audio97282 act = this.activity;
   }
}
