/*
 * Handles the cache saver's SAVED, CANCELLED and ERROR broadcasts for the service that registered
 * it. Each broadcast is matched against the service's savingFile, so results for any other file
 * are ignored. A match rebroadcasts the outcome and clears the saving flag and file. It then
 * starts any load that requestLoad put off until the save ended. All three branches start that
 * deferred load, so a cancelled or failed save does not leave it waiting.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {


	final AudioCacheService service;


	public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service) {
		this.service = service;
	}


    @Override
    public void onReceive(Context context, Intent intent) {
        final String intentAction = intent.getAction();

        if ("com.weltelor.dangdutnewpalapaoffline.AudioCacheSaver.broadcast.SAVED".equals(intentAction)) {
            String filename = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILENAME");
            if (filename == null) return;
            // Only the save the service last started is acted on.
            if (filename.equals(service.savingFile)) {
                service.broadcastSaved(filename);
                service.saving = false;
                service.savingFile = "";
                // requestLoad sets pendingLoadFile before it calls saveCache. For example, with
                // "a.dat" loaded and "b.dat" requested, the save of "a.dat" runs first, and
                // "b.dat" is loaded here once it reports.
                if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0) {

                    service.loadCache(service.pendingLoadFile);
                    // loadCache already clears pendingLoadFile when the names match; this also
                    // covers the case where loadCache returned early.
                    service.pendingLoadFile = "";
                }

            }
            return;
        }

        if ("com.weltelor.dangdutnewpalapaoffline.AudioCacheSaver.broadcast.CANCELLED".equals(intentAction)) {
            String filename = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILENAME");
            if (filename == null) return;
            if (filename.equals(service.savingFile)) {
                // Save cancellations go out as the same service CANCELLED broadcast as load
                // cancellations, told apart only by the file name.
                service.broadcastCancelled(filename);
                service.saving = false;
                service.savingFile = "";
                if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0) {

                    service.loadCache(service.pendingLoadFile);
                    service.pendingLoadFile = "";
                }

            }
            return;
        }

        if ("com.weltelor.dangdutnewpalapaoffline.AudioCacheSaver.broadcast.ERROR".equals(intentAction)) {
            String filename = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILENAME");
            if (filename == null) return;
            if (filename.equals(service.savingFile)) {
                // The error is rebroadcast with an empty file, so listeners cannot tell which save
                // failed.
                service.broadcastError();
                service.saving = false;
                service.savingFile = "";
                if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0) {

                    service.loadCache(service.pendingLoadFile);
                    service.pendingLoadFile = "";
                }

            }
            return;
        }
    }
}
