package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds this activity to the cache service. Each callback also calls
 * Audio97284.getPlaybackCallback() and discards its result.
 */
final class CacheServiceConnectionAlt2 implements ServiceConnection {
    final Audio97284 activity;
    
    CacheServiceConnectionAlt2(Audio97284 activity) {
        this.activity = activity;
    }
    
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The service is stored before serviceReady is set, so the flag is never true while the
        // field is still unset.
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder)service).getService();
        activity.serviceReady = true;
        activity.audioCacheService.requestLoad("Audio97284_cache.dat");
        Audio97284.getPlaybackCallback();
    }
    
    /**
     * Only the ready flag is cleared here. Release is left to releaseCacheService.
     */
    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceReady = false;
        Audio97284.releaseCacheService(activity);
        Audio97284.getPlaybackCallback();
    }
}
