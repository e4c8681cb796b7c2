package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// === CacheServiceConnection6 ===
// ServiceConnection for AudioCacheService.
//
// onServiceConnected: gets AudioCacheService instance from binder,
//   sets cacheBound = true and points it at this activity's cache file.
// onServiceDisconnected: sets cacheBound = false and restores the loading state.
final class CacheServiceConnection6
	implements ServiceConnection {

	// Called when the cache service is connected
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Retrieve the AudioCacheService instance from the binder
		activity.cacheService = (AudioCacheService) ((ServiceBinder) service)
				.getService();
		// cacheBound is set before requestLoad. The file name is fixed, so this activity always
		// uses the same cache file.
		activity.cacheBound = true;
		activity.cacheService.requestLoad("Audio97288_cache.dat");
		Audio97288.getTag();
	}

	// Called when the cache service is disconnected
	public void onServiceDisconnected(ComponentName name) {
		// restoreLoadingState runs after cacheBound drops, so it sees the service as unbound.
		activity.cacheBound = false;
		activity.restoreLoadingState();
		Audio97288.getTag();
	}

	// Holds the reference to the parent Audio97288 activity
	private final Audio97288 activity;

	// CacheServiceConnection6(Audio97288 activity)
	// Constructor; stores reference to the parent activity
	CacheServiceConnection6(Audio97288 activity) {
		this.activity = activity;
	}
}
