/*
 * Handles the cache loader's LOADED, CANCELLED and ERROR broadcasts for the service that
 * registered it. It acts only when the broadcast names the file the service is loading, so late
 * results for an older request are dropped. On LOADED it puts the parcelled map in place of the
 * service's cache, records that file as the one to save back later, attaches a listener and
 * rebroadcasts. Every matching outcome clears the service's loading flag and file.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {


	final AudioCacheService service;


	public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service) {
		this.service = service;
	}


    @Override
    public void onReceive(Context context, Intent intent) {
        final String intentAction = intent.getAction();

        if ("com.weltelor.dangdutnewpalapaoffline.AudioCacheLoader.broadcast.LOADED".equals(intentAction)) {
            String filename = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILENAME");
            // A broadcast without a file name cannot be matched to a request, so it is ignored.
            if (filename == null) return;

            // Results for a file other than the one being loaded are stale and leave the service
            // untouched.
            if (filename.equals(service.loadingFile)) {
                // requestLoad reads pendingSaveFile and saves this file back before it loads a
                // different one.
                service.pendingSaveFile = filename;
                service.cache = (AudioCacheMap) intent.getParcelableExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUDIO_CACHE");
                // This file is now loaded, so a deferred request for it is no longer needed.
                if (filename.equals(service.pendingLoadFile)) service.pendingLoadFile = "";
                // The listener set in onCreate belongs to the map just replaced, so the new map is
                // given its own.
                service.cache.setListener(new CacheLoadListener(this));
                service.broadcastLoaded(filename);
                // The flags are cleared only after the rebroadcast; until then loadCache still
                // treats this file as in progress.
                service.loading = false;
                service.loadingFile = "";
            }
            return;
        }

        if ("com.weltelor.dangdutnewpalapaoffline.AudioCacheLoader.broadcast.CANCELLED".equals(intentAction)) {
            String filename = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILENAME");
            if (filename == null) return;
            if (filename.equals(service.loadingFile)) {
                service.broadcastCancelled(filename);
                service.loading = false;
                service.loadingFile = "";
            }
            return;
        }

        if ("com.weltelor.dangdutnewpalapaoffline.AudioCacheLoader.broadcast.ERROR".equals(intentAction)) {
            String filename = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILENAME");
            if (filename == null) return;
            if (filename.equals(service.loadingFile)) {
                service.broadcastError();
                service.loading = false;
                service.loadingFile = "";
            }
            return;
        }
    }

}
