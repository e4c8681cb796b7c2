package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds this activity to the cache service.
 */
final class CacheServiceConnectionAlt2 implements ServiceConnection {
    final Audio97284 activity;
    
    CacheServiceConnectionAlt2(Audio97284 activity) {
        this.activity = activity;
    }
    
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The service is stored before serviceReady is set, so the flag is never true while the
        // field is still unset.
        activity.cacheService = (AudioCacheService) ((ServiceBinder)service).getService();
        activity.serviceReady = true;
        activity.cacheService.requestLoad("Audio97284_cache.dat");
    }
    
    /**
     * The ready flag is cleared first, then the service is released.
     */
    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceReady = false;
        activity.cacheService = null;
    }
}
