/*
 * Copies the file downloader's progress broadcasts into the service's cache map. For some of them
 * it also rebroadcasts under the service's own actions. A broadcast with no source URI, or for a
 * URI the map does not contain, is ignored. DOWNLOADING and DOWNLOADED update the entry and
 * rebroadcast, and DOWNLOADED also marks the entry cached and passes the autoplay flag on.
 * CANCELLED only records the status. ERROR records the status and sends either the downloader's
 * message or a plain error.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {


	final AudioCacheService service;


	public AudioCacheService$FileDownloaderReceiver(AudioCacheService service) {
		this.service = service;
	}


    @Override
    public void onReceive(Context context, Intent intent) {
        final String intentAction = intent.getAction();

        // Unlike the other branches this one does not return; none of the later action checks can
        // also match, so the method simply ends.
        if ("com.weltelor.dangdutnewpalapaoffline.FileDownloader.broadcast.DOWNLOADING".equals(intentAction)) {
            final String fromUri = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI");
            // The URI is the key into the cache map; an empty one cannot name an entry.
            if (fromUri == null || fromUri.length() <= 0) return;
            // Only entries already in the map are updated.
            if (service.cache.contains(fromUri)) {
                String toPath = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.TO_PATH");
                service.cache.setStatus(fromUri, CacheState.DOWNLOADING);
                service.broadcastDownloading(fromUri, toPath);
            }
        }


        if ("com.weltelor.dangdutnewpalapaoffline.FileDownloader.broadcast.DOWNLOADED".equals(intentAction)) {
            final String fromUri = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI");
            if (fromUri == null || fromUri.length() <= 0) return;
            if (service.cache.contains(fromUri)) {
                final String toPath = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.TO_PATH");
                // The entry is marked cached before its status changes, so it never shows
                // DOWNLOADED while still uncached.
                service.cache.setCached(fromUri, true);
                service.cache.setStatus(fromUri, CacheState.DOWNLOADED);
                // The flag defaults to false when the downloader sent none, and is passed through
                // to listeners unchanged.
                boolean autoPlay = intent.getBooleanExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", false);
                service.broadcastDownloaded(fromUri, toPath, autoPlay);
            }
            return;
        }

        if ("com.weltelor.dangdutnewpalapaoffline.FileDownloader.broadcast.CANCELLED".equals(intentAction)) {
            final String fromUri = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI");
            if (fromUri == null || fromUri.length() <= 0) return;
            if (service.cache.contains(fromUri)) {
                // A cancellation only changes the stored status; no service broadcast is sent for
                // it.
                service.cache.setStatus(fromUri, CacheState.CANCELLED);
            }
            return;
        }

        if ("com.weltelor.dangdutnewpalapaoffline.FileDownloader.broadcast.ERROR".equals(intentAction)) {
            final String fromUri = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI");
            if (fromUri == null || fromUri.length() <= 0) return;
            if (service.cache.contains(fromUri)) {
                service.cache.setStatus(fromUri, CacheState.ERROR);
                String errorMessage = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.ERROR_MESSAGE");
                // broadcastErrorFile puts this text in the FILE extra of the service ERROR
                // broadcast. An empty or missing message falls back to the plain error, which
                // carries an empty FILE.
                if (errorMessage != null && errorMessage.length() > 0) {
                    service.broadcastErrorFile(errorMessage);
                }
                else service.broadcastError();
            }
            return;
        }
    }
}
