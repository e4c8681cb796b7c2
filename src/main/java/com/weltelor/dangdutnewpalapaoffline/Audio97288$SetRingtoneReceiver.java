/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts, which Audio97288 registers it
 * for in onStart and unregisters in onStop. It reads each broadcast's action and compares it with
 * those two names.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97288$SetRingtoneReceiver
  extends BroadcastReceiver
{
  final Audio97288 activity;
  
  public Audio97288$SetRingtoneReceiver(Audio97288 activity) {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    String str = intent.getAction();
    
    if (!"com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_SET".equals(str)) {
      "com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.ERROR".equals(str);
    } 
  }
}
