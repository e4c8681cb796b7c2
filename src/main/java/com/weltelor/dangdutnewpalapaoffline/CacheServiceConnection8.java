/*
 * On binding, stores the cache service in the player, marks it bound and asks it to load
 * Audio97291_cache.dat; on disconnect, only the bound flag is cleared.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection8 implements ServiceConnection
{
	CacheServiceConnection8(Audio97291 player)
	{
		this.player = player;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder boundService)
	{
		// The binder must be a ServiceBinder whose service is an AudioCacheService, or the cast
		// throws.
		player.cacheService = (AudioCacheService) ((ServiceBinder) boundService).getService();
		player.cacheServiceBound = true;

		// The load request goes through the field, so it must follow the assignment above.
		player.cacheService.requestLoad("Audio97291_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(ComponentName arg0)
	{
		// cacheService is not nulled here.
		player.cacheServiceBound = false;
	}
	
	private final Audio97291 player;
}
