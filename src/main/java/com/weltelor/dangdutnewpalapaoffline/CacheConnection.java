/*
 * Once bound, stores the service on the activity and marks it bound, then asks it to load the
 * activity's cache file; on disconnect both fields are cleared so the activity stops using the
 * service.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds this activity to the cache service.
 */
final class CacheConnection implements ServiceConnection {
    final Audio97281 activity;

    CacheConnection(Audio97281 activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder holding an AudioCacheService, or this cast throws.
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.cacheServiceBound = true;
        activity.audioCacheService.requestLoad("Audio97281_cache.dat");
    }

    public final void onServiceDisconnected(ComponentName className) {
        activity.cacheServiceBound = false;
        activity.audioCacheService = null;
    }
}
