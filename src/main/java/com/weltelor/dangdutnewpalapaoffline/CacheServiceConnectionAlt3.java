/*
 * Links an Audio97287 activity to the cache service. On connect it stores the service from the
 * binder in cacheService, sets autoStarted and requests the load of "Audio97287_cache.dat". On
 * disconnect it resets both fields.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt3 implements ServiceConnection{
    final Audio97287 activity;

    CacheServiceConnectionAlt3(Audio97287 audio97287) {
        this.activity = audio97287;
    }

    public void onServiceConnected(ComponentName component, IBinder binder)
    {
        // The binder must be a ServiceBinder returning an AudioCacheService, or the casts throw
        // ClassCastException.
        this.activity.cacheService = (AudioCacheService) ((ServiceBinder)binder).getService();
        this.activity.autoStarted = true;
        // The load request uses the cacheService field just set, so the order of these lines
        // matters.
        this.activity.cacheService.requestLoad("Audio97287_cache.dat");
    }

    public void onServiceDisconnected(ComponentName componentCompressed)
    {
        // Clears autoStarted, then drops the service.
        this.activity.autoStarted = false;
        this.activity.cacheService = null;
    }
}
