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
        // Same ServiceBinder cast as the playback connection. After binding, the cache service is
        // told to load this activity's own data file.
        this.activity.audioCacheService = (AudioCacheService) ((ServiceBinder)binder).getService();
        this.activity.autoStarted = true;
        this.activity.audioCacheService.requestLoad("Audio97287_cache.dat");
        Audio97287.getPendingPosition();
    }

    public void onServiceDisconnected(ComponentName componentCompressed)
    {
        // Clears autoStarted before passing the disconnect to the activity.
        this.activity.autoStarted = false;
        Audio97287.onCacheDisconnected(activity);
        Audio97287.getPendingPosition();
    }
}
