/*
 * Connects the player to the audio cache service. On connect it stores the service taken from the
 * binder, sets cacheBound and asks the service to load the player's cache file. On disconnect it
 * only clears cacheBound.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection22
  implements ServiceConnection
{
  final Audio97290 player;

  CacheServiceConnection22(Audio97290 player)
  {
    this.player = player;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    // The binder must be a ServiceBinder wrapping an AudioCacheService, or the casts throw
    // ClassCastException.
    this.player.cacheService = ((AudioCacheService)((ServiceBinder)service).getService());
    this.player.cacheBound = true;
    this.player.cacheService.requestLoad("Audio97290_cache.dat");
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    // On loss, the flag drops. cacheService is not cleared.
    this.player.cacheBound = false;
  }
}
