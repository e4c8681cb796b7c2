/*
 * On binding, keeps the cache service taken from the binder, marks it ready and asks it to load
 * this screen's cache file; a disconnect clears both.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the activity to the cache service.
 */
final class PlaylistServiceConnection implements ServiceConnection {
    final Audio97292 activity;

    PlaylistServiceConnection(Audio97292 activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName className, IBinder service) {
        activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.serviceReady = true;
        activity.cacheService.requestLoad("Audio97292_cache.dat");
    }

    public final void onServiceDisconnected(ComponentName className) {
        activity.serviceReady = false;
        // The reference goes with the flag, so cacheService is null once the service is gone.
        activity.cacheService = null;
    }
}
