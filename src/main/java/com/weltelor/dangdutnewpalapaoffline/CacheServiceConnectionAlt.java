package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * ServiceConnection implementation for the cache service.
 */
final class CacheServiceConnectionAlt implements ServiceConnection {
    final Audio97279 activity;
    CacheServiceConnectionAlt(Audio97279 a) { activity = a; }

    @Override public final void onServiceDisconnected(final ComponentName name) {
        // Losing the cache service also stops the audio service.
        activity.serviceRunning = false;
        activity.stopAudioService();
        activity.getCurrentPosition();
    }

    @Override
    public final void onServiceConnected(final ComponentName name,
                                         final IBinder service) {
        // Assumes a ServiceBinder.
        ServiceBinder binder = (ServiceBinder) service;
        activity.audioCacheService = (AudioCacheService) binder.getService();
        // The cache file name is per activity class, so each player keeps its own cache.
        activity.serviceRunning = true;

        // Now we can load the cache
        activity.audioCacheService.requestLoad("Audio97279_cache.dat");
        activity.getCurrentPosition();
    }
}
