/*
 * Links an Audio97286 activity to the cache service. On connect it takes the service from the
 * binder, sets autoStarted and asks the service to load the activity's own cache file. On
 * disconnect it clears both fields.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection5 implements ServiceConnection{
    final Audio97286 activity;

    CacheServiceConnection5(Audio97286 audio97286) {
        this.activity = audio97286;
    }
    public void onServiceConnected(ComponentName component, IBinder binder)
    {
        // The double cast expects a ServiceBinder whose getService returns an AudioCacheService;
        // any other binder throws ClassCastException.
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder)binder).getService();
        activity.autoStarted = true;
        // This call goes through the field assigned above, so the assignment has to come first.
        activity.audioCacheService.requestLoad("Audio97286_cache.dat");
    }

    public void onServiceDisconnected(ComponentName componentCompressed)
    {
        // Clears autoStarted, then drops the service.
        activity.autoStarted = false;
        activity.audioCacheService = null;
    }
}
