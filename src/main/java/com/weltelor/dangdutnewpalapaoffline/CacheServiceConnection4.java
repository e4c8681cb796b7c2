package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the Cache service.
 */
final class CacheServiceConnection4 implements ServiceConnection {
    /**
     * The activity to configure.
     */
    Audio97285 owner;

    /**
     * Create an instance for an activity.
     *
     * @param audioActivity The activity to initiate.
     */
    CacheServiceConnection4(final Audio97285 audioActivity) {
        owner = audioActivity;
    }

    /**
     * Stores the cache service and loads its saved data.
     *
     * {@inheritDoc}
     */
    @Override
    public void onServiceConnected(final ComponentName name,
                                   final IBinder service) {
        // Get local binder.
        final ServiceBinder binder = (ServiceBinder) service;

        // Get service instance.
        owner.cacheService = (AudioCacheService) binder.getService();
        owner.cacheBound = true;

        // A load from this file is requested on every connection, so reconnecting requests it
        // again.
        owner.cacheService.requestLoad("Audio97285_cache.dat");
    }

    /**
     * Sets the service to not bound if the service is disconnected.
     *
     * {@inheritDoc}
     */
    @Override
    public void onServiceDisconnected(final ComponentName name) {
        owner.cacheBound = false;
        // cacheService keeps its reference while cacheBound goes false.
    }
}
