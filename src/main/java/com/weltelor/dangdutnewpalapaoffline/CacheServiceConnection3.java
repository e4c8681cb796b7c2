package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds this activity to the cache service. Each callback also calls
 * Audio97283.getPlaybackCallback() and discards its result.
 */
final class CacheServiceConnection3 implements ServiceConnection {
    final Audio97283 activity;
    
    CacheServiceConnection3(Audio97283 activity) {
        this.activity = activity;
    }
    
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The service is stored before serviceReady is set, so the flag is never true while the
        // field is still unset.
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder)service).getService();
        activity.serviceReady = true;
        activity.audioCacheService.requestLoad("Audio97283_cache.dat");
        Audio97283.getPlaybackCallback();
    }

    /**
     * Only the ready flag is cleared here. Release is left to releaseCacheService.
     */
    public final void onServiceDisconnected(ComponentName className) {
        activity.serviceReady = false;
        Audio97283.releaseCacheService(activity);
        Audio97283.getPlaybackCallback();
    }
}
