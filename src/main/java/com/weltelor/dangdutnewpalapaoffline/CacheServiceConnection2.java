/*
 * Stores the AudioCacheService in Audio97280 when the bind completes, sets autoStarted and asks
 * the service to load "Audio97280_cache.dat". Disconnection clears autoStarted but leaves
 * cacheService set.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection {
    CacheServiceConnection2(Audio97280 audio) {
        this.player = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.player.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.player.autoStarted = true;
        this.player.cacheService.requestLoad("Audio97280_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.player.autoStarted = false;
    }

    final Audio97280 player;
}
