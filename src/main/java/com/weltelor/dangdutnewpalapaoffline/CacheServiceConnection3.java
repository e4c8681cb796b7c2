package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds this activity to the cache service.
 */
final class CacheServiceConnection3 implements ServiceConnection {
    final Audio97283 activity;
    
    CacheServiceConnection3(Audio97283 activity) {
        this.activity = activity;
    }
    
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The service is stored before cacheServiceBound is set, so the flag is never true while
        // the field is still unset.
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder)service).getService();
        activity.cacheServiceBound = true;
        activity.audioCacheService.requestLoad("Audio97283_cache.dat");
    }

    /**
     * The ready flag is cleared first, then the service is released.
     */
    public final void onServiceDisconnected(ComponentName className) {
        activity.cacheServiceBound = false;
        activity.audioCacheService = null;
    }
}
