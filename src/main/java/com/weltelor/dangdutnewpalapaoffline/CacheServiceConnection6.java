package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// === CacheServiceConnection6 ===
// ServiceConnection for AudioCacheService.
//
// onServiceConnected: gets AudioCacheService instance from binder,
//   sets cacheBound = true and points it at this activity's cache file.
// onServiceDisconnected: sets cacheBound = false and drops the service.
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
	}

	// Called when the cache service is disconnected
	public void onServiceDisconnected(ComponentName name) {
		// The flag drops first, then the service is released.
		activity.cacheBound = false;
		activity.cacheService = null;
	}

	// Holds the reference to the parent Audio97288 activity
	private final Audio97288 activity;

	// CacheServiceConnection6(Audio97288 activity)
	// Constructor; stores reference to the parent activity
	CacheServiceConnection6(Audio97288 activity) {
		this.activity = activity;
	}
}
