/*
 * Connects the activity to the cache service. On connect it stores the service in cacheService,
 * sets serviceRunning and asks the service to load this activity's own cache file. On disconnect
 * it only clears serviceRunning and keeps the stored reference.
 */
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
        activity.serviceRunning = false;
    }

    @Override
    public final void onServiceConnected(final ComponentName name,
                                         final IBinder service) {
        ServiceBinder binder = (ServiceBinder) service;
        // Stored before requestLoad is called, so the field is already set when loading is
        // requested.
        activity.cacheService = (AudioCacheService) binder.getService();
        activity.serviceRunning = true;

        // Now we can load the cache
        activity.cacheService.requestLoad("Audio97279_cache.dat");
    }
}
