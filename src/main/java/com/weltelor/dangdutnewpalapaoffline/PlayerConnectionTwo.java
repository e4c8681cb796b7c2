/*
 * On binding, keeps the cache service taken from the binder, marks it bound and asks it to load
 * this screen's cache file; a disconnect clears both the flag and the reference.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds this activity to the cache service.
 */
final class PlayerConnectionTwo implements ServiceConnection {
   final Audio97282 activity;

   PlayerConnectionTwo(Audio97282 activity) {
      this.activity = activity;
   }

   public final void onServiceConnected(ComponentName className, IBinder service) {
      this.activity.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
      this.activity.cacheServiceBound = true;
      // The file name carries this screen's class name, so each screen loads its own cache.
      this.activity.audioCacheService.requestLoad("Audio97282_cache.dat");
   }

   public final void onServiceDisconnected(ComponentName className) {
      this.activity.cacheServiceBound = false;
      this.activity.audioCacheService = null;
   }
}
