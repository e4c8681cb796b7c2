package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Has only the default constructor, and nothing here sets the activity field.
 */
public class Audio97288$AudioCacheServiceReceiver
  extends BroadcastReceiver
{
  Audio97288 activity;
  
  @Override
  public void onReceive(Context context, Intent intent) {
    // Cache service broadcasts are not acted upon by this screen.
  }
}
