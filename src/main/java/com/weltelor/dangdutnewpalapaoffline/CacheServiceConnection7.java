package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection7
  implements ServiceConnection
{
  final Audio97289 player;

  CacheServiceConnection7(Audio97289 paramAudio97289)
  {
    this.player = paramAudio97289;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    // Binds the cache service and asks it to load this screen's own file, named after the class.
    this.player.audioCacheService = ((AudioCacheService)((ServiceBinder)paramIBinder).getService());
    this.player.cacheBound = true;
    this.player.audioCacheService.requestLoad("Audio97289_cache.dat");
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    // On loss, the flag drops. audioCacheService itself is not cleared.
    this.player.cacheBound = false;
  }
}
